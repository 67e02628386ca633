/*
 * Repeatedly runs a set of weakly held runnables through a handler on the main looper, one pass
 * every delayMillis milliseconds while the set is non-empty. The first entry starts the cycle,
 * each tick runs every entry and posts the next tick, and remove or close cancel the pending tick
 * once nothing is left. Because keys are weak, a runnable with no other strong reference can drop
 * out of the set without remove being called.
 */
package ads.core;

import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public final class DeferredRunnableSet implements Closeable, AutoCloseable {

    public static final DeferredRunnableSet DEFAULT = new DeferredRunnableSet(1000);

    public final static Handler mainHandler = new Handler(Looper.getMainLooper());

    public final int delayMillis;
    public final WeakHashMap<Runnable, Boolean> entries = new WeakHashMap<>();

    public final Runnable tickRunnable = this::tick;

    public static DeferredRunnableSet create(int delayMs) {
        return new DeferredRunnableSet(delayMs);
    }

    public DeferredRunnableSet(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    @Override
    public void close() {
        entries.clear();
        mainHandler.removeCallbacks(tickRunnable);
    }

    public final void scheduleTick() {
        mainHandler.removeCallbacks(tickRunnable);
        mainHandler.postDelayed(tickRunnable, delayMillis);
    }

    public void add(Runnable runnable) {
        synchronized (this) {
            int size = entries.size();
            boolean isExists = entries.put(runnable, Boolean.TRUE) != null;
            // A run is posted when the set goes from empty to non-empty; it replaces any run still
            // pending for collected runnables, so only one run is ever pending.
            if (!isExists && size == 0) {
                scheduleTick();
            }
        }
    }

    public void tick() {
        synchronized (this) {
            // Keys are copied before the loop so a runnable that calls add or remove during the
            // pass does not break the iteration; the lock is reentrant, so those calls made from
            // the same thread do not block.
            List<Runnable> keySet = new ArrayList<>(entries.keySet());
            for (Runnable r : keySet) {
                r.run();
            }
            if (entries.size() > 0) {
                scheduleTick();
            }
        }
    }

    public void remove(Runnable runnable) {
        synchronized (this) {
            entries.remove(runnable);
            if (entries.size() == 0) {
                mainHandler.removeCallbacks(tickRunnable);
            }
        }
    }
}
