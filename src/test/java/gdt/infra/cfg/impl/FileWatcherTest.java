/*
 * Checks that FileWatcher.onChange calls its callback on the first call and afterwards only when
 * the file's last-modified time has moved forward.
 */
package gdt.infra.cfg.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class FileWatcherTest {
	@Test
	public void callsAgainOnlyWhenTimestampAdvances(@TempDir Path dir) throws Exception {
		File file = java.nio.file.Files.write(dir.resolve("x.conf"), "a = 1\n".getBytes()).toFile();
		AtomicInteger calls = new AtomicInteger();
		FileWatcher watcher = new FileWatcher(file, calls::incrementAndGet);
		watcher.onChange();
		// The timestamp is unchanged here, so the count stays at 1.
		watcher.onChange();
		assertEquals(1, calls.get());
		// A full second ahead, so the change shows even where the filesystem keeps timestamps to
		// the second.
		file.setLastModified(file.lastModified() + 1000);
		watcher.onChange();
		assertEquals(2, calls.get());
	}
}
