/*
 * Supplies daemon threads whose name ends in kind, so a kind of 1 yields shortdrama-playback-1.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

/** Makes the named daemon threads of the playback executor; kind 1 is the plugin's one background thread. */
public final class ExecutorThreadFactory implements ThreadFactory {
    public final int kind;

    public ExecutorThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        // Every thread made by one factory gets the same name.
        Thread thread = new Thread(runnable, "shortdrama-playback-" + kind);
        // A daemon, so the idle thread never keeps the process alive.
        thread.setDaemon(true);
        return thread;
    }
}
