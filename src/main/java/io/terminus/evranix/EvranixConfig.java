/*
 * Process-wide static settings for the web container, read and written through static accessors
 * with no instance. The domain, upload path and upload parameter name fall back to their defaults
 * whenever they are unset or set to an empty string. The login paths, product name and flags
 * return exactly what was last set, null included. Derived values such as the core domain and the
 * upload URL are recomputed from the domain on every call, so a later setDomain changes them too.
 */
package io.terminus.evranix;

import com.google.common.base.Strings;

/**
 * 平台配置
 */
public class EvranixConfig {
    public static final String DOMAIN_DEFAULT = "http://app.courier.example";
    public static final String FILE_UPLOAD_URI_DEFAULT = "/api/user/upload";
    public static final String FILE_UPLOAD_PARAM_NAME_DEFAULT = "file-data";
    /**
     * Left null until setDomain is called; read only through getDomain, so the default applies.
     */
    private static String domain;
    private static String fileUploadURI;
    private static String fileUploadParamName;
    private static String autoLoginURI = "/api/auto/login";
    private static String autoLoginTokenURI = "/api/auto/login/token";
    private static String loginURI = "/api/user/login";
    private static String productName = "evranix";
    /**
     * Boxed flags; callers such as the cache-mode choice unbox them, so each needs a non-null
     * value.
     */
    private static Boolean useCache = true;
    private static Boolean pageLoadingAnimation = true;
    private static Boolean pageLoadingAnimationStopHandler = true;
    /**
     * When true, bridge replies are sent as the whole response object in JSON, otherwise as the
     * bare result.
     */
    private static Boolean useNewJsResponseStruct = true;


    public static void setUseNewJsResponseStruct(Boolean newJsResponseStruct) {
        EvranixConfig.useNewJsResponseStruct = newJsResponseStruct;
    }

    public static Boolean getUseNewJsResponseStruct() {
        return useNewJsResponseStruct;
    }

    public static String getProductName() {
        return productName;
    }

    public static void setProductName(String productName) {
        EvranixConfig.productName = productName;
    }

    public static void setPageLoadingAnimation(Boolean pageLoadingAnimation) {
        EvranixConfig.pageLoadingAnimation = pageLoadingAnimation;
    }

    public static Boolean getPageLoadingAnimation() {
        return pageLoadingAnimation;
    }

    public static void setPageLoadingAnimationStopHandler(Boolean pageLoadingAnimationStopHandler) {
        EvranixConfig.pageLoadingAnimationStopHandler = pageLoadingAnimationStopHandler;
    }

    public static Boolean getPageLoadingAnimationStopHandler() {
        return pageLoadingAnimationStopHandler;
    }


    public static void setDomain(String d) {
        domain = d;
    }

    public static void setFileUploadURI(String fileUploadURI) {
        EvranixConfig.fileUploadURI = fileUploadURI;
    }

    public static void setFileUploadParamName(String fileUploadParamName) {
        EvranixConfig.fileUploadParamName = fileUploadParamName;
    }


    public static void setAutoLoginURI(String autoLoginURI) {
        EvranixConfig.autoLoginURI = autoLoginURI;
    }

    public static void setAutoLoginTokenURI(String autoLoginTokenURI) {
        EvranixConfig.autoLoginTokenURI = autoLoginTokenURI;
    }

    public static void setLoginURI(String loginURI) {
        EvranixConfig.loginURI = loginURI;
    }

    public static Boolean getUseCache() {
        return useCache;
    }


    public static void setUseCache(Boolean useCache) {
        EvranixConfig.useCache = useCache;
    }

    /**
     * 获取域名
     */
    public static String getDomain() {
        return Strings.isNullOrEmpty(domain) ? DOMAIN_DEFAULT : domain;
    }

    /**
     * 获取核心域名
     */
    public static String getDomainCore() {
        return getDomain().substring(getDomain().indexOf("//") + 2);
    }

    /**
     * 获取文件上传url
     */
    public static String getFileUploadURL() {
        // Plain concatenation with no separator added, so a custom upload URI needs its leading
        // slash.
        return getDomain() + getFileUploadURI();
    }

    public static String getFileUploadURI() {
        return Strings.isNullOrEmpty(fileUploadURI) ? FILE_UPLOAD_URI_DEFAULT : fileUploadURI;
    }

    public static String getFileUploadParamName() {
        return Strings.isNullOrEmpty(fileUploadParamName) ? FILE_UPLOAD_PARAM_NAME_DEFAULT : fileUploadParamName;
    }

    public static String getAutoLoginTokenURI() {
        return autoLoginTokenURI;
    }

    public static String getAutoLoginURI() {
        return autoLoginURI;
    }


    public static String getLoginURI() {
        return loginURI;
    }
}
