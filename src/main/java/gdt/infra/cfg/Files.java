package gdt.infra.cfg;

import com.google.common.base.MoreObjects;

import gdt.infra.cfg.impl.WatchManager;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;

public class Files {

	// 这里使用了jdk自带的文件监控机制
	public static void watch(URL url, Watcher watcher) throws URISyntaxException, IOException {
		// new File(URI) accepts only file: URLs, so resources inside a jar cannot be watched.
		File file = new File(url.toURI()).getAbsoluteFile();
		Holder.task.watch(file, watcher);

	}

	// 这里使用了jdk classloader机制
	public static void watch(String name, Watcher watcher) throws URISyntaxException, IOException {
		ClassLoader loader = MoreObjects.firstNonNull(Thread.currentThread().getContextClassLoader(),
				Files.class.getClassLoader());

		// Every matching resource in a folder on the classpath is watched, not just the first; one
		// inside a jar cannot be, and is left unwatched.
		Enumeration<URL> iter = loader.getResources(name);
		while (iter.hasMoreElements()) {
			URL url = iter.nextElement();
			if ("file".equals(url.getProtocol())) {
				watch(url, watcher);
			}
		}
	}


	/**
	 * Started lazily on first watch and stopped by a shutdown hook.
	 */
	private static class Holder {
		static WatchManager task = new WatchManager();
		static {
			task.startAsync();
			Runtime.getRuntime().addShutdownHook(new Thread() {

				@Override
				public void run() {
					task.stopAsync();
				}
			});
		}

	}

}
