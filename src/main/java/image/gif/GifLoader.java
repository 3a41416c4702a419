/*
 * Loads an animated GIF as a GifDrawable and hands it to a GifLoadCallback, while toggling an
 * optional loading or progress view. loadWithSize may first put a cached still Bitmap on the view
 * as a placeholder. It then always goes to downloadGif, which tries the in-memory GIF cache, then
 * a local file path, then an OkGo download to a file. Every file result goes through
 * GifDecodeTask, which decodes off the main thread, stores the drawable in the shared
 * ImageCacheManager under the URL so later loads hit memory, and reports in onPostExecute. The GIF
 * itself reaches the caller only through the callback; this class never sets it on the view.
 */
package image.gif;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.lzy.okgo.cache.CacheMode;
import com.jallenia.arch.OnImageInfo;
import com.jallenia.lib.widgets.PhotoProgressBar;
import com.jallenia.network.api.NetworkUtils;
import com.jallenia.utils.ImageCacheManager;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.TaskManager;
import com.jallenia.utils.ToastUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.utils.HttpUtils;

import app.net.HttpRequestUtils;

import storage.StorageUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;
import pl.droidsonroids.gif.GifImageView;

/**
 * GIF 加载类
 *
 */
public class GifLoader {
    private static final String TAG = "GifLoader";

    private GifLoader() {
    }

    /**
     * Takes the target size from imageInfo's real width and height and passes it on, so imageInfo
     * must be non-null.
     */
    public static void load(Object tag, GifImageView gifView, View loadingView,
                            OnImageInfo imageInfo, String cacheKey, String gifUrl, GifLoadCallback callback) {
        loadWithSize(tag, gifView, loadingView, imageInfo.getRealWidth(), imageInfo.getRealHeight(), cacheKey, gifUrl, callback);
    }

    /**
     * Returns silently, with no callback, when gifView or cacheKey is null. The placeholder Bitmap
     * is looked up by cacheKey, while the GIF cache inside downloadGif is keyed by gifUrl, so the
     * two lookups can differ for the same item.
     */
    public static void loadWithSize(Object tag, GifImageView gifView, View loadingView,
                                    int width, int height, String cacheKey, String gifUrl, GifLoadCallback callback) {
        // 下载GIF图片文件，结果通过回调返回
        if (LogUtils.isDebugEnabled()) LogUtils.debug(TAG, "downloadGifMovie gif url = " + gifUrl);
        if (null == gifView || null == cacheKey) {
            return;
        }
        // 尝试从缓存中获取Bitmap
        Bitmap bitmap = ImageCacheManager.getInstance().getBitmap(cacheKey);
        // A cached still frame is only a placeholder; both branches still start the GIF load.
        if (null != bitmap) {
            // 显示静态图占位
            gifView.setImageBitmap(bitmap);
            downloadGif(tag, loadingView, cacheKey, gifUrl, callback);
        } else {
            downloadGif(tag, loadingView, cacheKey, gifUrl, callback);
        }
    }


