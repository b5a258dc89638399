/*
 * Checks that Files.watch keeps one watcher per file, so a change to one file calls only the
 * callback registered for that file and not the callback of a same-named file in another
 * directory.
 */
package gdt.infra.cfg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class FilesTest {
	@TempDir
	Path dir;

	@Test
	public void changeCallsOnlyTheWatcherOfThatFile() throws Exception {
		// Both files are named x.conf, so they differ only by their parent directory.
		File d1 = dir.resolve("d1/x.conf").toFile();
		File d2 = dir.resolve("d2/x.conf").toFile();
		for (File f : new File[] { d1, d2 }) {
			f.getParentFile().mkdirs();
			java.nio.file.Files.write(f.toPath(), "a = 1\n".getBytes());
		}
		AtomicInteger other = new AtomicInteger();
		// The latch lets the test wait up to ten seconds for d1's callback rather than sleeping a
		// fixed time.
		CountDownLatch changed = new CountDownLatch(1);
		// d2 first: a wrongly shared watcher would be called before d1's.
		Files.watch(d2.toURI().toURL(), other::incrementAndGet);
		Files.watch(d1.toURI().toURL(), changed::countDown);
		java.nio.file.Files.write(d1.toPath(), "a = 2\n".getBytes());
		assertTrue(changed.await(10, TimeUnit.SECONDS));
		assertEquals(0, other.get());
	}
}
