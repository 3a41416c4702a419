/*
 * Uploads the local images, then any local videos, for one post target on a worker thread and
 * reports the outcome through a main-side Handler. run walks the images in order. For each one it
 * reuses a cached remote URL or an already-compressed file, and otherwise compresses or uploads
 * the file. Each success rewrites the item's path to the remote one and calls updateItem so the
 * subclass can copy it into target. Any failure posts what=1 with the item index and stops the
 * whole run. Subclasses supply the request params, the per-item update and the final step once
 * everything is uploaded.
 */
package app.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.jallenia.arch.entities.UploadImageItem;
import com.jallenia.business.utils.UploadUtils;
import com.jallenia.utils.AppStorePrefs;
import com.jallenia.utils.BitmapUtils;
import com.jallenia.utils.JsonUtil;
import com.jallenia.utils.LogUtils;

import app.api2.ApiEndpoints;
import app.core.AppContext;
import storage.UrlUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 发表的时候，多张图片的上传处理，无论成功失败，都要用resultHandler来回调处理结果
*/
public abstract class BaseImageUploadTask<T> implements Runnable {
    /**
     * Entries are changed in place as uploads succeed: image paths become remote URLs and video
     * URLs are filled in. The callback receives this same list.
     */
    private List<UploadImageItem> images;
    private UploadCallback callback;

    public static final String logTag = "BaseSendToServerTask";

    /**
     * buildBaseParams is called here but its map is dropped, so the constructor sends nothing over
     * the network.
     */
    public BaseImageUploadTask(T target, List<UploadImageItem> images, UploadCallback callback) {
        this.target = target;
        this.images = images;
        this.callback = callback;

        buildBaseParams();
    }

    private T target;
    /**
     * Field initializers run before the constructor body whatever their position, so this Handler
     * exists before any sendResult call. Exceptions thrown by the callback are caught and logged,
     * so they never reach the Looper.
     */
    protected Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (callback == null) return;

