/*
 * Drives a grid of pictures to send. picList holds the chosen pictures plus one trailing entry
 * taken from the grid, which getPicCount leaves out of its count. Tapping the add view hides the
 * keyboard, then shows the activity's camera/photo chooser. The camera and gallery paths each ask
 * for a permission, and the pictures they return come back through onActivityResult, which the
 * owning activity has to forward. Every path passed to addPics gets a FileObserver in the watchers
 * map. When a watched file is deleted, its entries leave the list on the UI thread and the grid is
 * refreshed.
 */
package com.jallenia.business.widgets;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.FileObserver;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.jallenia.arch.BaseActivity;
import com.jallenia.arch.entities.AttachImageItem;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.business.utils.CameraUtils;
import com.zallarix.ccplayer.servicemodules.session.activities.SelectPicActivity;
import com.jallenia.lib.localalbum.CropImageActivity;
import com.jallenia.lib.localalbum.LocalAlbumConfig;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.BitmapUtils;
import com.jallenia.utils.KeyboardUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.TaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import permission.PermissionCallback;
import permission.PermissionRequest;
import com.jallenia.huazhi.R;

public class SendPicController {

    public interface OnDeleteListener {
        void onDeleteImage();
    }

    private SendPicGridView gridView;
    private ArrayList<PicUrl> picList;

    private BaseActivity activity;
    private int maxSize;
    private EditText textInput;
    private OnDeleteListener adapter;
    /**
     * Keyed by file path, with at most one live watcher per path; addPics replaces an older one,
     * and a watcher removes itself only while it is still the mapped one.
     */
    private HashMap<String, PathWatcher> watchers = new HashMap<>();

    public SendPicController(OnDeleteListener adapter, SendPicGridView gridView, EditText textInput, int maxSize) {
        this(adapter, gridView, textInput, maxSize, 0);
    }

    /**
     *
     * @param gridView 图片选择按钮及图片增加移除的容器
     * @param maxSize 最多可添加的图片数量
     * @param startPosition 起始位置
     *
     */
    public SendPicController(OnDeleteListener adapter, SendPicGridView gridView, EditText textInput, int maxSize, int startPosition) {
        // The grid's context has to be a BaseActivity, because the cast here fails for any other
        // context.
        activity = (BaseActivity) gridView.getContext();
        this.adapter = adapter;
        this.gridView = gridView;
        this.textInput = textInput;
        this.maxSize = maxSize;
        gridView.setMaxSize(maxSize);
        // The capacity is maxSize + 1, leaving room for the trailing grid entry on top of the
        // pictures.
        picList = new ArrayList<PicUrl>(maxSize + 1);
        // Pictures handed over in the launching intent are measured and dated before being added,
        // so later steps can read their size and modification time.
        ArrayList<PicUrl> pics = (ArrayList<PicUrl>) activity.getIntent().getSerializableExtra("photos");

        if (pics != null) {
            for (PicUrl pic : pics) {
                BitmapFactory.Options size = BitmapUtils.getImageBounds(pic.getUrl());
                pic.setWidth(size.outWidth);
                pic.setHeight(size.outHeight);

                // The existing comment covers origin images: those also get their on-disk length,
                // and a missing modification date is filled from the file.
                if (pic.getIsOrigin() == 1) { // 原图则更新图片大小
                    File sourceFile = new File(pic.getUrl());
                    if (sourceFile.exists()) {
                        pic.setFileSize(sourceFile.length());
                        if (pic.getDateModified() == 0) {
                            pic.setDateModified(sourceFile.lastModified());
                        }
                    }
                }

                // This catches the remaining pictures still dated 0, and it is skipped when the
                // file does not exist.
                if (pic.getDateModified() == 0) {
                    File sourceFile = new File(pic.getUrl());
                    if (sourceFile.exists()) {
                        pic.setDateModified(sourceFile.lastModified());
                    }
                }
            }
            addPics(pics);
        }
        // The grid's own entry is appended only when the list is empty or its last entry is not of
        // image type -2, so the list ends with exactly one such entry.
        if (picList.size() == 0 || picList.get(picList.size() - 1).getImageType() != -2) {
            picList.add(gridView.getPicUrl(startPosition));
        }

        gridView.setPicAdapter(picList);
        // Tapping the add view opens the chooser, while tapping a delete view is passed on to the
        // OnDeleteListener.
        gridView.setOnAddPicsListener(this::onPicViewClick);
    }

    private void onPicViewClick(View view) {
        if (view.getId() == R.id.imageView || view.getId() == R.id.uploadLayout) { //点击添加按钮直接进入底部相册
            openPicker();
        } else if (view.getId() == R.id.deleteImageView) {
            if (null != adapter) {
                adapter.onDeleteImage();
            }
        }
    }

