/*
 * Stack-trace recorder that chains to the handler it replaces. The constructor captures whatever
 * default handler is current at that moment. uncaughtException first writes the trace file and
 * then always delegates, so the earlier handler still receives the exception after the file
 * exists.
 */
package handlers;

import android.app.Application;
import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Writes the stack trace of an uncaught exception to the app-private file "stack.trace", which
 * SchwarmView.sendErrorReport offers by mail on the next engine creation, then hands the
 * exception on to the handler that was there before.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Application application;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public ExceptionHandler(Application application) {
        this.application = application;
        // Read once at construction, so a default handler installed later is never reached from
        // here; null when no default handler was set.
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // MODE_PRIVATE truncates any earlier file, so it holds only the latest crash.
        // Try-with-resources closes the stream even when printing throws.
        try (FileOutputStream out = application.openFileOutput("stack.trace", Context.MODE_PRIVATE)) {
            PrintStream trace = new PrintStream(out);
            throwable.printStackTrace(trace);
            trace.flush();
        } catch (IOException ignore) {
        }
        // Write failures are swallowed above, so delegation still happens; with no previous
        // handler nothing further runs.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
