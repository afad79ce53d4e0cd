/*
 * A lazily created singleton around a single-thread executor, so all chat tasks run one at a time
 * on the same thread in submission order.
 */
package com.syledor.tapatalkpro.chat.plugin;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chat worker: one background thread that runs chat work (room sync, message saving, background
 * promise callbacks) in the order it is handed in.
 */
public final class ChatTaskRunner {
    private static ChatTaskRunner instance;
    /**
     * With one thread, tasks never overlap, and a long task delays every later one.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ChatTaskRunner() {
    }

    public static synchronized ChatTaskRunner getInstance() {
        if (instance == null) {
            instance = new ChatTaskRunner();
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
