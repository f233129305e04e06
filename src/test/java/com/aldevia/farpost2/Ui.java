package com.aldevia.farpost2;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.commonsware.cwac.loaderex.acl.SQLiteCursorLoader;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Test support: lets the loaders' and writers' background threads finish and their results reach
 * the main thread, and finds views.
 */
public final class Ui {

    private Ui() {
    }

    public static void settle() {
        settle(true);
    }

    /**
     * Waits for the loaders and the database writes only, not for AsyncTask's own executors (the
     * tweets run there).
     */
    public static void settleLoadsAndWrites() {
        settle(false);
    }

    private static void settle(boolean withTasks) {
        ThreadPoolExecutor loads = loaderExecutor();
        ThreadPoolExecutor writes = ReflectionHelpers.getStaticField(SQLiteCursorLoader.class, "WRITES");
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // A task handed to a new worker thread is neither queued nor active until that thread
        // runs: keep the loaders' and writes' threads started, and watch AsyncTask's serial
        // executor.
        loads.prestartAllCoreThreads();
        writes.prestartAllCoreThreads();
        long deadline = System.currentTimeMillis() + 10000;
        int quietRounds = 0;
        while (quietRounds < 3 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = loads.getActiveCount() > 0 || !loads.getQueue().isEmpty()
                    || writes.getActiveCount() > 0 || !writes.getQueue().isEmpty()
                    || withTasks && (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty() || serialTaskPending());
            quietRounds = busy ? 0 : quietRounds + 1;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * True from a task's execute() on AsyncTask's serial executor until it has run: that executor
     * holds queued tasks itself and hands each on to the pool only when the one before has run.
     */
    private static boolean serialTaskPending() {
        Object serial = AsyncTask.SERIAL_EXECUTOR;
        synchronized (serial) {
            return ReflectionHelpers.getField(serial, "mActive") != null;
        }
    }

    /**
     * The pool that support-v4's AsyncTaskLoader runs loads on (its task class is package-private).
     */
    private static ThreadPoolExecutor loaderExecutor() {
        try {
            return (ThreadPoolExecutor) Class.forName("android.support.v4.content.ModernAsyncTask")
                    .getField("THREAD_POOL_EXECUTOR").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Every shown view of the given class below root, in layout order.
     */
    public static <T extends View> List<T> findAll(View root, Class<T> viewClass) {
        List<T> found = new ArrayList<T>();
        collect(root, viewClass, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> viewClass, List<T> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (viewClass.isInstance(view)) {
            found.add(viewClass.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), viewClass, found);
            }
        }
    }
}
