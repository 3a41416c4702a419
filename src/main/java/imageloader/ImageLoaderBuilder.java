package imageloader;

import android.app.Application;

import image.ImageLoader;

/**
 * Sets up image.ImageLoader at start: with(app).setConfig(config).build().
 */
public class ImageLoaderBuilder {

    private final Application application;
    private ImageLoaderConfig config;

    private ImageLoaderBuilder(Application application) {
        this.application = application;
    }

    public static ImageLoaderBuilder with(Application application) {
        return new ImageLoaderBuilder(application);
    }

    public ImageLoaderBuilder setConfig(ImageLoaderConfig config) {
        this.config = config;
        return this;
    }

    /**
     * Initialises image.ImageLoader with the config set (the default one when none was set).
     */
    public void build() {
        ImageLoader.getInstance().init(config != null ? config : new ImageLoaderConfig(), application);
    }
}
