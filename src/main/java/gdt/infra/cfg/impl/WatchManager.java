/*
 * Reports file modifications to registered watchers from one background thread. watch registers
 * the file's parent directory with a JDK WatchService and stores a FileWatcher under the file's
 * path. run blocks on take, maps each event to a full path and calls the watchers stored for it.
 * triggerShutdown closes the service, which ends the loop.
 */
package gdt.infra.cfg.impl;

import com.google.common.base.Throwables;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimaps;
import com.google.common.util.concurrent.AbstractExecutionThreadService;

import gdt.infra.cfg.Watcher;

import java.io.File;
import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;

public class WatchManager extends AbstractExecutionThreadService {
	private WatchService service;
	/**
	 * Keyed by file path, so same-named files in different directories keep their own watchers.
	 * Synchronized, as callers add to it while the watch thread reads it.
	 */
	private ListMultimap<String, Watcher> map = Multimaps
			.synchronizedListMultimap(ArrayListMultimap.create());

	public WatchManager() {
		try {
			service = FileSystems.getDefault().newWatchService();
		} catch (IOException e) {
			Throwables.propagate(e);
		}
	}

	public void watch(File file, Watcher watcher) throws IOException {
		// The service watches directories, not files, so the parent is registered and events are
		// matched to files by path in run.
		Path dir = file.getParentFile().toPath();
		map.put(file.getPath(), new FileWatcher(file, watcher));
		dir.register(service, StandardWatchEventKinds.ENTRY_MODIFY);
	}

	@Override
	protected void run() throws Exception {
		while (isRunning()) {
			WatchKey key;
			try {
				key = service.take();
			} catch (ClosedWatchServiceException e) {
				// Closed by triggerShutdown.
				return;
			}
			for (WatchEvent<?> event : key.pollEvents()) {
				@SuppressWarnings("unchecked")
				WatchEvent<Path> ev = (WatchEvent<Path>) event;
				// The context is a name relative to the directory; resolving it rebuilds the path
				// string that watch stored.
				Path pathName = ((Path) key.watchable()).resolve(ev.context());
				if (event.kind() == StandardWatchEventKinds.ENTRY_MODIFY) {
					// A copy is iterated, and each failure is printed and skipped, so one bad
					// watcher stops neither the others nor the thread.
					for (Watcher w : Lists.newArrayList(map.get(pathName.toString()))) {
						if (w != null) {
							try{
							w.onChange();
							} catch(Throwable e){
								e.printStackTrace();
							}
						}
					}
				}
			}
			// A key that is not reset is never queued again, so later changes in its directory
			// would be lost.
			key.reset();
		}
	}

	@Override
	protected void triggerShutdown() {
		// Wakes the watch thread from take.
		try {
			service.close();
		} catch (IOException e) {
			Throwables.propagate(e);
		}
	}

}
