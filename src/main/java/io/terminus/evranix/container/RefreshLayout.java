/*
 * Pull-to-refresh wrapper that starts disabled and routes each swipe to a RefreshListener. With no
 * listener the spinner is stopped at once; with a non-empty callback name set by setRefreshConfig
 * the listener gets onRefreshCallBack with that name, otherwise plain onRefresh.
 */
package io.terminus.evranix.container;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.common.base.Strings;

/**
 * 处理webview刷新
 * <p/>
 * 可扩展其他功能如：多webview刷新
 */
public class RefreshLayout extends SwipeRefreshLayout {

    private RefreshListener listener;

    private String callBack;

    private OnRefreshListener mListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (listener == null) {
                stopRefreshing();
            } else {
                // 若设置了callBack
                if (!Strings.isNullOrEmpty(callBack)) {
                    listener.onRefreshCallBack(callBack);
                } else {
                    listener.onRefresh();
                }
            }
        }
    };

    public RefreshLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Init();
    }

    public RefreshLayout(Context context) {
        super(context);
        Init();
    }

    private void Init() {
        // 设置好默认配置
        setEnabled(false);
        setOnRefreshListener(mListener);
    }

    public void setRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    /**
     * 停止refresh
     */
    public void stopRefreshing() {
        // Posts to the main looper, so it may be called from any thread; the spinner stops on a
        // later main-thread turn.
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setRefreshing(false);
            }
        });

    }

    /**
     * REFRESH配置
     */
    public void setRefreshConfig(String color, boolean enable, String callback) {
        // 若设置了callback，则回调
        this.callBack = callback;
        // 设置是否可用及颜色
        setEnabled(enable);
        // A null or empty colour falls back to a light blue; any other value must be a colour
        // string Color.parseColor accepts, or it throws.
        setColorSchemeColors(Color.parseColor(Strings.isNullOrEmpty(color) ? "#63B8FF" : color));
    }
}
