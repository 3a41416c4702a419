/*
 * Callback that receives a decoded GIF drawable or a failure notice.
 */
package image.gif;

import pl.droidsonroids.gif.GifDrawable;

public interface GifLoadCallback {

    void onSuccess(String cacheKey, String url, GifDrawable gifMovie);

    void onFailure(String cacheKey, String url);

}
