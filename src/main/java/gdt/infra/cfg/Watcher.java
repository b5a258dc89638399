/*
 * Callback run when a watched configuration file is modified.
 */
package gdt.infra.cfg;

public interface Watcher {
	void onChange();
}
