/*
 * Picks a runtime environment from the env system property and derives environment-specific
 * resource names from it. The is*Env predicates compare that value case-insensitively, and
 * getConfig inserts it as a suffix into the last path segment of a name, except in dev.
 */
package gdt.infra.cfg;

import com.google.common.base.Joiner;

public class ConfigEnv {
	private static final String ENV_DEV = "dev";
	private static final String ENV_TEST = "test";
	private static final String ENV_PREVIEW = "preview";
	private static final String ENV_PROD = "prod";
	private static final String ENV_CI = "ci";
	private static final String ENV_UNITTEST = "unittest";
	private static final String ENV_DNS = "dns";
	/**
	 * Read once at class load; when the property is absent, the env is dev.
	 */
	private static final String env = System.getProperty("env", "dev");

	public static boolean isProdEnv() {
		return ENV_PROD.equalsIgnoreCase(env);
	}

	public static boolean isDevEnv() {
		return ENV_DEV.equalsIgnoreCase(env);
	}

	public static boolean isTestEnv() {
		// An env of dns also counts as test.
		return ENV_TEST.equalsIgnoreCase(env) || ENV_DNS.equalsIgnoreCase(env);
	}

	public static boolean isPreviewEnv() {
		return ENV_PREVIEW.equalsIgnoreCase(env);
	}

	public static boolean isCiEnv() {
		return ENV_CI.equalsIgnoreCase(env);
	}

	public static boolean isUnittestEnv() {
		return ENV_UNITTEST.equalsIgnoreCase(env);
	}

	public static String getConfig(final String name) {
		if (isDevEnv()) {
			return name;
		}
		if (name.contains("/")) {
			String[] names = name.split("/");
			// Only the last segment is changed: with env prod, conf/app.properties becomes
			// conf/app-prod.properties.
			names[names.length - 1] = getConfig(names[names.length - 1]);
			return Joiner.on("/").join(names);
		}
		Joiner joiner = Joiner.on("");
		if (name.contains(".")) {
			// The env goes before the first dot; all after it is kept.
			String[] names = name.split("\\.", 2);
			return joiner.join(names[0], "-", env, ".", names[1]);
		}
		// With no dot, env prod turns app into app-prod.
		return joiner.join(name, "-", env);
	}

	/**
	 * Prints the mapping of four sample names under the current env.
	 */
	public static void main(String[] args) {
		System.out.println(getConfig("app"));
		System.out.println(getConfig("app.properties"));
		System.out.println(getConfig("conf/app"));
		System.out.println(getConfig("conf/app.properties"));
	}
}
