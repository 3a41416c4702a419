package permission;

/**
 * Outcome of a PermissionRequest. Override either onGranted/onDenied or
 * onPermissionGranted/onPermissionDenied; the first pair calls the second by default.
 */
public abstract class PermissionCallback {

    /** Every requested permission is granted. */
    public void onGranted() {
        onPermissionGranted();
    }

    /** At least one requested permission stays denied. */
    public void onDenied() {
        onPermissionDenied();
    }

    public void onPermissionGranted() {
    }

    public void onPermissionDenied() {
    }
}
