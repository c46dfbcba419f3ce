/*
 * Wires the platform together once per process at startup. It stores the application context and
 * registers the Release and Test environments, then sets the web domain from the environment
 * EnvManager returns. Next it registers bridges, resources and the image loader. Gateway, offline,
 * pay and sharing settings are all read from app resources. Web auto-login and the offline update
 * check run last, each only if its switch is on.
 */
package com.teldevik.courier.app;

import android.app.Application;

import com.evranix.business.BusinessConfig;
import com.evranix.extension.ExtensionConfig;
import com.evranix.extension.offlineh5.OfflineConfig;
import com.evranix.extension.offlineh5.OfflineManager;
import com.evranix.views.socialize.SocialChannel;
import com.teldevik.courier.app.env.EnvRelease;
import com.teldevik.courier.app.env.EnvTest;

import io.terminus.evranix.EvranixConfig;
import io.terminus.evranix.env.EnvManager;
import io.terminus.evranix.util.ApplicationUtil;

/**
 * 快递员app：组装平台各模块
 */
public class CourierApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationUtil.setmContext(this);

        EnvManager<Env> envManager = EnvManager.getInstance();
        envManager.addEnvProperties(new EnvRelease());
        envManager.addEnvProperties(new EnvTest());
        // The domain comes from whichever environment EnvManager returns, so both environments are
        // registered before this call.
        EvranixConfig.setDomain(envManager.getEnvProperties().mainURL());

        BusinessConfig.JsBridgeRegist();
        BusinessConfig.ResourceRegist();
        ExtensionConfig.ImageLoaderInit(this);

        String gatewayUrl = getString(R.string.gateway_url);
        String appKey = getString(R.string.gateway_app_key);
        String appSecret = getString(R.string.gateway_app_secret);
        ExtensionConfig.setAppAsyncConfig(gatewayUrl, appKey, appSecret);
        // App requests and offline package checks use the same gateway address and credentials.
        ExtensionConfig.setOfflineAsyncConfig(gatewayUrl, appKey, appSecret);
        // Set before the update check below tests OfflineConfig.getOffline.
        ExtensionConfig.setOffline(getResources().getBoolean(R.bool.offline_enabled));

        // Only the settings are stored here; LaunchActivity later calls BusinessConfig.PayInit
        // with an Activity.
        BusinessConfig.setPayConfig(getString(R.string.wechat_app_id), getString(R.string.pay_url), getString(R.string.order_status_url));
        BusinessConfig.setSocialAppConfig(SocialChannel.Weixin, getString(R.string.weixin_app_key), getString(R.string.weixin_app_secret));
        BusinessConfig.setSocialAppConfig(SocialChannel.Weibo, getString(R.string.weibo_app_key), getString(R.string.weibo_app_secret));
        BusinessConfig.setSocialAppConfig(SocialChannel.QQ, getString(R.string.qq_app_key), getString(R.string.qq_app_secret));

        if (BusinessConfig.getUseWebAutoLogin()) {
            BusinessConfig.webAutoLogin(this);
        }
        if (OfflineConfig.getOffline()) {
            OfflineManager.getInstance().checkUpdate(this);
        }
    }
}
