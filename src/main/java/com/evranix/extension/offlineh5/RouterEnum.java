/*
 * Selects which router.json list a lookup checks: PAGE checks pages, ASSETS checks assets.
 */
package com.evranix.extension.offlineh5;

/**
 * 离线包中资源的类型：页面或静态资源
 */
public enum RouterEnum {
    PAGE,
    ASSETS
}