    private void requestPermission(String permission, int rationaleMsgResId, PermissionCallback callback) {
        // The activity's existing PermissionRequest is reused when it has one; otherwise a new one
        // is made for this request alone.
        PermissionRequest permissionRequest = activity.getPermissionCallback();
        if (null == permissionRequest) {
            permissionRequest = new PermissionRequest(activity);
        }
        permissionRequest.setPermissions(new String[]{permission})
                .setRationaleResIds(new int[]{rationaleMsgResId})
                .setCallback(callback)
                .setTag(callback);
        permissionRequest.show();
    }

    private void openPicker() {
        KeyboardUtils.hideKeyboardForActivity(activity);
        // The chooser opens 200 ms later, which gives the keyboard time to hide first.
        TaskManager.postDelayed(() -> {
            bindPickerListener();

        }, 200L);
    }

    private PermissionCallback galleryPermissionCallback = new PermissionCallback() {
        @Override
        public void onPermissionGranted() {
            LocalAlbumConfig localAlbumConfig = new LocalAlbumConfig.LocalAlbumConfigBuilder()
                    .setMultiSelected(maxSize > 1)
                    .setCutPhotoClass(CropImageActivity.class)
                    .setOkCancel(false)
                    .setMaxCount(maxSize - getPicCount())
                    .addPicUrls(picList)
                    .build();
            // Its result comes back to onActivityResult as request code 2.
            localAlbumConfig.show(activity, 2, R.anim.slide_bottom_in);
        }

        @Override
        public void onPermissionDenied() {
        }
    };

    private PermissionCallback cameraPermissionCallback = new PermissionCallback() {
        @Override
        public void onPermissionGranted() {
            CameraUtils.takePhoto(activity, 1);
        }

        @Override
        public void onPermissionDenied() {
        }
    };

    private void bindPickerListener() {
        activity.showCameraPhotoList((parent, view, position, id) -> onPickerItemClick(parent, view, position, id));
    }

