/*
 * Tells whether the calling thread is the main thread by comparing Looper.myLooper() with
 * Looper.getMainLooper(). If AutoDisposePlugins has a checker set, that checker's answer is used
 * instead.
 */
package app.thread;

import android.os.Looper;
import android.support.annotation.RestrictTo;

import app.scope.AutoDisposePlugins;

import io.reactivex.functions.BooleanSupplier;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class MainThreadChecker {

    private static final BooleanSupplier mainThreadCheck = new BooleanSupplier() {
        @Override public boolean getAsBoolean() {
            // Looper.myLooper() is null on a thread without a looper, which compares unequal and
            // gives false.
            return Looper.myLooper() == Looper.getMainLooper();
        }
    };

    private MainThreadChecker() {/* no instance */}

    public static boolean isMainThread() {
        return AutoDisposePlugins.check(mainThreadCheck);
    }
}
