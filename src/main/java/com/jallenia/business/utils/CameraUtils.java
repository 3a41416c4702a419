package com.jallenia.business.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

import storage.StorageUtils;

/**
 * Takes a photo with the system camera into a new file of the picture directory. The result comes
 * back to the activity with request code 100 + the given photo type (101 for type 1); the file
 * path stays available through getCurrentPhotoPath().
 */
public class CameraUtils {

    private static final int REQUEST_CODE_BASE = 100;
    private static final String FILE_PROVIDER_AUTHORITY = "com.jallenia.huazhi.fileprovider";

    private static String currentPhotoPath;

    private CameraUtils() {
    }

    /** Path of the file the last photo was taken into, or null. */
    public static String getCurrentPhotoPath() {
        return currentPhotoPath;
    }

    public static void takePhoto(Activity activity, int photoType) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            currentPhotoPath = null;
            return;
        }
        File photo = new File(StorageUtils.getPictureDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        currentPhotoPath = photo.getAbsolutePath();
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, photo);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(photo);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, REQUEST_CODE_BASE + photoType);
    }
}
