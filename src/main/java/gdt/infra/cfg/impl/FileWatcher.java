/*
 * Wraps a Watcher so it fires only when the file's modification time is newer than the last one
 * acted on.
 */
package gdt.infra.cfg.impl;

import gdt.infra.cfg.Watcher;

import java.io.File;

public class FileWatcher implements Watcher {
	private long lastModifyTime = 0;
	private File file;
	private Watcher watcher;

	public FileWatcher(File file, Watcher watcher) {
		this.file = file;
		this.watcher = watcher;
	}

	@Override
	public synchronized void onChange() {
		long time = file.lastModified();
		if (time > lastModifyTime) {
			watcher.onChange();
			// Set after the callback, so if the callback throws, the next event retries.
			lastModifyTime = time;
		}
	}
}
