/*
 * Stand-in for TakePhoto 4.1.x (org.devio.takephoto.app.TakePhotoImpl), which no Maven registry serves.
 * Written from the app's callers: keeps the Uri a pending capture writes to across recreation and turns
 * the results of its own picker and camera requests into listener calls.
 */
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.devio.takephoto.model.TResult;

public class TakePhotoImpl implements TakePhoto {

    /** Request codes of TakePhoto's own activity requests. */
    static final int RC_PICK_PICTURE = 1001;
    static final int RC_CAPTURE = 1002;
    private static final String KEY_OUTPUT_URI = "takephoto_output_uri";

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outputUri;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outputUri = savedInstanceState.getParcelable(KEY_OUTPUT_URI);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outputUri != null) {
            outState.putParcelable(KEY_OUTPUT_URI, outputUri);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_PICK_PICTURE && requestCode != RC_CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        Uri uri = requestCode == RC_CAPTURE ? outputUri : (data == null ? null : data.getData());
        if (uri == null) {
            listener.takeFail(TResult.of(null), "没有获取到照片");
            return;
        }
        listener.takeSuccess(TResult.of("file".equals(uri.getScheme()) ? uri.getPath() : uri.toString()));
    }
}
