package gdt.infra.cfg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;

public class ConfigsTest {
	@Test
	public void getReadsApplicationConf() {
		assertEquals("application", Configs.get().getString("name"));
	}

	@Test
	public void getNamedReadsEnvFileOnceAndRefusesNull() {
		assertEquals("app-test", Configs.get("app").getString("name"));
		assertSame(Configs.get("app"), Configs.get("app"));
		assertThrows(NullPointerException.class, () -> Configs.get(null));
	}

	@Test
	public void getUpToDateFollowsChangesOfEnvFile() throws Exception {
		Configs.getUpToDate("live");
		// The copy under target/test-classes; a value of its own, as an earlier run changed the file.
		Path file = Paths.get(getClass().getClassLoader().getResource("live-test.conf").toURI());
		String value = String.format("v%015d", System.currentTimeMillis());
		// One write over the old text, not truncated first: a watcher woken by the truncation would
		// read an empty file and, in the same millisecond, skip the write.
		java.nio.file.Files.write(file, ("name = " + value + "\n").getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.WRITE);
		for (int i = 0; i < 100 && !value.equals(Configs.getUpToDate("live").getString("name")); i++) {
			Thread.sleep(100);
		}
		assertEquals(value, Configs.getUpToDate("live").getString("name"));
	}

	@Test
	public void getUpToDateReadsConfigInsideJar() throws Exception {
		Path jar = Paths.get("target", "jarred.jar");
		try (JarOutputStream out = new JarOutputStream(java.nio.file.Files.newOutputStream(jar))) {
			out.putNextEntry(new JarEntry("jarred-test.conf"));
			out.write("name = jarred\n".getBytes(StandardCharsets.UTF_8));
		}
		Thread thread = Thread.currentThread();
		ClassLoader loader = thread.getContextClassLoader();
		thread.setContextClassLoader(new URLClassLoader(new URL[] { jar.toUri().toURL() }, loader));
		try {
			assertEquals("jarred", Configs.getUpToDate("jarred").getString("name"));
		} finally {
			thread.setContextClassLoader(loader);
		}
	}
}