    private void onPickerItemClick(AdapterView parent, View view, int position, long id) {
        // Item 0 of the chooser is the camera, and any other item opens the gallery; each first
        // asks for its own permission.
        if (position == 0) {
            requestPermission(Manifest.permission.CAMERA, R.string.rationale_msg_of_camera, cameraPermissionCallback);
        } else {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.rationale_msg_of_gallery, galleryPermissionCallback);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (LogUtils.isDebug()) {
            LogUtils.debug("onActivityResult", "request= " + requestCode + " result= " + resultCode);
        }
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<AttachImageItem> selectedImageUrl = data.getParcelableArrayListExtra("selectedImages");
                final int size = selectedImageUrl.size();
                final List<PicUrl> list = new ArrayList<PicUrl>();
                // An empty selection with no text typed closes the screen, sliding it out to the
                // bottom.
                if (size == 0 && null != textInput && TextUtils.isEmpty(textInput.getText().toString())) {  //直接取消或者返回无内容
                    activity.finish();
                    activity.overridePendingTransition(0, R.anim.slide_out_to_bottom);
                    return;
                }
                for (int i = 0; i < size; i++) {
                    AttachImageItem item = selectedImageUrl.get(i);
                    PicUrl pic = new PicUrl(item.getImagePath());
                    pic.setIsOrigin(item.getIsOrigin());
                    pic.setImageType(item.getImageType());

                    // The width and height are read from the file's bounds and not taken from the
                    // picker item.
                    BitmapFactory.Options bounds = BitmapUtils.getImageBounds(pic.getUrl());
                    pic.setWidth(bounds.outWidth);
                    pic.setHeight(bounds.outHeight);

                    pic.setCacheKey(item.getCacheUrl());
                    pic.setDateModified(item.getDateModified());
                    list.add(pic);
                }
                addPics(list);
            } else {
                // A cancelled picker leaves the screen only if there are still no pictures and no
                // text, and it closes without an animation.
                if (getPicCount() == 0 && null != textInput && TextUtils.isEmpty(textInput.getText().toString())) {
                    //图片与文本均为空，退回至上一界面
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }
        } else if (requestCode == 101) { //拍照回来
            // A camera return (request 101) reads the saved path from CameraUtils and not from the
            // result intent.
            String photoPath = CameraUtils.getCurrentPhotoPath();
            if (LogUtils.isDebug()) {
                LogUtils.debug("onActivityResult", "takePhoto= " + photoPath + resultCode);
            }
            if (resultCode == Activity.RESULT_OK) {
                if (!TextUtils.isEmpty(photoPath) && new File(photoPath).exists()) { //拍照正常
                    // A photo that was taken is first shown in SelectPicActivity, and its answer
                    // returns as request 8.
                    Intent intent = new Intent(activity, SelectPicActivity.class);
                    intent.putExtra("path", photoPath);
                    activity.startActivityForResult(intent, 8);
                } else {
                    Toast.makeText(activity, AppInfoUtils.getString(R.string.msg_camera_failure),
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            String path = data.getStringExtra("path");
            boolean src = data.getBooleanExtra("src", false);
            PicUrl pic = new PicUrl(path);
            // The "src" flag from SelectPicActivity becomes the origin marker, 1 or 0.
            pic.setIsOrigin(src ? 1 : 0);
            pic.setImageType(0);
            BitmapFactory.Options size = BitmapUtils.getImageBounds(pic.getUrl());
            pic.setWidth(size.outWidth);
            pic.setHeight(size.outHeight);
            List<PicUrl> pics = new ArrayList<PicUrl>(1);
            pics.add(pic);
            addPics(pics);
        } else if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            ArrayList<Integer> positions = data.getIntegerArrayListExtra("position");
            if (positions == null) {
                return;
            }

            // The indexes are removed one after another, in the order received, each against the
            // list as already shortened.
            for (int i = 0; i < positions.size(); i++) {
                int position = positions.get(i);
                picList.remove(position);
            }
            if (gridView.getAdapter() != null) {
                gridView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * 添加图片，并监听图片文件
     */
    public void addPics(List<PicUrl> pics) {
        // New pictures go in just before the trailing grid entry, or at 0 when the list is empty.
        // Example: with size 4, they are inserted at index 3.
        int position = picList.size() == 0 ? 0 : picList.size() - 1;
        picList.addAll(position, pics);
        if (gridView.getAdapter() != null) {
            gridView.getAdapter().notifyDataSetChanged();
        }
        for (PicUrl picUrl : pics) {
            String path = picUrl.getUrl();
            if (LogUtils.isDebug()) {
                LogUtils.debug("onActivityResult", "path= " + path);
            }
            // Each added path gets its own FileObserver; a repeated path replaces the earlier map
            // entry.
            // The old watcher is stopped first: watchers of one path share an inotify watch, so
            // stopping it after the new one starts would stop the new one too.
            PathWatcher previous = watchers.remove(path);
            if (previous != null) {
                previous.stopWatching();
            }
            PathWatcher watcher = new PathWatcher(path);
            //监听图片是否被删除
            watcher.startWatching();
            watchers.put(path, watcher);
        }
    }

    /**
     * 按路径在列表首位添加图片
     */
    public void addTakenPhoto(String path) {
        // Unlike addPics, this puts the picture first and starts no file watcher.
        PicUrl pic = PicUrl.newPicUrl(path);
        picList.add(0, pic);
        if (gridView.getAdapter() != null) {
            gridView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 已经添加的图片数量
     */
    public int getPicCount() {
        // One is subtracted for the trailing grid entry, so the result is -1 if the list is empty.
        return picList.size() - 1;
    }

    public ArrayList<PicUrl> getPics() {
        // This returns the live list, with the trailing grid entry still in it.
        return picList;
    }

    //关闭监听文件改动的Watcher
    public void stopAllWatchers() {
        // The watchers are stopped but stay in the map.
        for (PathWatcher watcher : watchers.values()) {
            watcher.stopWatching();
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        if(savedInstanceState!=null){
            ArrayList<PicUrl> list=(ArrayList<PicUrl>) savedInstanceState.getSerializable("photos");
            if(list!=null) {
                // The saved list replaces the current one entirely, including its trailing grid
                // entry.
                picList.clear();
                picList.addAll(list);
                if (gridView.getAdapter() != null) {
                    gridView.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    public void saveState(Bundle savedInstanceState) {
        // Saving happens only when the list holds more than one entry, meaning at least one
        // picture besides the trailing entry.
        if(picList.size()>1) {
            savedInstanceState.putSerializable("photos", picList);
        }
    }

    /**
     * Observes one path and removes that picture from the list when the file itself is deleted.
     */
    private class PathWatcher extends FileObserver {

        private String path;

        PathWatcher(String path) {
            super(path);
            this.path = path;
        }

        @Override
        public void onEvent(int event, String path) {
            if (LogUtils.isDebug()) {
                LogUtils.debug("onEvent", "path= " + path + " " + event + " " + (event == FileObserver.DELETE) + " " + this.path);
            }

            if (event == FileObserver.DELETE_SELF) {
                if (LogUtils.isDebug()) {
                    LogUtils.debug("onEvent delete", "path= " + path + " " + event);
                }
                // FileObserver reports events on its own thread, so the list and the adapter are
                // changed on the UI thread.
                activity.runOnUiThread(() -> {
                int size = picList.size();
                for (int i = size - 1; i >= 0; i -= 1) {
                    //升序遍历移除会导致角标越界
                    String p = picList.get(i).getUrl();
                    if (TextUtils.equals(this.path, p)) { //文件列表中去除被删除的文件
                        picList.remove(i);
                        if (LogUtils.isDebug()) {
                            LogUtils.debug("onEvent remove", "p= " + p + " source" + this.path + " " + this.path.equals(p));
                        }
                    }
                }
                if (gridView.getAdapter() != null) {
                    gridView.getAdapter().notifyDataSetChanged();
                }
                stopWatching();//停止监听该文件
                // The map entry is removed only if it still points to this watcher, so a newer
                // watcher for the same path that addPics put in stays registered.
                if (watchers.get(this.path) == this) {
                    watchers.remove(this.path);//移除该文件的Watcher
                }
                });
            }
        }
    }

}
