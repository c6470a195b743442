/*
 * Builds Universal Image Loader settings and initialises the library's shared ImageLoader
 * singleton with them. The constructor fixes the order: display options first, then the
 * configuration that embeds them as defaults, then init. newInstance creates a new helper on each
 * call and does not touch the static instance field. Each new helper therefore re-runs init on the
 * same singleton.
 */
package com.beltetra.nfcstarutil.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Helps to init ImageLoader
 * <p/>
 */
public class ImageLoaderHelper {

    protected static ImageLoaderHelper instance;

    protected DisplayImageOptions displayImageOptions;
    protected ImageLoaderConfiguration imageLoaderConfiguration;
    protected ImageLoader imageLoader;
    protected Context mContext;

    public static ImageLoaderHelper newInstance(Context context) {
        return new ImageLoaderHelper(context);
    }

    private void destroy() {
        if (imageLoader != null) {
            imageLoader.destroy();
        }
    }

    protected ImageLoaderHelper(Context context) {
        mContext = context;
        imageLoader = ImageLoader.getInstance();
        // Must run before initImageLoaderConfiguration, which reads displayImageOptions as its
        // defaults; otherwise the defaults would be null.
        initDisplayImageOptions();
        initImageLoaderConfiguration();
        // ImageLoader.getInstance() is process-wide, so this init affects every caller of that
        // singleton.
        imageLoader.init(imageLoaderConfiguration);
    }

    public void initDisplayImageOptions() {
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
    }

    public void initImageLoaderConfiguration() {
        imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(mContext)
                .defaultDisplayImageOptions(displayImageOptions)
                .threadPoolSize(5)
                .diskCacheSize(500 * 1024 * 1024)
                .diskCacheFileCount(1000)
                .writeDebugLogs()
                .build();
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Replacing the loader here does not re-run init with this helper's configuration.
     */
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public DisplayImageOptions getDisplayImageOptions() {
        return displayImageOptions;
    }

    public void setDisplayImageOptions(DisplayImageOptions displayImageOptions) {
        this.displayImageOptions = displayImageOptions;
    }

    public ImageLoaderConfiguration getImageLoaderConfiguration() {
        return imageLoaderConfiguration;
    }

    public void setImageLoaderConfiguration(ImageLoaderConfiguration imageLoaderConfiguration) {
        this.imageLoaderConfiguration = imageLoaderConfiguration;
    }
}
