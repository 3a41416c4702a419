/*
 * Keeps the process-wide set of media items the user has picked from a local list or album, plus
 * static helpers that read MediaStore columns from the current cursor row into AttachImageItem
 * objects. Position-based methods take a row position in a cursor supplied through setCursor, move
 * that cursor to the row, and match it against the selection by id string. The cursor is held only
 * weakly, so its owner must keep it open and referenced; when it is missing, collected or closed,
 * these methods return null, empty strings or zero. All state lives in the lazily created
 * singleton and has no synchronization beyond its creation.
 */
package com.jallenia.lib.localalbum;

import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.jallenia.arch.entities.AttachImageItem;
import com.jallenia.utils.CacheKeyUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.TimeUtils;

import app.core.AppContext;
import storage.UrlUtils;
import loader.ImageLoader2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 从本地图片列表和相册选择器选择图片后的bean管理类
 */
public class SelectLocalImageManager {

    private final static String TAG = "SelectLocalImageManager";

    /**
     * Volatile so the double-checked creation in initInstance never publishes a half-built
     * instance to another thread.
     */
    private static volatile SelectLocalImageManager instance;

    public static SelectLocalImageManager getInstance() {
        initInstance();
        return instance;
    }

    private static void initInstance() {
        if (instance == null) {
            synchronized (SelectLocalImageManager.class) {
                if (instance == null) {
                    instance = new SelectLocalImageManager();
                }
            }
        }
    }

    /*********************************
     *********************************以下为静态方法*******************************
     ********************************************************************/
    private static void fixImageType(AttachImageItem item) {
        // A video MIME type first gets type 4; the path-based type from
        // AttachImageItem.getImageType then replaces it whenever that call returns normally.
        if (item.getMineType().startsWith("video/")) {
            item.setImageType(4);
        }
        try {
            item.setImageType(AttachImageItem.getImageType(item.getImagePath()));
        } catch (Throwable e) {
            if (LogUtils.isDebug()) {
                LogUtils.log(TAG, e);
            }
        } finally {
            // falls back to the file extension when the type could not be determined
            if (item.getImageType() == -1 && item.getImagePath() != null && item.getImagePath().toLowerCase().endsWith(".gif")) {
                item.setImageType(3);
            }
        }
        // GIF items are flagged as origin so they are kept as the original file.
        if (item.isGif()) {
            item.setIsOrigin(1);
        }
    }

    /**
     * Reads the row the cursor already points at without moving it. The cursor must expose date
     * modified, size, MIME type and duration columns, and for videos also width and height,
     * because those getters throw when a column is missing.
     */
    public static AttachImageItem createFromCursor(Cursor cursor) {
        AttachImageItem item = new AttachImageItem();
        item.setPosition(cursor.getPosition());
        item.setId(SelectLocalImageManager.getItemId(cursor));
        item.setDateModified(SelectLocalImageManager.getDateModified(cursor));
        item.setFileSize(SelectLocalImageManager.getFileSize(cursor));
        item.setMineType(SelectLocalImageManager.getMimeType(cursor));
        item.setDuration(SelectLocalImageManager.getDuration(cursor));
        if (item.isVideo()) {
            item.setVideoPath(SelectLocalImageManager.getDataPath(cursor));
            // For videos the display image is a cached thumbnail path, keyed by the video path,
            // twice sBitmapSize on each side and the modification date, so a changed file gets a
            // new key.
            String key = CacheKeyUtils.getVideoCacheKey(item.getVideoPath(), AttachImageItem.sBitmapSize * 2,
                    AttachImageItem.sBitmapSize * 2, item.getDateModified());
            String imageUrl = ImageLoader2.getInstance(AppContext.getInstance().getContext()).getCachePath(key);
            if (LogUtils.isDebug()) {
                LogUtils.log(AttachImageItem.class.getSimpleName(), "video image = " + imageUrl + " key = " + key);
            }
            item.setImagePath(imageUrl);
            item.setWidth(getWidth(cursor));
            item.setHeight(getHeight(cursor));
        } else {
            item.setImagePath(SelectLocalImageManager.getDataPath(cursor));
        }
        return item;
    }

