package app.thread;

import android.os.Looper;
import android.support.annotation.RestrictTo;

import app.scope.AutoDisposePlugins;

import functions.BooleanCheck;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class MainThreadChecker {

    private static final BooleanCheck mainThreadCheck = new BooleanCheck() {
        @Override public boolean check() {
            return Looper.myLooper() == Looper.getMainLooper();
        }
    };

    private MainThreadChecker() {/* no instance */}

    public static boolean isMainThread() {
        // A checker set through AutoDisposePlugins replaces the looper comparison. By default, a
        // thread without a looper gets false.
        return AutoDisposePlugins.check(mainThreadCheck);
    }
}