            try {
                // what 0 is success: msg.obj is the shown message and the Bundle's "result" key
                // holds the server JSON. Any other what is a failure, with the failing item index
                // in arg1.
                if (msg.what == 0) {
                    Bundle b = msg.getData();
                    String json = b != null ? b.getString("result") : "";
                    callback.onSuccess(target, images, (String) msg.obj, json);
                } else {
                    callback.onFailure(msg.arg1, target, (String) msg.obj);
                }
            } catch (Throwable e) {
            	if (LogUtils.isLogEnabled()) {
            		LogUtils.error(logTag, e);
				}
                
            }
        }
    };


    // 统一处理公共参数
    protected ArrayMap<String, String> buildBaseParams() {
        // Every request carries the current uid and token read from AppContext at call time.
        ArrayMap<String, String> params = new ArrayMap<>(3);
        params.put("uid", String.valueOf(AppContext.getInstance().getUid()));
        params.put("token", AppContext.getInstance().getToken2());
        return params;
    }

    @Override
    public void run() {

        // An empty or null list goes straight to onAllUploaded with no upload and no failure.
        if (images == null || images.size() == 0) {
            onAllUploaded(target, images);
            return;
        }

        final int sz = images.size();

        try {
            for (int i = 0; i < sz; i++) {
                UploadImageItem itemInfo = images.get(i);

                // Only local paths are uploaded. Anything else is taken as an already uploaded
                // server URL and skipped.
                if (UrlUtils.isLocalPath(itemInfo.getImagePath())) {
					if (LogUtils.isLogEnabled()) {
						LogUtils.info(logTag, "开始上传第" + (i + 1) + "张图片 " + itemInfo.getImagePath());                    
					}

                    // A zero-size file fails the whole batch at this index instead of being
                    // skipped.
                    if (!itemInfo.checkFileValidate()) {
						if (LogUtils.isLogEnabled()) {
							LogUtils.info(logTag, "大小为0的非法图片");                        
						}
                        sendResult(1, i, "大小为0的非法图片");
                        return;
                    }

					// 检查图片是否已经上传过
                    final String cacheUrl = UploadedImageCache.get(itemInfo.getCacheKey());
                    // A cached value counts only if it is a remote URL. An empty entry or one that
                    // still points to a local file falls through to a real upload.
                    if (!TextUtils.isEmpty(cacheUrl) && !UrlUtils.isLocalPath(cacheUrl)) {
						if (LogUtils.isLogEnabled()) {
							LogUtils.info(logTag, "图片已经上传过 " + cacheUrl);                        
						}
                        itemInfo.setImagePath(cacheUrl);
                        updateItem(i, target, itemInfo);
                        continue;
                    }

					// 检查图片是否已经压缩过
                    final File compress = new File(itemInfo.getCompressPath());
                    // A non-empty compressed copy left by an earlier attempt is uploaded as is,
                    // which skips decoding and compressing again.
                    if (compress.exists() && compress.length() > 0) {
						if (LogUtils.isLogEnabled()) {
							LogUtils.info(logTag, "处理过的图片还存在 " + itemInfo.getCompressPath());
						}
                                         
                        itemInfo.setFileSize(compress.length());
                        // The upload helpers return true when they have already reported a
                        // failure, so run just returns. A false result means success and moves on
                        // to the next image.
                        if (uploadImageBytes(i, itemInfo, UrlUtils.readBytes(itemInfo.getCompressPath()))) {
                            return;
                        }

                        continue;
                    }

					// 压缩并保存当前图片
					if (LogUtils.isLogEnabled()) {
						LogUtils.info(logTag, "开始缩放压缩图片");
					}
                    
                    // 0 means the user did not ask for the original, so the image is scaled and
                    // maybe recompressed. Any other value uploads the source file untouched.
                    if (itemInfo.getIsOrigin() ==0) {
						// 缩放这张图片
                        final Bitmap bitmap = BitmapUtils.decodeScaledBitmap(itemInfo.getImagePath());
                        if (bitmap == null || bitmap.isRecycled()) {
                            // 出现错误
							if (LogUtils.isLogEnabled()) {
								LogUtils.info(logTag, "缩放压缩图片失败");
							}
                            
                            sendResult(1, i, "缩放压缩图片失败");
                            return;
                        }

						// 壓縮并传送给服务器
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        Bitmap.CompressFormat format = UrlUtils.getCompressFormat(itemInfo.getSuffix());
                        // The quality depends on the source file's size and dimensions (see
                        // getCompressQuality). A value of 100 means no recompression is needed.
                        int quality = getCompressQuality(itemInfo.getImagePath(), bitmap, format);
                        if (quality < 100) {
                            bitmap.compress(format, quality, baos);
                            bitmap.recycle();

                            byte[] bytes = baos.toByteArray();
                            if (LogUtils.isDebugEnabled()) {
                            	LogUtils.debug(logTag, "compress after size : " + (bytes != null ? bytes.length/1024 : 0));
							}
                            // The compressed bytes are written to getCompressPath before
                            // uploading, so a retry can reuse them through the check above.
                            final boolean bOk = bytes != null && saveCompressedImage(i, itemInfo, bytes);
                            if (bOk) {
                                if (uploadImageBytes(i, itemInfo, bytes)) {
                                    return;
                                }
                            } else if (bytes != null) {
                                return;
                            }
                        } else {
                            // Small sources (100 KB or less) give quality 100 and are sent as the
                            // original file without re-encoding.
                            if (uploadImageFile(i, itemInfo, new File(itemInfo.getImagePath()))) {
                                return;
                            }
                        }
                    } else {
                        // 用户选择原图时，直接上传原图。
                        if (uploadImageFile(i, itemInfo, new File(itemInfo.getImagePath()))) {
                            return;
                        }
                    }
                } else {
					// 是否服务器的图片URL
                    if (!TextUtils.isEmpty(itemInfo.getImagePath())) {
						if (LogUtils.isLogEnabled()) {
							LogUtils.info(logTag, "第" + (i + 1) + "张图片已经上传过，跳过，继续上传下一张 " + itemInfo.getImagePath());                        
						}
                    }
                }
            }

            // 最后一次校验，防止有不预期的异常
            for (int i = 0; i < sz; i++) {
                // After the loop, any path that is still local means that image never got a remote
                // URL, so the batch is reported as failed here before videos or onAllUploaded.
                final String imagePath = images.get(i).getImagePath();
                if (UrlUtils.isLocalPath(imagePath)) {
					if (LogUtils.isLogEnabled()) {
						LogUtils.info(logTag, "调用创建接口前检查：第" + (i + 1) + "张图片已经上传失败");                    
					}
                    
                    sendResult(1, i, "上传失败");
                    return;
                }
            }

			// 最后一次检验视频上传是否成功
            for (int i = 0; i < sz; i++) {
                final UploadImageItem item = images.get(i);
                // Videos are handled only after every image has a remote URL. A local video file
                // that is missing or empty fails at that index.
                if (item.isVideo()) {
                    if (UrlUtils.isLocalPath(item.getVideoFilePath())) {
                        // 是否本机的视频路径
                        final File file = new File(item.getVideoFilePath());
                        if (!file.exists() || file.length() <= 0) {
							if (LogUtils.isLogEnabled()) {
								LogUtils.info(logTag, "调用创建接口前检查：索引" + (i + 1) + " 视频不存在");                            
							}
                            
                            sendResult(1, i, "上传视频失败：文件不存在");
                            return;
                        }
                        if (uploadVideoFile(i, item, file)) {
                            return;
                        }
                    } else if (!TextUtils.isEmpty(item.getVideoFilePath())) {
                        // A non-local, non-empty video path is taken as an existing remote URL and
                        // copied into the video URL field.
                        item.setVideoUrl(item.getVideoFilePath());
						if (LogUtils.isLogEnabled()) {
							LogUtils.info(logTag, "第" + (i + 1) + "个视频已上传 " + item.getVideoFilePath());						                       
						}

                    }
                }
            }

			// 发送到服务器
            onAllUploaded(target,  images);
        } catch (Throwable e) {
        	if (LogUtils.isLogEnabled()) {
				LogUtils.report(logTag, e, "uploadImage");        		
			}
            // Index -1 marks a failure not tied to any one item, such as an exception thrown by a
            // helper or a subclass hook.
            sendResult(1, -1, "发生未知异常 ：" + e.getMessage());
        }
    }

    /**
     * Subclasses may override this to send images elsewhere. By default it is the base URL plus
     * "upload/image".
     */
    protected String getUploadUrl() {
        return AppContext.getInstance().getBaseUrl() + "upload/image";
    }


    /**
     * The params come from the subclass's createParams plus the duration, a fixed ".mp4" extension
     * and the API version, and the file is sent under the "file" form field.
     */
    private boolean uploadVideoFile(int index, UploadImageItem item, File file) {
        // 上传视频
        ArrayMap<String, String> params = createParams();
        params.put("duration", item.getVideoDuration() + "");
        params.put("ext", ".mp4");
        params.put("appid", AppContext.getApiVersion() + "");
        final UploadUtils.UploadResult response = UploadUtils.uploadFile(AppContext.getInstance().getBaseUrl() + ApiEndpoints.UPLOAD_VIDEO, params, "file", file);
        return handleVideoResponse(index, response);
    }

    /**
     * Streams the file from disk. It is used for originals and for sources small enough to skip
     * compression.
     */
    private boolean uploadImageFile(int index, UploadImageItem itemInfo, File file) {
        ArrayMap<String, String> builder = buildImageParams(itemInfo);
        final String url = getUploadUrl();
        final UploadUtils.UploadResult requester = UploadUtils.uploadFile(url, builder, itemInfo.getFormName(), file);
        return handleImageResponse(index, itemInfo, requester);
    }

    /**
     * Sends bytes already in memory, either a fresh compression result or a reused compressed
     * file, under the item's form field and file name.
     */
    private boolean uploadImageBytes(int index, UploadImageItem itemInfo, byte[] buf) {
        ArrayMap<String, String> params = buildImageParams(itemInfo);
        final String url = getUploadUrl();
        final UploadUtils.UploadResult result = UploadUtils.uploadBytes(url, params, itemInfo.getFormName(), itemInfo.getFileName(), buf);
        return handleImageResponse(index, itemInfo, result);
    }

    /**
     * Only original, non-GIF images get a "rotate" param, read from the file's orientation and
     * also stored on the item. Compressed images send none.
     */
    @NonNull
    private ArrayMap<String, String> buildImageParams(UploadImageItem itemInfo) {
        final ArrayMap<String, String> builder = createParams();
		// 旋转图片
        if (itemInfo.getIsOrigin() == 1 && !itemInfo.isGif()) {
			// 用户选择原图且不是gif图时，读取并上传图片的旋转角度。
            itemInfo.setOrientation(BitmapUtils.getOrientation(itemInfo.getImagePath()));
            builder.put("rotate", String.valueOf(itemInfo.getOrientation()));
        }

        builder.put("appid", AppContext.getApiVersion() + "");
		if (LogUtils.isLogEnabled()) {
			LogUtils.info(logTag, "开始上传文件到服务器 rotate = " + itemInfo.getOrientation());
		}
                        return builder;
    }

    /**
     * Returns false only after it has itself posted the failure, so the caller must not report it
     * again.
     */
    private boolean saveCompressedImage(int index, UploadImageItem itemInfo, byte[] bytes) {
        try {
            final String cacheFile = itemInfo.getCompressPath();
            // 需要保存在本地的文件名称， 这样子就可以下次重复使用了
            UrlUtils.writeBytes(bytes, cacheFile);
            // For scaled images the recorded file size is replaced by the compressed file's size,
            // which run also does when it reuses a compressed copy.
            if (itemInfo.getIsOrigin() == 0) {
                final File cache = new File(cacheFile);
                if (cache.exists()) {
                    itemInfo.setFileSize(cache.length());
                }
            }
        } catch (Exception e) {
        	if (LogUtils.isLogEnabled()) {
        		LogUtils.error("HomeActivity", e);
        	}
            
            
            sendResult(1, index, "上传文件失败后保存文件也失败");
            return false;
        }

        return true;
    }

    /**
     * 判断图片上传是否成功
     */
    private boolean handleImageResponse(int index, UploadImageItem itemInfo, UploadUtils.UploadResult result) {
        // A null result is treated like any failure: it is reported, and true stops the batch.
        if (result == null) {
            sendResult(1, index, "上传失败");
            return true;
        }

        if (result.getCode() == HttpURLConnection.HTTP_OK) {
			if (LogUtils.isLogEnabled()) {
				LogUtils.info(logTag, "上传文件到服务器成功 " + result.getBody());
			}
			
            // parseJson decides success even on HTTP 200. A body it cannot parse fails the item.
            if (itemInfo.parseJson(result.getBody())) {
                updateItem(index, target, itemInfo);
                // The key maps to the image path after parsing, which is what the cache check in
                // run later reuses to skip re-uploading the same source.
                UploadedImageCache.put(itemInfo.getCacheKey(), itemInfo.getImagePath()); // 缓存新获取到的本地 Image 对应到的远程 Image Path
            } else {
                sendResult(1, index, "上传文件到服务器失败: 解析图片返回JSON数据出错");
                return true;
            }
        } else {
			if (LogUtils.isLogEnabled()) {
				LogUtils.info(logTag, "上传文件到服务器失败 " + result.getBody());
			}
			
            sendResult(1, index, "上传文件到服务器失败: " + result.getBody());
            return true;
        }

        return false;
    }

    /**
     * 判断视频是否上传成功
     */
    private boolean handleVideoResponse(int index, UploadUtils.UploadResult result) {

        if (result == null) {
            sendResult(1, index, "上传失败");
            return true;
        }

        if (result.getCode() == HttpURLConnection.HTTP_OK) {
			if (LogUtils.isLogEnabled()) {
				LogUtils.info(logTag, "上传视频到服务器成功 " + result.getBody());
			}
			
            try {
                // The video URL is the response's "url" field. optString yields an empty string if
                // the key is absent, and that is still treated as success.
                JSONObject jsonObject = new JSONObject(result.getBody());
                final String url = jsonObject.optString("url");
                images.get(index).setVideoUrl(url);
                updateItem(index, target, images.get(index));
                // Stores a mapping from the remote video URL back to the local file path in app
                // preferences.
                AppStorePrefs.putString(url, images.get(index).getVideoFilePath());
            } catch (JSONException e) {
                e.printStackTrace();
                sendResult(1, index, "上传视频到服务器失败: 解析视频返回JSON数据出错");
                return true;
            }
        } else {
			if (LogUtils.isLogEnabled()) {
				LogUtils.info(logTag, "上传视频到服务器失败 " + result.getBody());
			}
			
            sendResult(1, index, "上传视频到服务器失败: " + result.getBody());
            return true;
        }

        return false;
    }

    /**
     * 告诉主流程图片上传出错， 回调失败方法
     */
    protected void sendResult(int what, int index, String error) {
        // what 1 always logs the error. Other failure codes log only when logging is enabled.
        if (what == 1) {
            LogUtils.info(logTag, error);
        } else {
            if (LogUtils.isLogEnabled()) {
                LogUtils.info(logTag, "创建失败 " + error);
            }
        }

        // Delivered on the Handler's thread, where the callback's onFailure gets arg1 as the code
        // argument.
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = index;
        msg.obj = error;
        resultHandler.sendMessage(msg);
    }


    /**
     * 告诉上传成功
     */
    protected void notifySuccess(String resultJson) {
        // A shortcut for subclasses that only need to pass the server JSON, with empty message and
        // description.
        postSuccess("", "", resultJson);
    }

    /**
     * 告诉主流程图片都上传成功了
     */
    protected void postSuccess(String showerror, String showMsg, String resultJson) {
		if (LogUtils.isLogEnabled()) {
			LogUtils.info(logTag, "创建成功 " + showMsg);
		}
        
        // what 0 with the message in obj and the description and JSON in the Bundle, which is
        // exactly what resultHandler reads for onSuccess.
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = showMsg;

        Bundle b = new Bundle();
        b.putString("desc", showerror);
        b.putString("result", resultJson);
        msg.setData(b);
        resultHandler.sendMessage(msg);

        if (JsonUtil.getJsonType(resultJson) == JsonUtil.JSON_TYPE.JSON_TYPE_OBJECT) {
            String appAlter = "";
            try {
                JSONObject jsonObject = new JSONObject(resultJson);
                appAlter =  jsonObject.optString("AppAlert");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Examples: an 80 KB file gives 100, meaning upload unchanged. A 500 KB file at 1000x1000
     * gives 70. A 2048 KB file gives 50 whatever its size in pixels. A 6000 KB file gives 40.
     */
    protected int getCompressQuality(final String sourcePath, final Bitmap bitmap, Bitmap.CompressFormat format) {
        // 压缩规则1.图片不超过100K，不压缩
        // 压缩规则2.图片宽高都>1242或者大小>1M：大小>5M时压缩质量到40%，否则压缩到50%
        // 压缩规则3.其余情况压缩质量到70%
        File imageFile = new File(sourcePath);

        long sourceSizeKb = imageFile.length() / 1024;

        int compressQuality;
        if (sourceSizeKb <= 100) {
            compressQuality = 100; // 重置 100%
        } else {
            BitmapFactory.Options opts = com.jallenia.utils.BitmapUtils.decodeBounds(sourcePath);
            // && binds tighter than ||, so this is true when both sides exceed 1242 pixels, or
            // when the file alone exceeds 1024 KB.
            if (opts.outWidth > 1242 && opts.outHeight > 1242 || sourceSizeKb > 1024) {
                if (sourceSizeKb > 1024 * 5) {
                    compressQuality = 40;
                } else {
                    compressQuality = 50;
                }

            } else {
                compressQuality = 70;
            }
        }
        if (LogUtils.isDebugEnabled()) {
            LogUtils.debug(logTag, "getCompressQuality " + compressQuality+" size : "+sourceSizeKb);
        }
        
        return compressQuality;
    }

    /**
     * Called once per successful upload, with the item's path already set to the remote URL.
     */
    protected abstract void updateItem(int index, T target, UploadImageItem itemInfo);
    protected abstract void onAllUploaded(T target, List<UploadImageItem> itemList);

    protected abstract ArrayMap<String, String> createParams();

}
