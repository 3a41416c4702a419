package com.jallenia.push.notification;

import android.app.Notification;
import android.app.Notification.Builder;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.android.api.CustomMessage;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.arch.entities.PicUrl.PicType;
import com.jallenia.huazhi.R;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.TimeUtils;
import com.jallenia.utils.LogUtils;

import app.core.AppContext;
import app.db.schema.NotificationTable;
import image.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Builds and posts push notifications. Every PendingIntent takes a fresh request code, so two
 * intents with the same action and package do not share one PendingIntent, and FLAG_UPDATE_CURRENT
 * does not overwrite another notification's extras.
 */
public class PushNotificationBuilder {
    private static final String TAG = "c";
    public static final int ANNOUNCEMENT_ID = 1;
    /**
     * Computed once when the class loads. For example, 48dp at density 2 gives 96px, and all large
     * icons are scaled to that square.
     */
    private static int iconSize = ScreenUtils.dpToPx(48f);

    private static int requestCode;
    /**
     * Fixed id: each showTypedNotification call replaces the previous typed notification instead
     * of adding another.
     */
    private static int defaultNotifyId = 120;

    /**
     * 加载用于显示在通知栏的图标
     */
    private static Bitmap loadScaledIcon(Context context, int resId) {
        // Decodes the resource and scales it to an iconSize square.
        int size = iconSize;
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), resId);
        Bitmap scaled = Bitmap.createScaledBitmap(source, size, size, true);
        // createScaledBitmap can return the source itself when the size already matches, so the
        // source is recycled only when a new bitmap came back.
        if (scaled != source) {
            source.recycle();
        }
        return scaled;
    }

    public static Notification buildPushNotification(Context context, PushNews pushNews) {
        // unReadCount 0 makes the text prefix come from the stored count for entityId. entityId is
        // also the id carried by the delete intent.
        Builder builder = getBaseNotifyBuilder(context, 0, null, pushNews.alert, pushNews.alert, pushNews.entityId);

        Intent intent = new Intent("com.jallenia.huazhi.notification");
        intent.setPackage(AppContext.getInstance().getApplication().getPackageName());
        // 所有动作都使用相同的参数
        switch (pushNews.action) {
        case 11:
        case 12:
        case 13:
        case 14:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 27:
        case 28:
        case 91:
            break;
        default:
            break;
        }
        // PARAM_TYPE 1 goes with a PUSH_NEWS extra. showTypedNotification uses 4 with a "type"
        // extra on the same action.
        intent.putExtra("PARAM_TYPE", 1);
        intent.putExtra("PUSH_NEWS", pushNews);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, nextRequestCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        return builder.build();
    }

    /**
     * 获取下一个可用的requestCode
     *
     * @return code
     */
    public static int nextRequestCode() {
        // Shared counter. Wraps to 0 on reaching Integer.MAX_VALUE, so it never goes negative. The
        // sequence runs 1, 2, … MAX_VALUE-1, 0, 1.
        requestCode++;
        if (requestCode == Integer.MAX_VALUE) {
            requestCode = 0;
        }
        return requestCode;
    }

    /**
     * Builder on the HuaZhi channel, with the app icon scaled to iconSize as its large icon.
     */
    private static Builder createIconNotificationBuilder(Context context, String title, String content) {
        Bitmap defaultLargeIcon = loadScaledIcon(context, R.drawable.icon);
        return createNotificationBuilder(context, title, content, "HuaZhi", defaultLargeIcon);
    }

    /**
     * An empty title becomes "花枝", and a null or empty content becomes "". groupKey is used only
     * as the channel id. The group is always "HuaZhi".
     */
    private static Builder createNotificationBuilder(Context context, String title, String content, String groupKey,
            Bitmap defaultLargeIcon) {
        Builder builder = new Notification.Builder(context);
        builder.setTicker(content);
        builder.setContentTitle(TextUtils.isEmpty(title) ? "花枝"
                : title);
        builder.setContentText(TextUtils.isEmpty(content) ? "" : content);
        builder.setSmallIcon(R.drawable.jpush_notification_icon);
        if (defaultLargeIcon != null) {
            builder.setLargeIcon(defaultLargeIcon);
        }
        builder.setWhen(TimeUtils.getCurrentMillis());
        // 设置分组
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            builder.setGroup("HuaZhi");
        }
        // Only sets the id. The channel itself is created just before notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(groupKey);
        }
        // 通知栏点击可删除
        builder.setAutoCancel(true);
        return builder;
    }

    /**
     * 显示自定义消息通知
     */
    public static void showCustomNotification(Context context, CustomMessage msg, @Nullable NotificationExtModel model,
            Intent intent) {
        // No large icon here. It is set after the picture loads, or left unset.
        Builder builder = createNotificationBuilder(context, msg.title, msg.message, "HuaZhi", null);
        // 设置点击事件
        PendingIntent pendingIntent = PendingIntent.getActivity(context, nextRequestCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        // The id is the current time truncated to int, so messages posted in different
        // milliseconds stack instead of replacing each other. The value may be negative.
        int notificationId = (int) System.currentTimeMillis();
        // With a picture, posting waits for the image loader. A failed load falls back to the app
        // icon, and a cancelled load posts nothing.
        if (model != null && model.getPicUrl() != null) {
            PicUrl picUrl = model.getPicUrl();
            String url = picUrl.getUrlBySize(iconSize, PicType.HEADER);
            ImageSize imageSize = new ImageSize(iconSize, iconSize);
            ImageLoader.load(imageSize, picUrl, url, R.drawable.lose_img, iconSize, iconSize,
                    createLoadListener(context, builder, notificationId, "HuaZhi"));
        } else {
            showNotification(null, builder, context, notificationId, "HuaZhi");
        }
    }

    /**
     * Text prefix rules. unReadCount 1 gives no prefix. unReadCount 0 uses the stored count for
     * notificationId, with no prefix when that count is 0. A larger count gives "[5条]" for 5 and
     * "[999+条]" for 1200.
     */
    private static Builder getBaseNotifyBuilder(Context context, int unReadCount, String title, String text,
            String ticker, int notificationId) {
        Builder builder = new Notification.Builder(context);

        builder.setContentTitle(TextUtils.isEmpty(title) ? "星语" : title);
        builder.setTicker(ticker);

        if (LogUtils.isDebugEnabled()) {
            LogUtils.debug(TAG, "getBaseNotifyBuilder unread : " + unReadCount);
        }
        String perfix;
        if (unReadCount == 1) {
            perfix = "";
        } else if (unReadCount == 0) {
            int unReadNotificationCount = NotificationTable.getCountByNid(notificationId);
            if (unReadNotificationCount == 0) {
                perfix = "";
            } else {
                perfix = unReadNotificationCount < 999 ? ("[" + unReadNotificationCount + "条]") : "[999+条]";
            }
        } else {
            perfix = unReadCount > 999 ? "[999+条]" : ("[" + unReadCount + "条]");
        }
        builder.setContentText(perfix + text);
        // The second argument is the icon level.
        builder.setSmallIcon(R.drawable.jpush_notification_icon, 1);
        builder.setWhen(TimeUtils.getCurrentMillis());
        // Swiping the notification away broadcasts its notificationId. It takes its own request
        // code.
        Intent intent = new Intent("com.jallenia.huazhi.cancelnotification");
        intent.setPackage(AppContext.getInstance().getApplication().getPackageName());
        intent.putExtra("notificationId", notificationId);
        PendingIntent deleteIntent = PendingIntent.getBroadcast(context, nextRequestCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setDeleteIntent(deleteIntent);
        return builder;
    }

    /**
     * 显示类型的通知
     */
    public static void showTypedNotification(Context context, String content, int type) {
        // Titled with the app name, with the app icon as large icon, and posted under
        // defaultNotifyId.
        Builder builder = createNotificationBuilder(context, AppInfoUtils.getString(R.string.app_name),
                content, "HuaZhi", loadScaledIcon(context, R.drawable.icon));

        Intent intent = new Intent("com.jallenia.huazhi.notification");
        intent.setPackage(AppContext.getInstance().getApplication().getPackageName());
        intent.putExtra("PARAM_TYPE", 4);
        intent.putExtra("type", type);

        PendingIntent contentIntent = PendingIntent.getBroadcast(context, nextRequestCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);

        Notification notification = builder.build();

        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel must exist before notify on O and later. Creating it again keeps the
        // existing channel's importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                    new NotificationChannel("HuaZhi", "HuaZhi", NotificationManager.IMPORTANCE_HIGH));
        }

        if (manager != null) {
            manager.notify(defaultNotifyId, notification);
        }
    }

    /**
     * Posts the notification once the image result arrives.
     */
    private static ImageLoadingListener createLoadListener(Context context, Builder builder, int notificationId,
            String groupKey) {
        return new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String url, View view, FailReason failReason) {
                if (LogUtils.isDebugEnabled()) {
                    LogUtils.debug(TAG, TAG + " onLoadingComplete url = " + url + " failReasonType = " + failReason.getType());
                }

                // Falls back to the app icon. Unlike the success path, this path also plays the
                // alert and increments the stored count for the id.
                showNotificationWithIcon(context, builder, notificationId, R.drawable.icon);
            }

            @Override
            public void onLoadingComplete(String url, View view, Bitmap bitmap) {
                if (LogUtils.isDebugEnabled()) {
                    LogUtils.debug(TAG, TAG + " onLoadingComplete url = " + url);
                }
                showNotification(bitmap, builder, context, notificationId, groupKey);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                // Nothing is posted for a cancelled load.
                if (LogUtils.isDebugEnabled()) {
                    LogUtils.debug(TAG, TAG + " onLoadingCancelled url = " + s);
                }
            }
        };
    }

    /**
     * 显示通知到通知栏
     */
    private static void showNotification(Bitmap largeIcon, Builder builder, Context context, int notificationId,
            String groupKey) {
        if (LogUtils.isInfoEnabled()) {
            LogUtils.info(TAG, TAG + " showNotification notificationId = " + notificationId);
        }
        if (largeIcon != null) {
            // A bitmap already iconSize square is used as is. Any other size is rescaled.
            if (largeIcon.getWidth() == iconSize && largeIcon.getHeight() == iconSize) {
                builder.setLargeIcon(largeIcon);
            } else {
                int size = iconSize;
                Bitmap scaledIcon = Bitmap.createScaledBitmap(largeIcon, size, size, true);
                builder.setLargeIcon(scaledIcon);
            }
        }

        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel named groupKey is created before posting, because O and later need the
        // channel to exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(groupKey, groupKey, NotificationManager.IMPORTANCE_HIGH));
        }

        if (notificationManager != null) {
            notificationManager.notify(notificationId, notification);
        }

        if(LogUtils.isInfoEnabled()) {
            LogUtils.info(TAG, TAG+" showNotification 通知已经显示在通知栏");
        }
    }

    /**
     * Posts with a resource icon. It then plays the alert and bumps the NotificationTable count
     * that getBaseNotifyBuilder reads through getCountByNid.
     */
    private static void showNotificationWithIcon(Context context, Builder builder, int notificationId,
            int defaultIconId) {
        if (LogUtils.isInfoEnabled()) {
            LogUtils.info(TAG, TAG + " setLargeIcon2 notificationId = " + notificationId);
        }
        Bitmap icon = loadScaledIcon(context, defaultIconId);
        builder.setLargeIcon(icon);

        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(notificationId, notification);
        }
        NotificationHelper.getInstance().playAlert(-1);
        NotificationTable.increment(notificationId);
        if (LogUtils.isInfoEnabled()) {
            LogUtils.info(TAG, TAG + " setLargeIcon2 通知已经显示在通知栏");
        }
    }
}
