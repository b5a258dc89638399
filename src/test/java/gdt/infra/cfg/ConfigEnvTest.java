/*
 * Checks that ConfigEnv inserts the current environment name, "test" under Surefire, into a config
 * name before the first dot of its last path segment, and that exactly one environment check
 * holds.
 */
package gdt.infra.cfg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

// Surefire runs the tests with env "test".
public class ConfigEnvTest {
	@Test
	public void getConfigPutsEnvBeforeFirstDotOfLastSegment() {
		assertEquals("app-test", ConfigEnv.getConfig("app"));
		assertEquals("app-test.properties", ConfigEnv.getConfig("app.properties"));
		// The dot in the directory "conf.d" is passed over, since only the last segment counts.
		assertEquals("conf.d/app-test.properties", ConfigEnv.getConfig("conf.d/app.properties"));
		// With two dots the name goes before the first, giving "app-test.v2", not before the last.
		assertEquals("conf/app-test.v2.properties", ConfigEnv.getConfig("conf/app.v2.properties"));
	}

	@Test
	public void envChecks() {
		assertTrue(ConfigEnv.isTestEnv());
		assertFalse(ConfigEnv.isDevEnv());
		assertFalse(ConfigEnv.isProdEnv());
	}
}
