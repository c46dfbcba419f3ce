/*
 * Fragment base that reports page start on resume and page end on pause to the analytics agent,
 * under one fixed page name.
 */
package io.terminus.evranix.container;

import android.app.Fragment;

import com.umeng.analytics.MobclickAgent;

/**
 * 基础fragment，统计页面访问
 */
public class BaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("base fragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("base fragment");
    }
}
