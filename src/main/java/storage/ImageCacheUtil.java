package storage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Hands saved files to the system: the media scanner for pictures, the package installer for apks.
 */
public class ImageCacheUtil {

    /** Authority of the app's FileProvider (AndroidManifest.xml). */
    private static final String FILE_PROVIDER_AUTHORITY = "com.jallenia.huazhi.fileprovider";

    private ImageCacheUtil() {
    }

    /** Asks the media scanner to index the file, so galleries show it. */
    public static void scan(Context context, File file) {
        if (context == null || file == null) {
            return;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /** Opens the package installer for the apk file. */
    public static void installApk(Context context, File apk) {
        if (context == null || apk == null || !apk.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