    /**
     * Returns null for an empty path or a file that does not exist; only the path and size are
     * filled in, so the id stays unset.
     */
    public static AttachImageItem createFromPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        AttachImageItem item = new AttachImageItem();
        item.setImagePath(filePath);
        item.setFileSize(UrlUtils.getFileSize(file));
        return item;
    }

    public static String getDataPath(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return "";
        }
        // Uses getColumnIndex, so a cursor without this column yields an empty string instead of
        // an exception; getItemId behaves the same way.
        int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        if (index < 0) {
            return "";
        }
        return cursor.getString(index);
    }

    public static String getItemId(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return "";
        }
        int index = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        if (index < 0) {
            return "";
        }
        return cursor.getString(index);
    }

    public static long getDateAdded(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return 0L;
        }
        // getColumnIndexOrThrow throws IllegalArgumentException when the column is absent, so this
        // getter and those below it require the column to be in the projection.
        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
        if (index < 0) {
            return 0L;
        }
        return cursor.getLong(index);
    }

    static long getDateModified(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return 0L;
        }
        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
        if (index < 0) {
            return 0L;
        }
        return cursor.getLong(index);
    }

    public static long getFileSize(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return 0L;
        }
        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
        if (index < 0) {
            return 0L;
        }
        return cursor.getLong(index);
    }

    public static String getMimeType(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return "";
        }
        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE);
        if (index < 0) {
            return "";
        }
        return cursor.getString(index);
    }

    public static String getBucketName(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return "";
        }
        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        if (index < 0) {
            return "";
        }
        return cursor.getString(index);
    }

    public static String getBucketId(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return "";
        }
        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
        if (index < 0) {
            return "";
        }
        return cursor.getString(index);
    }

    public static long getDuration(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return 0L;
        }
        int index = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION);
        if (index < 0) {
            return 0L;
        }
        return cursor.getLong(index);
    }

    public static int getWidth(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return 0;
        }
        int index = cursor.getColumnIndexOrThrow("width");
        if (index < 0) {
            return 0;
        }
        return cursor.getInt(index);
    }

    public static int getCountValue(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return 0;
        }
        int index = cursor.getColumnIndexOrThrow("count");
        if (index < 0) {
            return 0;
        }
        return cursor.getInt(index);
    }

    public static int getHeight(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return 0;
        }
        int index = cursor.getColumnIndexOrThrow("height");
        if (index < 0) {
            return 0;
        }
        return cursor.getInt(index);
    }

    public static String formatSize(long duration) {
        return TimeUtils.formatMinuteSecond(duration);
    }

    public static boolean hasVideo(List<AttachImageItem> items) {
        if (items == null || items.size() == 0) {
            return false;
        }
        int size = items.size();
        for (int i = 0; i < size; i++) {
            if (items.get(i).isVideo()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isGifType(int type) {
        return type == 3;
    }

    public static boolean isVideoType(int type) {
        return type == 4;
    }

    /**
     * Scale that fills the screen: a portrait frame is fitted by width to the short screen side,
     * any other by height to the long side. Example: 540x960 on a 1080-pixel short side gives
     * 1080/540 = 2.0. A zero dimension yields 1.0.
     */
    public static float getScale(int width, int height) {
        if (width == 0 || height == 0) {
            return 1.0f;
        }
        int shortScreenSize = ScreenUtils.getScreenShortSide();
        int longScreenSize = ScreenUtils.getScreenLongSide();
        return width < height ? shortScreenSize * 1.0f / width : longScreenSize * 1.0f / height;
    }

    public static void clearCacheUrl(AttachImageItem item) {
        item.setCacheUrl("");
    }

    /**
     * The key is computed once and stored on the item, so later calls return it regardless of
     * width and height until clearCacheUrl empties it.
     */
    public static String getOrCreateCacheUrl(AttachImageItem item, int width, int height) {
        String cacheUrl = item.getCacheUrl();
        if (TextUtils.isEmpty(item.getCacheUrl())) {
            cacheUrl = CacheKeyUtils.getImageCacheKey(item.getImagePath(), width, height, item.getDateModified());
            item.setCacheUrl(cacheUrl);
        }
        return cacheUrl;
    }

    /*********************************
     *********************************以下为非静态方法
     ********************************************************************/

    private ArrayList<AttachImageItem> selectedItems;

    private WeakReference<Cursor> cursorRef = null;

    public ArrayList<AttachImageItem> getItems() {
        return selectedItems;
    }


    public void clear() {
        if (selectedItems != null) {
            selectedItems.clear();
            selectedItems = null;
        }
    }

    /**
     * Returns a 1-based index, with 0 meaning not selected. Example: selected ids a, b, c and
     * curId b give 2.
     */
    public int indexOfId(String curId) {
        if (selectedItems == null || selectedItems.isEmpty()) {
            return 0;
        }
        String id = null;
        int size = selectedItems.size();
        for (int i = 0; i < size; i++) {
            id = selectedItems.get(i).getId();
            if (TextUtils.equals(curId, id)) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Moves the shared cursor to the row, builds a fresh item and adds it unless an equal item is
     * already selected. The list is created even when no cursor is available, in which case null
     * is returned.
     */
    public AttachImageItem selectByPosition(int position) {
        if (position < 0) {
            return null;
        }
        if (selectedItems == null) {
            selectedItems = new ArrayList<>(9);
        }
        AttachImageItem item = null;
        if (cursorRef == null || cursorRef.get() == null || cursorRef.get().isClosed()) {
            return item;
        }
        if (cursorRef.get().moveToPosition(position)) {
            item = createFromCursor(cursorRef.get());
            fixImageType(item);
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
            item.setIsSelected(1);
        }
        return item;
    }

    /**
     * Adds the item without a duplicate check, unlike selectByPosition.
     */
    public void select(AttachImageItem item) {
        if (selectedItems == null) {
            selectedItems = new ArrayList<>(9);
        }
        fixImageType(item);
        item.setIsSelected(1);
        selectedItems.add(item);
    }

    /**
     * Maps the row to its id and removes only the first selected item with that id, clearing its
     * selected flag before returning it.
     */
    public AttachImageItem deselectByPosition(int position) {
        if (position < 0) {
            return null;
        }
        if (selectedItems == null || selectedItems.isEmpty()) {
            return null;
        }
        if (cursorRef == null || cursorRef.get() == null || cursorRef.get().isClosed()) {
            return null;
        }
        if (!cursorRef.get().moveToPosition(position)) {
            return null;
        }
        String id = getItemId(cursorRef.get());
        int size = selectedItems.size();
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(id, selectedItems.get(i).getId())) {
                selectedItems.get(i).setIsSelected(0);
                return selectedItems.remove(i);
            }
        }
        return null;
    }

    /**
     * Removes at most one item: the first whose id matches.
     */
    public void deselectById(String curId) {
        if (selectedItems == null || selectedItems.isEmpty()) {
            return;
        }
        String id = null;
        int size = selectedItems.size();
        for (int i = 0; i < size; i++) {
            id = selectedItems.get(i).getId();
            if (TextUtils.equals(curId, id)) {
                selectedItems.get(i).setIsSelected(0);
                selectedItems.remove(i);
                return;
            }
        }
    }

    /**
     * Resolves the row's id through getIdAt, which moves the cursor; when no cursor is available
     * the id is an empty string.
     */
    public AttachImageItem getSelectedByPosition(int position) {
        if (position < 0) {
            return null;
        }
        if (selectedItems == null || selectedItems.isEmpty()) {
            return null;
        }
        String id = getIdAt(position);
        int size = selectedItems.size();
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(id, selectedItems.get(i).getId())) {
                return selectedItems.get(i);
            }
        }
        return null;
    }

    public AttachImageItem getSelectedById(String curId) {
        if (selectedItems == null || selectedItems.isEmpty()) {
            return null;
        }
        String id = null;
        int size = selectedItems.size();
        for (int i = 0; i < size; i++) {
            id = selectedItems.get(i).getId();
            if (TextUtils.equals(curId, id)) {
                return selectedItems.get(i);
            }
        }
        return null;
    }

    /**
     * Requires cursorRef to be set and the cursor already positioned; getIdAt checks both first.
     */
    private String getCurrentId() {
        return getItemId(cursorRef.get());
    }

    /**
     * Leaves the cursor moved to the requested row, so callers that read the current row
     * afterwards see this position.
     */
    public String getIdAt(int position) {
        if (cursorRef != null && cursorRef.get() != null && !cursorRef.get().isClosed()) {
            if (cursorRef.get().moveToPosition(position)) {
                return getCurrentId();
            }
        }
        return "";
    }

    /**
     * Requires setCursor to have been called first, since cursorRef starts as null.
     */
    public Cursor getCursor() {
        return cursorRef.get();
    }

    public void setCursor(Cursor cursor) {
        cursorRef = new WeakReference<>(cursor);
    }

    public int getCursorCount() {
        if (cursorRef == null || cursorRef.get() == null || cursorRef.get().isClosed()) {
            return 0;
        }
        return cursorRef.get().getCount();
    }

    /**
     * Sums the byte sizes of the selected items and formats them in megabytes with two decimals in
     * the default locale. Example: 3,145,728 bytes becomes 3072 after integer division by 1024,
     * then 3.00, giving "3.00M". An empty selection returns an empty string.
     */
    public String getTotalSizeText() {
        List<AttachImageItem> items = getItems();
        if (items == null || items.size() == 0) {
            return "";
        }
        int size = items.size();
        long sum = 0L;
        AttachImageItem item = null;
        for (int i = 0; i < size; i++) {
            item = items.get(i);
            sum += item.getFileSize();
        }
        return String.format(Locale.getDefault(), "%.2f", sum / 1024L / 1024.0d) + "M";
    }

    /**
     * Looks up the row's id and sets the origin flag on the first selected item with that id; rows
     * not in the selection are ignored.
     */
    public void setOriginAt(boolean isOrigin, int position) {
        ArrayList<AttachImageItem> items = this.selectedItems;
        if (position < 0 || items == null || items.isEmpty()) {
            return;
        }
        String id = getIdAt(position);
        int size = items.size();
        String itemId = null;
        for (int i = 0; i < size; i++) {
            itemId = items.get(i).getId();
            if (TextUtils.equals(itemId, id)) {
                items.get(i).setIsOrigin(isOrigin ? 1 : 0);
                return;
            }
        }
    }
}
