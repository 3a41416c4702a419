/*
 * Sends a ShareMsg to WeChat as a link card or an image through the WeChat OpenSDK, which is
 * registered with the app id when the sender is built. share checks that WeChat is installed, then
 * loads a 128 dp thumbnail of the message icon in the background. Either outcome of the load ends
 * in sendWxMessage, which sizes the thumbnail, builds the request and sends it to the chat or
 * timeline scene.
 */
package com.jallenia.shares;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.arch.entities.ShareMsg;
import com.jallenia.utils.BitmapUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;

import api.AppConfig;
import com.jallenia.huazhi.R;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import image.ImageLoader;

public class WeChatShareSender implements ShareHandler {

    private Context context;
    private IWXAPI wxApi;

    public WeChatShareSender(Context context) {
        this.context = context;
        registerWx();
    }

    private void registerWx() {
        String wxAppId = AppConfig.getWxAppId();
        wxApi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        wxApi.registerApp(wxAppId);
    }

    @Override
    public boolean share(final ShareMsg msg) {
        if (LogUtils.isDebug()) {
            LogUtils.log("testShare", "shareToWX= "+ShareMsg.createShareMsg(msg));
        }
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showToast("请先安装微信客户端再进行分享");
            return false;
        }
        PicUrl picUrl = new PicUrl(msg.getIcon());

        // Asks the PicUrl for a variant sized for 128 dp, then loads it at that size with the app
        // icon as placeholder.
        String oriUrl = picUrl.getUrlBySize(ScreenUtils.dpToPx(128), PicUrl.PicType.DYNAMIC);

        ImageSize targetSize = new ImageSize(ScreenUtils.dpToPx(128), ScreenUtils.dpToPx(128));

        ImageLoader.loadImage(targetSize, picUrl, oriUrl, R.drawable.icon, ScreenUtils.dpToPx(128), ScreenUtils.dpToPx(128), new ImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed load still shares, using the app icon cropped to 128 by 128 pixels.
                Bitmap bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon), 128, 128);
                sendWxMessage(bitmap, msg);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Bitmap bitmap = ThumbnailUtils.extractThumbnail(loadedImage, 128, 128);
                sendWxMessage(bitmap, msg);
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        // Returns before the image arrives, so true means only that WeChat is installed and
        // loading began.
        return true;
    }

    private void sendWxMessage(Bitmap bitmap, ShareMsg msg) {
        if (LogUtils.isDebug()) {
            LogUtils.log("testShare", "onLoadingComplete= "+ShareMsg.createShareMsg(msg));
        }
        try {
            int imgHeight = msg.getImgHeight();
            int size = 300;
            int resSize = 300;
            WXMediaMessage.IMediaObject object;
            // For content type 1 the icon is a local file path, and the loaded thumbnail is
            // replaced by that file. Its thumb keeps a 9:16 shape at most 75 dp tall. Example with
            // 75 dp = 225 px: an imgHeight of 1000 or 0 gives 126 by 225 px, and an imgHeight of
            // 100 gives 56 by 100 px (100 * 9 / 16 = 56.25, cast down).
            if (msg.getShareContentType() == 1) {
                WXImageObject imageObject = new WXImageObject();
                imageObject.imagePath = msg.getIcon();
                bitmap = BitmapUtils.decodeFile(msg.getIcon());
                resSize = imgHeight > ScreenUtils.dpToPx(75) || imgHeight == 0 ? ScreenUtils.dpToPx(75) : imgHeight;
                size = (int) (resSize * 9 / 16f);
                object = imageObject;
            } else {
                WXWebpageObject pageObject = new WXWebpageObject();
                pageObject.webpageUrl = msg.getUrl();
                // A link card falls back to the app icon, and its thumb is scaled to 300 by 300
                // px.
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
                }
                object = pageObject;
            }

            Bitmap result = bitmap;
            if (bitmap != null) {
                result = Bitmap.createScaledBitmap(bitmap, size, resSize, true);
                // createScaledBitmap returns the same bitmap when the size already matches, so the
                // source is recycled only when a new one was made.
                if (result != bitmap) {
                    bitmap.recycle();
                }
            }

            WXMediaMessage message = new WXMediaMessage(object);
            message.title = msg.getTitle();
            message.description = msg.getContent();
            message.setThumbImage(result);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = message;
            // Only WXF goes to a chat. WXT and any other type go to the timeline.
            req.scene = TextUtils.equals(msg.getShareType(), "WXF") ?
                    SendMessageToWX.Req.WXSceneSession :
                    SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        } catch (Exception e) {
            if (LogUtils.isDebug()) {
                LogUtils.log("HomeActivity", e);
            }
        }
    }

}
