/*
 * Shares a ShareMsg to Weibo as text plus one image through the Weibo SDK, which is installed with
 * the app's auth settings when the sender is built. share works out the image size, loads the icon
 * in the background and sends the message from either load callback. The result intent must then
 * be passed back through handleWeiboIntent. The context must be an Activity, because the SDK share
 * handler is built from it.
 */
package com.jallenia.shares;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.arch.entities.ShareMsg;
import com.jallenia.utils.ScreenUtils;

import api.AppConfig;
import com.jallenia.huazhi.R;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import image.ImageLoader;

public class WeiboShareSender implements ShareHandler {

    private Context context;

    private WbShareHandler shareHandler;

    public WeiboShareSender(Context context) {
        this.context = context;
        initSdk(context);
    }

    private void initSdk(Context context) {
        WbSdk.install(context, new AuthInfo(context, AppConfig.getSecondaryAppId(), AppConfig.getRedirectUrl(), AppConfig.getAuthScope()));
        shareHandler = new WbShareHandler((Activity) context);
        shareHandler.registerApp();
        shareHandler.setProgressColor(0xff0000);
    }

    @Override
    public boolean share(final ShareMsg msg) {
        PicUrl picUrl = new PicUrl(msg.getIcon());

        String oriUrl = picUrl.getUrlBySize(ScreenUtils.dpToPx(128), PicUrl.PicType.DYNAMIC);
        // Width and height start at 128 dp. Content type 1 instead keeps the image at most 720 dp
        // tall, with a 9:16 width. Example with 720 dp = 1440 px: an imgHeight of 2000 or 0 gives
        // 810 by 1440 px, and an imgHeight of 600 gives 337 by 600 px.
        int size = ScreenUtils.dpToPx(128);
        int resSize = ScreenUtils.dpToPx(128);

        if (msg.getShareContentType() == 1) {
            int imgHeight = msg.getImgHeight();
            resSize = imgHeight > ScreenUtils.dpToPx(720) ? ScreenUtils.dpToPx(720) : imgHeight;
            if (resSize == 0) {
                resSize = ScreenUtils.dpToPx(720);
            }
            size = (int) (resSize * 9 / 16f);
        }

        ImageSize targetSize = new ImageSize(size, resSize);

        final int thumbWidth = size;
        final int thumbHeight = resSize;

        ImageLoader.loadImage(targetSize, picUrl, oriUrl, R.drawable.icon, thumbWidth, thumbHeight, new ImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On failure the app icon is cropped to the computed size, so the share still goes
                // out. A successful load is sent unchanged.
                Bitmap bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon), thumbWidth, thumbHeight);
                sendMultiMessage(bitmap, msg);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                sendMultiMessage(loadedImage, msg);
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        // Returns true as soon as the load is started, whatever its outcome.
        return true;
    }

    private void sendMultiMessage(Bitmap bitmap, ShareMsg msg) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = buildTextObject(msg);
        weiboMessage.imageObject = buildImageObject(bitmap);

        shareHandler.shareMessage(weiboMessage, false);
    }

    private ImageObject buildImageObject(Bitmap bitmap) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    private TextObject buildTextObject(ShareMsg msg) {
        TextObject textObject = new TextObject();
        // Content and URL are joined with no separator between them.
        textObject.text = msg.getContent() + msg.getUrl();
        return textObject;
    }

    @Override
    public void handleWeiboIntent(Intent intent, WbShareCallback callback) {
        // Lets the SDK read the share result from the intent and report it to the callback.
        shareHandler.doResultIntent(intent, callback);
    }
}
