package resources;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Applied to every activity before its views are created: text keeps the app's own sizes, so the
 * system font scale setting does not enlarge or shrink the layouts.
 */
public class ResourceHelper {

    private ResourceHelper() {
    }

    public static void applyTo(Activity activity) {
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
