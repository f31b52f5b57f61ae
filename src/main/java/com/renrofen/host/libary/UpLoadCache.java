package com.renrofen.host.libary;

import java.util.ArrayList;
import java.util.List;

/** Log uploads made before the log service is up, kept in order until it can take them. */
public final class UpLoadCache {
    private static final UpLoadCache INSTANCE = new UpLoadCache();
    private final List<Runnable> pending = new ArrayList<>();

    public static UpLoadCache getInstance() {
        return INSTANCE;
    }

    public synchronized void put(Runnable upload) {
        pending.add(upload);
    }
}
