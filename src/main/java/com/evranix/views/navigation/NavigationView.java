/*
 * Builds its whole layout in code as a vertical stack: a bar row above a horizontal progress bar.
 * The bar holds a back button, a centered title that takes the spare width, and a right button
 * that stays hidden until a style gives it a title. All clicks go to a single
 * NavigationClickListener; the right button sends the action and callBack of the last style
 * applied. The bar and the progress bar are separate children, so each is shown or hidden on its
 * own.
 */
package com.evranix.views.navigation;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evranix.views.navigation.model.NavigationStyle;

/**
 * 导航栏：返回按钮、标题、一个可选按钮，下方为页面加载进度条
 */
public class NavigationView extends LinearLayout implements INavigationView {

    private LinearLayout bar;
    private TextView titleView;
    private Button rightButton;
    private ProgressBar progressBar;
    /**
     * Null until setOnNavigationClickListener is called; clicks before that are ignored.
     */
    private NavigationClickListener listener;
    /**
     * Kept from the last initNavigationView call, so a right-button click reports that style's
     * action and callBack.
     */
    private NavigationStyle.ButtonStyle buttonStyle;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NavigationView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);

        Button backButton = new Button(context);
        backButton.setText("返回");
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNavigationBackClick();
                }
            }
        });
        bar.addView(backButton);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 lets the title fill whatever space the two buttons leave.
        bar.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        rightButton = new Button(context);
        // Hidden by default, so a page that never sets a button shows none.
        rightButton.setVisibility(GONE);
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && buttonStyle != null) {
                    listener.onNavigationClick(buttonStyle.getAction(), buttonStyle.getCallBack());
                }
            }
        });
        bar.addView(rightButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 100 makes setProgress take a percentage, so 40 fills two fifths of the bar.
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setOnNavigationClickListener(NavigationClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void initNavigationView(NavigationStyle style) {
        // style must not be null, because its getters are called directly.
        titleView.setText(style.getTitle());
        buttonStyle = style.getButton();
        // A missing button style, or one with a null or empty title, hides the button, even if the
        // style carries an action.
        if (buttonStyle != null && !TextUtils.isEmpty(buttonStyle.getTitle())) {
            rightButton.setText(buttonStyle.getTitle());
            rightButton.setVisibility(VISIBLE);
        } else {
            rightButton.setVisibility(GONE);
        }
    }

    @Override
    public void showNavigationView() {
        bar.setVisibility(VISIBLE);
    }

    @Override
    public void hideNavigationView() {
        // Only the bar row is hidden; the progress bar below keeps its current state.
        bar.setVisibility(GONE);
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(GONE);
    }

    @Override
    public void setProgress(int progress) {
        // Does not change visibility; showProgress must be called for the bar to appear.
        progressBar.setProgress(progress);
    }
}
