/*
 * Identity format: ImageURLParse stores the address and getURL returns it unchanged, or null
 * before any parse.
 */
package com.evranix.extension.image;

/**
 * 默认格式：地址保持不变
 */
public class ImageURLFormatParse implements ImageURLFormat {
    private String url;

    public void ImageURLParse(String url) {
        this.url = url;
    }

    public String getURL() {
        return this.url;
    }
}
