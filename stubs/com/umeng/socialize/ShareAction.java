/*
 * Gathers share settings through chained setters; open() lists the display-list platforms in a
 * dialog and reports the tapped one to the board listener, while share() sends text, title and
 * image URL to the chosen platform's app by ACTION_SEND and reports the result to the callback.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * Stand-in for the Umeng share SDK's ShareAction (not served by any registry): {@link #open()} shows
 * a share board as an AlertDialog; {@link #share()} hands the content to the platform's app with an
 * ACTION_SEND intent, or reports an error when that app is not installed.
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private String text;
    private String title;
    private String targetUrl;
    private UMImage image;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... medias) {
        this.displayList = medias;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    /** Shows the board: one item per display-list media, in order, labelled with its display name. */
    public void open() {
        final SHARE_MEDIA[] medias = displayList;
        String[] names = new String[medias.length];
        for (int i = 0; i < medias.length; i++) {
            names[i] = medias[i].getDisplayName();
        }
        new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SHARE_MEDIA media = medias[which];
                        if (boardListener != null) {
                            boardListener.onclick(new SnsPlatform(media.name(), media.getDisplayName()), media);
                        }
                    }
                })
                .show();
    }

    public void share() {
        String pkg = platform.getPackageName();
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (callback != null) {
                callback.onError(platform, new Throwable(platform.getDisplayName() + " not installed"));
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(pkg);
        if (title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, join(text, targetUrl));
        if (image != null && !isEmpty(image.getImageUrl())) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(image.getImageUrl()));
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(platform, e);
            }
            return;
        }
        // Success is reported as soon as the intent starts, and onCancel is never called in this
        // stub, unlike Umeng, whose callback follows the platform's own reply.
        if (callback != null) {
            callback.onResult(platform);
        }
    }

    /** Joins the non-empty parts with a space. */
    private static String join(String first, String second) {
        if (isEmpty(first)) {
            return isEmpty(second) ? "" : second;
        }
        return isEmpty(second) ? first : first + " " + second;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