    /**
     * Lookup order is the memory cache (keyed by url), then the local file, then the network. A
     * memory hit calls callback synchronously, so callback must be non-null there. With no network
     * the failure is reported synchronously too; the other paths report later.
     */
    private static void downloadGif(Object tag, final View loadingView, final String cacheKey,
                                    final String gifUrl, final GifLoadCallback callback) {
        // 先从内存取
        GifDrawable gifDrawable = ImageCacheManager.getInstance().getGif(gifUrl);
        if (null != gifDrawable) {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            callback.onSuccess(cacheKey, gifUrl, gifDrawable);
            return;
        }

        // 再从本地取
        if (gifUrl.startsWith(File.separator)) {
            File file = new File(gifUrl);
            if (file.exists()) {
                new GifDecodeTask(true, cacheKey, gifUrl, file, callback).execute();
                return;
            }
        }

        // 从网络加载
        if (NetworkUtils.isNetworkAvailable()) {
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            ((GetRequest) OkGo.get(gifUrl)
                    .headers("Accept-Encoding", "identity")// 不采用压缩方式
                    .tag(HttpRequestUtils.unwrapTag(tag))
                    .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST))
                    .execute(new FileCallback(StorageUtils.getDownloadDir(), HttpUtils.getNetFileName(null, gifUrl)) {


                        @Override
                        public void onCacheSuccess(File file, Call call) {
                            super.onCacheSuccess(file, call);
                            if (LogUtils.isDebugEnabled()) LogUtils.debug(TAG, "onCacheSuccess gif url = " + gifUrl);
                            if (loadingView != null) {
                                loadingView.setVisibility(View.GONE);
                            }
                            // A null cached file ends here: the loading view is already hidden,
                            // and no callback fires.
                            if (file == null) {
                                return;
                            }
                            new GifDecodeTask(true, cacheKey, gifUrl, file, callback).execute();
                        }

                        @Override
                        public void onSuccess(File file, Call call, Response response) {
                            if (LogUtils.isDebugEnabled()) LogUtils.debug(TAG, "onSuccess gif url = " + gifUrl);
                            new GifDecodeTask(true, cacheKey, gifUrl, file, callback).execute();
                        }

                        @Override
                        public void downloadProgress(long currentSize, long totalSize,
                                      float progress, long networkSpeed) {
                            // The cast truncates the progress value, so 57.8 is shown as 57. The
                            // bar is only updated when the total size is known.
                            if (loadingView instanceof PhotoProgressBar) {
                                if (totalSize > 0) {
                                    ((PhotoProgressBar) loadingView).setProgress((int) (progress));
                                }
                            }
                            // The loading view is hidden when the server reports no size, or when
                            // progress reaches exactly 100.0, so the spinner does not stay up for
                            // unknown-length downloads.
                            if (totalSize == 0 || progress == 100.0f) {
                                if (loadingView != null) {
                                    loadingView.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onError(File file, Call call, Response response, Exception exception, boolean needParse) {
                            super.onError(file, call, response, exception, needParse);
                            if (LogUtils.isDebugEnabled()) LogUtils.debug(TAG, "onError gif url = " + gifUrl);
                            if (loadingView != null) {
                                loadingView.setVisibility(View.GONE);
                            }
                            if (null != callback) {
                                callback.onFailure(cacheKey, gifUrl);
                            }
                        }

                        // Parse error: the failure is reported through TaskManager.post rather
                        // than directly.
                        @Override
                        public void parseError(Call call, Exception exception) {
                            super.parseError(call, exception);
                            if (LogUtils.isDebugEnabled()) LogUtils.debug(TAG, "parseError gif url = " + gifUrl);
                            if (loadingView != null) {
                                loadingView.setVisibility(View.GONE);
                            }
                            TaskManager.post(() -> {
                                if (null != callback) {
                                    callback.onFailure(cacheKey, gifUrl);
                                }
                            });
                        }
                    });
        } else {
            // With no network, a toast is shown and the failure is reported synchronously, before
            // this method returns.
            ToastUtils.showToast("图片加载失败,请检查网络");
            if (null != callback) {
                callback.onFailure(cacheKey, gifUrl);
            }
        }
    }

    /**
     * Decodes a GIF file on a background thread and reports the result on the main thread through
     * onPostExecute. Each instance is started once with execute() and no arguments.
     */
    private static class GifDecodeTask extends AsyncTask<Boolean, Integer, GifDrawable> {

        /**
         * When false, onPostExecute reports nothing. Every caller in this class passes true.
         */
        private boolean isMovie;
        private String cacheKey;
        private String url;
        private File file;
        private GifLoadCallback callback;
        /**
         * Holds the decoded drawable between doInBackground and onPostExecute. It is the same
         * object that doInBackground returns when decoding succeeds.
         */
        private GifDrawable movieDrawable = null;


        GifDecodeTask(boolean isMovie, String cacheKey, String url, File file, GifLoadCallback callback) {
            this.isMovie = isMovie;
            this.cacheKey = cacheKey;
            this.url = url;
            this.file = file;
            this.callback = callback;
        }

        /**
         * A missing file, a decode that yields null, or any exception thrown while decoding all
         * return null, which onPostExecute turns into onFailure.
         */
        @Override
        protected GifDrawable doInBackground(Boolean... isMovies) {

            try {
                String path = file.getAbsolutePath();
                if (LogUtils.isDebugEnabled()) LogUtils.debug(TAG, "doInBackground gif url = " + url + " path = " + path);
                File file = new File(path);
                if (file.exists()) {
                    movieDrawable = decodeFile(path);

                    if (null != movieDrawable) {
                        // Caching under the URL lets the next downloadGif for the same URL take
                        // the synchronous memory path and skip decoding.
                        ImageCacheManager.getInstance().putGif(url, movieDrawable);
                        return movieDrawable;
                    }
                }
            } catch (Exception e) {
                if(LogUtils.isErrorEnabled())LogUtils.error("HomeActivity", e);
            }
            return null;


        }

        /**
         * 解码GIF图片文件
         *
         * @param path 图片的路径
         * @return GifDrawable对象，解码失败返回null
         */
        private GifDrawable decodeFile(String path) {
            GifDrawable mMovie = null;
            try {
                // Only an IOException is caught here; other exceptions propagate to the catch in
                // doInBackground.
                mMovie = new GifDrawableBuilder().from(path).build();
            } catch (IOException e) {
                if(LogUtils.isErrorEnabled())LogUtils.error("HomeActivity", e);
            }
            return mMovie;
        }

        @Override
        protected void onPostExecute(GifDrawable gifDrawable) {
            super.onPostExecute(gifDrawable);
            if (LogUtils.isDebugEnabled()) LogUtils.debug(TAG, "onPostExecute gif url = " + url + " isMovie = " + isMovie + " GifDrawable = " + gifDrawable);
            // The non-null check uses the returned value but passes the movieDrawable field. On
            // success these are the same object, so the callback receives the decoded drawable.
            if (isMovie) {
                if (null != gifDrawable) {
                    if (null != callback) {
                        callback.onSuccess(cacheKey, url, movieDrawable);
                    }
                } else {
                    if (null != callback) {
                        callback.onFailure(cacheKey, url);
                    }
                }
            }
        }

    }

}
