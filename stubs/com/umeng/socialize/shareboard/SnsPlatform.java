package com.umeng.socialize.shareboard;

/** Stand-in for the Umeng share SDK's SnsPlatform (not served by any registry): the share-board entry that was tapped. */
public class SnsPlatform {
    /** The SHARE_MEDIA constant's name, e.g. "WEIXIN". */
    public final String keyword;
    /** The text shown on the board, e.g. "微信". */
    public final String showWord;

    public SnsPlatform(String keyword, String showWord) {
        this.keyword = keyword;
        this.showWord = showWord;
    }
}
