package com.jallenia.business.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.jallenia.arch.entities.AttachImageItem;
import com.jallenia.huazhi.R;
import com.jallenia.lib.localalbum.LocalAlbumConfig;
import com.jallenia.lib.localalbum.SelectLocalImageManager;

import java.util.ArrayList;
import java.util.List;

import permission.PermissionCallback;
import permission.PermissionRequest;

/**
 * Gets pictures for an editor: pick() takes a photo with the camera (asking for the camera
 * permission first); onActivityResult turns the camera result, and the result of the local album
 * opened with request code 2, into attachment items for the listener.
 */
public class ImagePicker {

    /** Request code of the local album (LocalAlbumConfig.show). */
    public static final int REQUEST_ALBUM = 2;
    private static final int PHOTO_TYPE = 1;
    private static final int REQUEST_CAMERA = 100 + PHOTO_TYPE;

    public interface Listener {
        AppCompatActivity getActivity();

        /** The permission request kept by the host, or null. */
        PermissionRequest getHostDelegate();

        void setHostDelegate(PermissionRequest permissionRequest);

        void submitAttachImages(List<AttachImageItem> items);
    }

    private final Listener listener;
    /** Photos from the camera are sent as original pictures (not compressed before upload). */
    private final boolean original;

    public ImagePicker(Listener listener, boolean original) {
        this.listener = listener;
        this.original = original;
    }

    public void pick() {
        AppCompatActivity activity = listener.getActivity();
        PermissionRequest request = listener.getHostDelegate();
        if (request == null) {
            request = new PermissionRequest(activity);
            listener.setHostDelegate(request);
        }
        request.permissions(new String[]{Manifest.permission.CAMERA})
                .rationales(new int[]{R.string.rationale_msg_of_camera})
                .callback(new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        CameraUtils.takePhoto(listener.getActivity(), PHOTO_TYPE);
                    }
                });
        request.request();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            AttachImageItem item = SelectLocalImageManager.createFromPath(CameraUtils.getCurrentPhotoPath());
            if (item == null) {
                return;
            }
            item.setIsOrigin(original ? 1 : 0);
            List<AttachImageItem> items = new ArrayList<>(1);
            items.add(item);
            listener.submitAttachImages(items);
        } else if (requestCode == REQUEST_ALBUM && data != null) {
            ArrayList<AttachImageItem> items = data.getParcelableArrayListExtra(LocalAlbumConfig.KEY_SELECTED_IMAGES);
            if (items != null && !items.isEmpty()) {
                listener.submitAttachImages(items);
            }
        }
    }
}
