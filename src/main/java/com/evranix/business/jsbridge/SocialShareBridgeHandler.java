/*
 * Opens Umeng's share board for a page, listing the platforms configured through BusinessConfig,
 * and shares a title, text, link and image to the platform the user picks. The param is first
 * parsed into Params, tolerating errors. Tapping a board entry starts a second ShareAction for
 * that one platform, whose listener reports success, error or cancel back to the page. The board
 * is rebuilt from BusinessConfig.getSocialChannels on every call, so a channel appears only if it
 * was configured before the share is requested.
 */
package com.evranix.business.jsbridge;

import android.app.Fragment;
import android.content.Intent;
import android.util.Log;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.evranix.business.BusinessConfig;
import com.evranix.views.socialize.SocialChannel;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import io.terminus.evranix.bridge.AbstractBridgeHandler;
import io.terminus.evranix.container.WebViewFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialShareBridgeHandler extends AbstractBridgeHandler {
    /**
     * Charset used to URL-decode the title and content.
     */
    private static final String DEFAULT_CHARSET = "utf-8";
    private static final int HANDLER_REQUEST_ID_SHARE = 14;
    private static final String HANDLER_NAME = "socialShare";

    public SocialShareBridgeHandler() {
        setId(HANDLER_REQUEST_ID_SHARE);
        setName(HANDLER_NAME);
    }

    /**
     * Follows the order of BusinessConfig's channel list. The array is empty if no channel was
     * configured, and channels other than Weibo, Weixin, WeixinCycle and QQ are skipped.
     */
    private SHARE_MEDIA[] getShareMedias(){
        List<SHARE_MEDIA> medias = Lists.newArrayList();
        for (SocialChannel socialChannel : BusinessConfig.getSocialChannels()) {
            if (socialChannel == SocialChannel.Weibo) {
                medias.add(SHARE_MEDIA.SINA);
            } else if (socialChannel == SocialChannel.Weixin) {
                medias.add(SHARE_MEDIA.WEIXIN);
            } else if (socialChannel == SocialChannel.WeixinCycle) {
                medias.add(SHARE_MEDIA.WEIXIN_CIRCLE);
            } else if (socialChannel == SocialChannel.QQ) {
                medias.add(SHARE_MEDIA.QQ);
            }
        }
        return medias.toArray(new SHARE_MEDIA[medias.size()]);
    }

    /**
     * Title and content are URL-decoded, so "Hello%20World" or "Hello+World" becomes "Hello
     * World"; image and url are used as given. optString yields "" for missing keys. A null or
     * empty param leaves all four fields null. Malformed JSON fails while the JSONObject is being
     * built, so its fields also stay null. The error is only logged, and the Params object is
     * still returned.
     */
    private Params parseParam(String param) {
        Params params = new Params();
        try {
            if(!Strings.isNullOrEmpty(param)) {
                JSONObject jsonObject = new JSONObject(param);
                params.title = URLDecoder.decode(jsonObject.optString("title"), DEFAULT_CHARSET);
                params.content = URLDecoder.decode(jsonObject.optString("content"), DEFAULT_CHARSET);
                params.image = jsonObject.optString("image");
                params.url = jsonObject.optString("url");
            }
        } catch (JSONException e) {
            Log.e("parse param error", param);
        } catch (UnsupportedEncodingException e) {
            Log.e("parse unsupport encode", param);
        }
        return params;
    }

    @Override
    public void directExecute(String param, final Fragment fragment, final CallBackFunction callBackFunction) {
        final Params params = parseParam(param);
        // The board shows getShareMedias() in configuration order; with no configured channels the
        // display list is empty.
        new ShareAction(fragment.getActivity()).setDisplayList(getShareMedias()).setShareboardclickCallback(new ShareBoardlistener() {//多平台一起分享， 每个平台的callback都会调用
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                // Each tap builds a new ShareAction bound to the tapped platform, carrying the
                // params parsed once above. Fields may be null here if parsing failed, and they
                // are passed on unchanged.
                new ShareAction(fragment.getActivity())
                        .setPlatform(share_media)//传入平台
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                // Success sends an empty-string response.
                                callBackFunction.onCallBack(new CallBackResponse<>(""));
                                Log.w("umeng share success", String.valueOf(share_media));
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                // An error sends the throwable's message as both constructor
                                // arguments.
                                callBackFunction.onCallBack(new CallBackResponse<>(throwable.getMessage(), throwable.getMessage()));
                                Log.w("umeng share error", String.valueOf(share_media), throwable);
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                // A cancel sends "cancel" as both arguments, so the page can tell
                                // it apart from an error by that text.
                                callBackFunction.onCallBack(new CallBackResponse<>("cancel", "cancel"));
                                Log.w("umeng share cancel", String.valueOf(share_media));
                            }
                        })
                        .withText(params.content)//分享内容
                        .withTitle(params.title)//分享标题
                        .withTargetUrl(params.url)//分享文字连接
                        .withMedia(new UMImage(fragment.getActivity(), params.image))//分享图片
                        .share();//执行图文分享
            }
        }).open();
    }

    @Override
    public void resultExecute(WebViewFragment fragment, Intent data, CallBackFunction callBackFunction) {

    }

    /**
     * Public mutable fields, written only by parseParam and read when the share is built.
     */
    public static class Params{
        public String title;
        public String content;
        public String image;
        public String url;
    }
}
