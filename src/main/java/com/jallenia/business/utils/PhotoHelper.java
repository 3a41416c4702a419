/*
 * Wraps the local album picker for a host reached through PhotoCallback. show() launches the
 * picker from the callback's activity, and the host must forward its activity results to
 * handleActivityResult. That method ignores other request codes and turns a cancel, missing data
 * or an empty selection into onPhotoPickerDismissed.
 */
package com.jallenia.business.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.jallenia.arch.entities.AttachImageItem;
import com.jallenia.huazhi.R;
import com.jallenia.lib.localalbum.LocalAlbumConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo picker of the H5 editor: show() opens the local album (request code 2);
 * handleActivityResult passes the chosen items to the callback, or tells it the picker was closed
 * without a choice.
 */
public class PhotoHelper {

    /**
     * The album is started with this request code, and handleActivityResult reacts only to results
     * carrying it, so no other request of the host activity may use the same value.
     */
    public static final int REQUEST_ALBUM = 2;

    public interface PhotoCallback {
        AppCompatActivity getHostActivity();

        void onImagesSelected(List<AttachImageItem> images);

        void onPhotoPickerDismissed();
    }

    private final PhotoCallback callback;

    public PhotoHelper(PhotoCallback callback) {
        this.callback = callback;
    }

    public void show() {
        new LocalAlbumConfig.LocalAlbumConfigBuilder()
                .setMultiSelected(true)
                .build()
                .show(callback.getHostActivity(), REQUEST_ALBUM, R.anim.slide_bottom_in);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_ALBUM) {
            return;
        }
        // Items are read only for RESULT_OK with an Intent; any other outcome leaves null, which
        // the next check treats like an empty choice.
        ArrayList<AttachImageItem> items = resultCode == Activity.RESULT_OK && data != null
                ? data.<AttachImageItem>getParcelableArrayListExtra(LocalAlbumConfig.KEY_SELECTED_IMAGES) : null;
        if (items != null && !items.isEmpty()) {
            callback.onImagesSelected(items);
        } else {
            callback.onPhotoPickerDismissed();
        }
    }
}
