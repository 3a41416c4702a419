/*
 * Holds one optional, replaceable BooleanSupplier that overrides the default check passed to
 * check. MainThreadChecker uses it to decide whether the current thread is the main thread. After
 * lock, setChecker and reset throw IllegalStateException, so an override must be installed before
 * locking.
 */
package app.scope;

import android.support.annotation.Nullable;

import io.reactivex.functions.BooleanSupplier;

import io.reactivex.exceptions.Exceptions;

public final class AutoDisposePlugins {

    private AutoDisposePlugins() {
        //no instance
    }

    @Nullable
    private static volatile BooleanSupplier checker;
    static volatile boolean locked;

    public static void lock() {
        locked = true;
    }

    public static boolean isLocked() {
        return locked;
    }

    public static void setChecker(@Nullable BooleanSupplier mainThreadCheck) {
        if (locked) {
            throw new IllegalStateException("Plugins can't be changed anymore");
        }
        checker = mainThreadCheck;
    }

    public static boolean check(BooleanSupplier def) {
        if (def == null) {
            throw new NullPointerException("defaultChecker == null");
        }
        // Reads the volatile field once, so the null test and the call use the same supplier even
        // if setChecker runs concurrently.
        BooleanSupplier f = checker;

        try {
            return f == null ? def.getAsBoolean() : f.getAsBoolean();
        } catch (Exception ex) {
            // RxJava's Exceptions.propagate rethrows unchecked throwables as they are and wraps
            // checked exceptions in a RuntimeException.
            throw Exceptions.propagate(ex);
        }

    }

    public static void reset() {
        // Goes through setChecker, so reset also throws once the plugins are locked.
        setChecker(null);
    }

}
