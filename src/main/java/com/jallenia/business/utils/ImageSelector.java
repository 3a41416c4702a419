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
 * Lets the user choose pictures from the local album for the rich-text editor. show() opens the
 * album (request code 2); handleResult hands the chosen items (pictures, or a video chosen through
 * an album opened with the same code) to the listener.
 */
public class ImageSelector {

    public static final int REQUEST_ALBUM = 2;
    /** At most this many pictures are inserted at once (the album refuses every pick with a cap of 0). */
    private static final int MAX_COUNT = 9;

    public interface Listener {
        AppCompatActivity getAppCompatActivity();

        void onImagesSelected(List<AttachImageItem> items);
    }

    private final Listener listener;
    /** The album offers sending the original pictures. */
    private final boolean offerOriginal;

    public ImageSelector(Listener listener, boolean offerOriginal) {
        this.listener = listener;
        this.offerOriginal = offerOriginal;
    }

    public void show() {
        new LocalAlbumConfig.LocalAlbumConfigBuilder()
                .setMultiSelected(true)
                .setMaxCount(MAX_COUNT)
                .setIsSrc(offerOriginal)
                .build()
                .show(listener.getAppCompatActivity(), REQUEST_ALBUM, R.anim.slide_bottom_in);
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_ALBUM || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<AttachImageItem> items = data.getParcelableArrayListExtra(LocalAlbumConfig.KEY_SELECTED_IMAGES);
        if (items != null && !items.isEmpty()) {
            listener.onImagesSelected(items);
        }
    }
}
