package com.melvilor.app.core.executors;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * App-wide thread pools: NETWORK for server calls, DISK_IO for local work and paging fetches.
 */
public enum AppExecutors {
    NETWORK(Executors.newFixedThreadPool(3)),
    DISK_IO(Executors.newSingleThreadExecutor());

    private final Executor executor;

    AppExecutors(Executor executor) {
        this.executor = executor;
    }

    public Executor getExecutor() {
        return executor;
    }
}
