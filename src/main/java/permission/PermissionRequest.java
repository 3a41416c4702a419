package permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime-permission request made for an activity. Set the permissions, the rationale message for
 * each (a string resource id, 0 for none) and a callback, then call request() (or execute()/show()).
 * The activity hands its onRequestPermissionsResult and onActivityResult to this object, which
 * answers false for the results it consumed. When the user refused before, the rationale is shown
 * first; when the user refused for good, the rationale offers the app's settings page.
 */
public class PermissionRequest {

    private static final int REQUEST_CODE_PERMISSIONS = 0x5A01;
    private static final int REQUEST_CODE_SETTINGS = 0x5A02;

    private Activity activity;
    private String[] permissions = new String[0];
    private int[] rationaleResIds = new int[0];
    private PermissionCallback callback;
    private Object tag;

    public PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    // ---- set-up (two spellings of each) ----

    public PermissionRequest permissions(String[] permissions) {
        this.permissions = permissions == null ? new String[0] : permissions;
        return this;
    }

    public PermissionRequest setPermissions(String[] permissions) {
        return permissions(permissions);
    }

    /** Rationale message (string resource id) for each permission, in the same order. */
    public PermissionRequest rationales(int[] rationaleResIds) {
        this.rationaleResIds = rationaleResIds == null ? new int[0] : rationaleResIds;
        return this;
    }

    public PermissionRequest requestCodes(int[] rationaleResIds) {
        return rationales(rationaleResIds);
    }

    public PermissionRequest setRationale(int[] rationaleResIds) {
        return rationales(rationaleResIds);
    }

    public PermissionRequest setRationaleResIds(int[] rationaleResIds) {
        return rationales(rationaleResIds);
    }

    public PermissionRequest callback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public PermissionRequest setCallback(PermissionCallback callback) {
        return callback(callback);
    }

    /** Any object the caller keeps with the request (the caller of the request, its view ...). */
    public void tag(Object tag) {
        this.tag = tag;
    }

    public void setTag(Object tag) {
        tag(tag);
    }

    public void attachTo(Object owner) {
        tag(owner);
    }

    // ---- running ----

    public void request() {
        if (activity == null) {
            return;
        }
        List<String> denied = deniedPermissions();
        if (denied.isEmpty()) {
            notifyGranted();
            return;
        }
        for (String permission : denied) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                int rationale = rationaleFor(permission);
                if (rationale != 0) {
                    showRationale(rationale, false, denied);
                    return;
                }
            }
        }
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
    }

    public void execute() {
        request();
    }

    public void show() {
        request();
    }

    /** Drops the activity and the callback; the request does nothing afterwards. */
    public void release() {
        activity = null;
        callback = null;
        tag = null;
    }

    /**
     * @return false when the result belonged to this request (it has been handled), true when the
     *         activity should pass it on
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_PERMISSIONS) {
            return true;
        }
        if (activity == null) {
            return false;
        }
        List<String> denied = deniedPermissions();
        if (denied.isEmpty()) {
            notifyGranted();
            return false;
        }
        // Refused with "don't ask again": the system no longer asks, only the settings page helps.
        for (String permission : denied) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                int rationale = rationaleFor(permission);
                if (rationale != 0) {
                    showRationale(rationale, true, denied);
                    return false;
                }
            }
        }
        notifyDenied();
        return false;
    }

    /**
     * @return false when the activity returned from the settings page opened by this request
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SETTINGS) {
            return true;
        }
        if (activity != null) {
            if (deniedPermissions().isEmpty()) {
                notifyGranted();
            } else {
                notifyDenied();
            }
        }
        return false;
    }

    // ---- helpers ----

    private List<String> deniedPermissions() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private int rationaleFor(String permission) {
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(permission)) {
                return i < rationaleResIds.length ? rationaleResIds[i] : 0;
            }
        }
        return 0;
    }

    private void showRationale(int messageResId, final boolean toSettings, final List<String> denied) {
        if (activity.isFinishing()) {
            notifyDenied();
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(messageResId)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (activity == null) {
                        return;
                    }
                    if (toSettings) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, REQUEST_CODE_SETTINGS);
                    } else {
                        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]),
                                REQUEST_CODE_PERMISSIONS);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> notifyDenied())
                .show();
    }

    private void notifyGranted() {
        if (callback != null) {
            callback.onGranted();
        }
    }

    private void notifyDenied() {
        if (callback != null) {
            callback.onDenied();
        }
    }
}
