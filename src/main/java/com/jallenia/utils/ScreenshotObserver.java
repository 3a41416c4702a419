/*
 * Watches the internal and external MediaStore image tables and, when either changes, looks up the
 * most recently added image and shows a warning toast if its path looks like a screenshot. The
 * lifecycle is create, then register with a Context, then unregister or destroy; destroy also
 * clears the observers and stops the background thread, so observing again needs a new instance.
 * Change callbacks run on a dedicated HandlerThread, and queries only run while AppContext reports
 * a nonzero user id. A path counts as a screenshot when it ends in jpeg, jpg or png and contains a
 * built-in or caller-supplied keyword.
 */
package com.jallenia.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.List;

import app.core.AppContext;

public class ScreenshotObserver {

    //截屏关键字
    private static final String[] SCREENSHOT_KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap",
            "截屏"
    };

    //媒体
    private static final String[] MEDIA_COLUMNS = {MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN};
    private static final String TAG = ScreenshotObserver.class.getSimpleName();
    private ContentObserver internalObserver;
    private ContentObserver externalObserver;
    private HandlerThread thread;
    /**
     * Optional extra keywords, may be null; they are matched as-is against the lowercased path, so
     * a keyword containing uppercase letters never matches.
     */
    private List<String> customKeywords;

    //创建此观察器
    public static ScreenshotObserver create(List<String> customKeywords) {
        // The constructor only stores the keywords; initObservers must run before register,
        // because it builds the observers that register passes on.
        ScreenshotObserver observer = new ScreenshotObserver(customKeywords);
        observer.initObservers();
        return observer;
    }

    /**
     * The null-tolerant static wrappers let callers pass a field that may not have been created
     * yet.
     */
    public static void register(ScreenshotObserver observer, Context context) {
        if (observer == null) {
            return;
        }
        observer.registerObservers(context);
    }

    public static void unregister(ScreenshotObserver observer, Context context) {
        if (observer == null) {
            return;
        }
        observer.unregisterObservers(context);
    }

    public static void destroy(ScreenshotObserver observer, Context context) {
        if (observer == null) {
            return;
        }
        // Unregisters first, then drops the observers and quits the thread, so no new change
        // callback is delivered to a stopped looper.
        observer.release(context);
    }

    private ScreenshotObserver(List<String> customKeywords) {
        this.customKeywords = customKeywords;
    }

    private void initObservers() {
        //创建线程
        thread = new HandlerThread("Screenshot_Observer");
        // The thread is started here and quit in release. onChange runs on it, off the main
        // thread.
        thread.start();
        // The looper exists only after start(), so the Handler must be created after it; both
        // observers post to this one thread, so their callbacks never run at the same time.
        Handler handler = new Handler(thread.getLooper());
        internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);
    }

    //注册观察
    private void registerObservers(Context context) {
        // notifyForDescendants is false, so only changes reported for exactly this table URI
        // trigger the observer.
        context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, internalObserver);
        context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, externalObserver);
    }

    //注销
    private void unregisterObservers(Context context) {
        // The null checks let this run after release has already cleared the fields.
        if (internalObserver != null) {
            context.getContentResolver().unregisterContentObserver(internalObserver);
        }
        if (externalObserver != null) {
            context.getContentResolver().unregisterContentObserver(externalObserver);
        }
    }

    //释放资源
    private void release(Context context) {
        unregisterObservers(context);
        internalObserver = null;
        externalObserver = null;
        if (thread != null) {
            thread.quit();
            thread = null;
        }
    }

    //媒体观察者
    private class MediaObserver extends ContentObserver {
        private Uri uri;

        MediaObserver(Uri uri, Handler handler) {
            super(handler);
            this.uri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if(LogUtils.isDebugEnabled()) {
                LogUtils.log(TAG, uri.toString());
            }
            // The notified URI's details are ignored: each notification re-queries the newest row
            // of its table, so several notifications for one insert show the toast once each.
            queryLatestImage(uri);
        }
    }

    //查询最新的图片
    private void queryLatestImage(Uri uri) {
        Cursor cursor = null;
        try {
            // Nothing is queried while the user id is 0.
            if (AppContext.getInstance().getUserId() != 0) {
                // The sort order string carries "limit 1", so only the row with the newest
                // DATE_ADDED is returned.
                cursor = AppContext.getInstance().getContentResolver().query(uri, MEDIA_COLUMNS, null, null, MediaStore.Images.Media.DATE_ADDED + " desc limit 1");
                if (cursor == null) {
                    return;
                }
                // An empty table leaves moveToFirst false, and nothing is reported.
                if (cursor.moveToFirst()) {
                    int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    int dateColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                    String path = cursor.getString(pathColumn);
                    long dateAdd = cursor.getLong(dateColumn);
                    handleMediaRow(path, dateAdd);
                }
            }
        } catch (Exception e) {
            if(LogUtils.isEnabled()) {
                LogUtils.log(TAG, e);
            }
        } finally {
            // Closing in finally also covers the exception path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    //处理媒体列数据判断截屏判断
    private void handleMediaRow(String path, long dateTaken) {
        // Only the path decides; dateTaken is used just in the debug log.
        if (isScreenshot(path, dateTaken)) {
            //弹出Toast,超管账号截屏需提示
            ToastUtils.showToast("当前为超管账号，截屏包含内部信息，图片仅限内部使用，请勿公开发布。如果发布请切换为普通账号截屏");
            if(LogUtils.isDebugEnabled()) {
                LogUtils.log(TAG, "handleMediaRowData " + path + " " + dateTaken);
            }
        } else {
            if(LogUtils.isDebugEnabled()) {
                LogUtils.log(TAG, "handleMediaRowData Not screenshot event " + path);
            }
        }
    }

    //是否为截屏
    private boolean isScreenshot(String path, long dateTaken) {
        // A null or empty path is never a screenshot.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Lowercasing makes the extension and built-in keyword checks case-insensitive:
        // ".../Screenshots/Screenshot_1.PNG" becomes ".../screenshots/screenshot_1.png" and
        // matches "screenshot".
        path = path.toLowerCase();
        // Any other image type, such as webp, is rejected before the keywords are checked.
        if (!path.endsWith("jpeg") && !path.endsWith("jpg") && !path.endsWith("png")) {
            return false;
        }
        for (String keyWork : SCREENSHOT_KEYWORDS) {
            if (path.contains(keyWork)) {
                return true;
            }
        }

        // Custom keywords are checked only after none of the built-in ones matched; null means
        // there are none.
        if (customKeywords != null) {
            for (int i = 0; i < customKeywords.size(); i++) {
                if (path.contains(customKeywords.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

}
