package gdt.infra.cfg;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Sets;
import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;

import java.util.Set;
import java.util.concurrent.ExecutionException;

public class Configs {
	public static Config get() {
		return ConfigFactory.load();
	}

	public static Config load(String name) {
		// Resolves the env-suffixed name on the classpath; with no extension, any supported syntax
		// is tried.
		return ConfigFactory.parseResourcesAnySyntax(ConfigEnv.getConfig(name));
	}

	public static Config get(final String name) {
		Preconditions.checkNotNull(name);
		try {
			return cache.get(name);
		} catch (ExecutionException e) {
			// propagate always throws, so the null return is never reached.
			Throwables.propagate(e);
			return null;
		}
	}

	public static Config getUpToDate(final String name) {
		Preconditions.checkNotNull(name);
		try {
			return upToDateCache.get(name);
		} catch (ExecutionException e) {
			Throwables.propagate(e);
			return null;
		}
	}

	/**
	 * Holds at most 100 parsed configs; entries are never re-read once loaded.
	 */
	private static final LoadingCache<String, Config> cache = CacheBuilder.newBuilder()
			.maximumSize(100)
			.build(
					new CacheLoader<String, Config>() {
						@Override
						public Config load(String name) {
							return Configs.load(name);// 新值加载
						}
					});

	/**
	 * Names whose files are watched; a name reloaded after eviction keeps its first watcher.
	 */
	private static final Set<String> watched = Sets.newConcurrentHashSet();

	private static final LoadingCache<String, Config> upToDateCache = CacheBuilder.newBuilder()
			.maximumSize(100)
			.build(
					new CacheLoader<String, Config>() {
						// Registers a watcher on the first load of a name; every later change re-parses
						// the file and replaces the cached entry.
						@Override
						public Config load(final String name) throws Exception {
							// 新值加载
							Watcher watcher = new Watcher() {

								@Override
								public void onChange() {
									upToDateCache.put(name, Configs.load(name));//重新更新
								}
							};
							String file = ConfigEnv.getConfig(name);
							// Watches what load reads: with no extension, the name in every supported syntax.
							String[] syntaxes = file.matches(".*\\.(conf|json|properties)") ? new String[] { "" }
									: new String[] { ".conf", ".json", ".properties" };
							if (watched.add(name)) {
								for (String syntax : syntaxes) {
									Files.watch(file + syntax, watcher);
								}
							}
							return Configs.load(name);
						}
					});

}
