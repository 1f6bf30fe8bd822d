package com.lantavo.intlapp.modules.crash;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every uncaught exception to the registered handlers, then to the handler that was
 * installed before (which ends the process as usual).
 */
public class CrashManager implements Thread.UncaughtExceptionHandler {

    private static final CrashManager INSTANCE = new CrashManager();

    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private Thread.UncaughtExceptionHandler previous;
    private boolean installed;

    /**
     * Receives an uncaught exception before the process ends.
     */
    public interface Handler {
        void onCrash(Thread thread, Throwable throwable);
    }

    private CrashManager() {
    }

    public static CrashManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Handler handler) {
        handlers.add(handler);
        if (!installed) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
            installed = true;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        for (Handler handler : handlers) {
            try {
                handler.onCrash(thread, throwable);
            } catch (Throwable ignored) {
                // A failing handler must not hide the crash itself.
            }
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
