/*
 * Shows the device's media folders in a list and opens a folder's picture page when one is tapped,
 * using the config received as the "config" extra. The cursor comes from a LoaderFactory loader
 * that starts only after storage permission is granted, and each load result is swapped into the
 * folder adapter. For media type 0, the last opened folder is cached to a file and reopened
 * straight away on the next visit. Results from the picture page are passed back to this screen's
 * caller, and onDestroy releases the cursor and loader and clears the shared selection state.
 */
package com.jallenia.lib.localalbum;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jallenia.arch.BaseActivity;
import com.jallenia.arch.ITitleBar;
import com.jallenia.arch.TitleBar;
import com.jallenia.arch.entities.AttachImageItem;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.ImageCacheManager;
import com.jallenia.utils.LogUtils;

import java.util.ArrayList;

import app.core.AppContext;
import loader.LoaderFactory;
import permission.PermissionCallback;
import permission.PermissionRequest;
import com.jallenia.huazhi.R;
import storage.StorageUtils;
import storage.UrlUtils;

/**
 * 文件夹列表页
 */
public class SystemAlbumActivity2 extends BaseActivity implements LoaderManager.LoaderCallbacks
{
    
    private ListView     listView;
    
    private TitleBar     titleBar;
    private LocalAlbumConfig config;
    
    private AlbumFolderAdapter adapter;
    
    /**
     * Computed once when the class loads: the cache directory plus "album.oj". The file holds the
     * last opened ImageBucketModel.
     */
    private static final String cachePath = StorageUtils.getCacheDir() + "album.oj";
    
    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        showCursor(loader, (Cursor) data);
    }
    
    public ListView getListView() {
        return listView;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_album);
    }
    
    @Override
    protected void readIntentParams(Intent data) {
        super.readIntentParams(data);
        config = (LocalAlbumConfig) data.getSerializableExtra("config");
    }
    
    @Override
    protected void findViews() {
        super.findViews();
        titleBar = findViewById(R.id.titleBar);
        titleBar.setViewType(ITitleBar.TitleBarViewType.RIGHT_EMPTY);
        titleBar.setBackgroundColor(AppContext.getAppRuntime().getThemeColor());
        listView = findViewById(R.id.gv_folder);
    
    }
    
    @Override
    protected void bindData() {
        titleBar.setTitle(AppInfoUtils.getString(R.string.phone_album));
        
        // The adapter starts with no cursor; rows appear once the loader delivers one.
        getListView().setAdapter(adapter = new AlbumFolderAdapter(this, null, true));
    
        listView.setOnScrollListener(new AlbumScrollListener(adapter.getImageLoader(), true, true));
        
        // Only media type 0 uses the cached folder; if one was saved, its page opens at once on
        // top of this list.
        if (config.mMediaType == 0) {
            ImageBucketModel bucket = (ImageBucketModel) UrlUtils.getCachedObject(cachePath);
            if (bucket != null) {
                config.showSelectAlbumPage(this, bucket);
                
            }
        }
        
        // The loader does not start until this permission is granted.
        requestStoragePermission();
    
    }
    
    @Override
    protected void setListeners() {
        super.setListeners();
        getListView().setOnItemClickListener((parent, view, position, id) -> this.onBucketItemClick(parent, view, position, id));
        titleBar.setLeftButtonClickListener(v -> this.onLeftButtonClick(v));
    }
    
    private void onBucketItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageBucketModel model = adapter.getBucketModel(position);
        if (model == null) {
            return;
        }
        
        openBucket(model);
    }
    
    private void onLeftButtonClick(View v) {
        finish();
    }

    @Override
    protected void onActivityResultHook(int requestCode, int resultCode, Intent data) {
        super.onActivityResultHook(requestCode, resultCode, data);
        // Acts only on results from the picture page (request code 2) that carry data and
        // RESULT_OK; any other result leaves this screen open.
        if (requestCode == LocalAlbumConfig.REQUEST_CODE_TO_SYSTEM_ALBUM && data != null && resultCode == RESULT_OK) {
            // Without okCancel the whole result intent is forwarded; with it, only the
            // "portraitPath" extra is copied into a new intent.
            if (!config.mIsOkCancel) {
                setResult(resultCode, data);
                finish();
            } else {
                String path = data.getStringExtra("portraitPath");
                Intent intent = new Intent();
                intent.putExtra("portraitPath", path);
                setResult(resultCode, intent);
                finish();
            }
        }
    }
    
    @Override
    public void finish() {
        super.finish();
        
        // Every close of this screen, including after a forwarded result, slides out to the
        // bottom.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }
    
    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return LoaderFactory.createLoader(this, config.mMediaType);
    }
    
    @Override
    public void onLoaderReset(@NonNull Loader loader) {
        // Drops the cursor when the loader is reset, so the adapter no longer reads from it.
        adapter.swapCursor(null);
    }
    
    public void showCursor(@NonNull Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
        // Scrolls back to the first folder after each new cursor.
        getListView().setSelection(0);
    }
    
    @Override
    public void onDestroy() {
        if (adapter != null) {
            // The image loader is stopped only when a cursor exists.
            if (adapter.getCursor() != null) {
                adapter.getCursor().close();
                adapter.getImageLoader().stop();
            }
        }
        LoaderManager.getInstance(this).destroyLoader(0);

        // Before the selection is cleared, its paths are appended to the config's path list so
        // that removeFromMemory also drops the chosen images; when the config list is null,
        // nothing is appended.
        ArrayList<AttachImageItem> selectedImgItems = SelectLocalImageManager.getInstance().getItems();
        if (selectedImgItems != null && config.mSelectedImagePaths != null) {
            int count = selectedImgItems.size();
            for (int i = 0; i < count; i++) {
                config.mSelectedImagePaths.add(selectedImgItems.get(i).getImagePath());
            }
        }
        ImageCacheManager.getInstance().removeFromMemory(config.mSelectedImagePaths); //从内存中清除选择的本地图片
        SelectLocalImageManager.getInstance().clear();
        // Resets the picture page's static originalChecked flag so the next album session starts
        // with it off.
        SystemAlbumSelectedActivity.originalChecked = false;
        super.onDestroy();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }

    private PermissionCallback storagePermissionCallback = new PermissionCallback()
    {
        @Override
        public void onPermissionGranted() {
            if (LogUtils.isVerbose()) {
                LogUtils.logError(getSimpleClassName(), " onPermissionGranted");
            }
            LoaderManager.getInstance(SystemAlbumActivity2.this).initLoader(0, null, SystemAlbumActivity2.this);
        }
        
        @Override
        public void onPermissionDenied() {
            // Denial closes the screen and ends the whole process.
            finish();
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    };
    
    private void requestStoragePermission() {
        // The request object is built once and reused, so later calls only run it again.
        if (permissionCallback == null) {
            permissionCallback = new PermissionRequest(this)
                    .setPermissions(new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" })
                    .setRationale(
                            new int[] { R.string.rationale_msg_of_storage })
                    .setCallback(storagePermissionCallback);
        }
        
        permissionCallback.execute();
    }
    
    @Override
    public String getPageTag() {
        // Uses the visible title as the page tag when the title bar exists.
        if (titleBar != null) {
            return titleBar.getTitleTv().getText().toString();
        }
        return super.getPageTag();
    }
    
    public void openBucket(ImageBucketModel model){
        // For media type 0, saves the tapped folder so the next visit reopens it directly.
        if (config.mMediaType == 0) {
            UrlUtils.putCachedObject(cachePath, model);
            
        }
        config.showSelectAlbumPage(this, model);
    }
    
}
