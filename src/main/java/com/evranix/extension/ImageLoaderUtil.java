/*
 * Wraps the Universal Image Loader singleton. init configures it once with memory and disk
 * caching. The instance methods then load images asynchronously or synchronously, read cached
 * files, or bind an image to a view. All of them share the static loader field, so init (reached
 * through ExtensionConfig.ImageLoaderInit) must run first. getInstance lazily creates one shared
 * helper that holds no state of its own.
 */
package com.evranix.extension;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageLoaderUtil {

    /**
     * Obtained when the class loads; this is the library singleton, and it stays unconfigured
     * until init runs.
     */
    private static ImageLoader loader = ImageLoader.getInstance();
    private static ImageLoaderUtil imageLoader;

    /**
     * One callback covers both outcomes: bitmap is null when loading failed.
     */
    public interface ImageLoadComplateListener {
        void onImageLoadComplate(String uri, Bitmap bitmap);
    }

    private ImageLoaderUtil() {

    }

    public static ImageLoaderUtil getInstance() {
        if (imageLoader == null) {
            imageLoader = new ImageLoaderUtil();
        }
        return imageLoader;
    }

    public static void init(Context mContext) {
        ImageLoaderConfigInit(mContext);
    }

    private static void ImageLoaderConfigInit(Context mContext) {
        // Uses three worker threads below normal priority, and LIFO order serves the most recently
        // requested images first. The memory cache holds weak references. The disk cache is capped
        // at 50 MB (50 * 1024 * 1024 bytes) or 200 files, with file names hashed by MD5. The
        // default display options cache both in memory and on disk and scale to the exact target
        // size.
        ImageLoaderConfiguration mInnerImageLoaderConfiguration = new ImageLoaderConfiguration.Builder(mContext)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(200)
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .cacheOnDisk(true)
                        .build())
                .writeDebugLogs()
                .imageDownloader(DefaultConfigurationFactory.createImageDownloader(mContext))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        // A second init on a loader that is already configured is ignored by the library, so only
        // the first configuration applies.
        loader.init(mInnerImageLoaderConfiguration);
    }



    /**
     * 加载图片
     */
    public void loadImage(final String imageUrl, final ImageLoadComplateListener listener) {
        // Reports the caller's own imageUrl rather than the library's imageUri, and a failure
        // becomes a null bitmap. A cancelled load calls neither override, so the listener is not
        // invoked in that case.
        loader.loadImage(imageUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onImageLoadComplate(imageUrl, loadedImage);
            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.onImageLoadComplate(imageUrl, null);
            }
        });
    }


    public boolean cacheCheck(String imageUrl){
        // Reads the disk cache twice; the result is true only if a file is mapped for the URL and
        // that file exists.
        return loader.getDiskCache().get(imageUrl) != null && loader.getDiskCache().get(imageUrl).exists();
    }

    public File getCacheFile(String imageUrl){
        return loader.getDiskCache().get(imageUrl);
    }

    /**
     * Blocks the calling thread until the bitmap is ready; the library returns null if loading
     * fails.
     */
    public Bitmap loadImageSync(String imageUrl){
        return loader.loadImageSync(imageUrl);
    }

    /**
     * Returns the raw bytes of the cached file, or null when there is no cache entry or reading
     * throws. A missing file also lands in the catch, because FileNotFoundException is an
     * IOException.
     */
    public byte[] getImageFromDisk(String imageUrl){
        File cacheFile = loader.getDiskCache().get(imageUrl);
        if(cacheFile == null){
            return null;
        }else{
            byte[] bytes = null;
            FileInputStream fis;
            try {
                fis = new FileInputStream(cacheFile);
                // The buffer is sized from available(), which for a local file is the number of
                // bytes left to read.
                bytes = new byte[fis.available()];
                fis.read(bytes);
                fis.close();
                return bytes;
            } catch (IOException e) {
                e.printStackTrace();
                bytes = null;
            }
            return bytes;
        }
    }

    public void displayImage(String uri, ImageView imageView) {
        loader.displayImage(uri,imageView);
    }

}
