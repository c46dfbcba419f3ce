package com.evranix.extension.image;

/**
 * 图片地址改写：先 ImageURLParse 传入原地址，再用 getURL 取改写后的地址
 */
public interface ImageURLFormat {
    void ImageURLParse(String url);

    String getURL();
}
