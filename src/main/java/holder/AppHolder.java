package holder;

import android.app.Application;

/**
 * Holds the running Application. The Application class sets {@link #application} first thing in
 * its onCreate, before the AppContext starts; AppContext.getApplication() reads it from here.
 */
public class AppHolder {

    public static Application application;

    private AppHolder() {
    }
}
