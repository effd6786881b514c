package com.app.jiansi.activity;

import android.os.Bundle;

import cn.jalmevo.base.activity.BaseActivity;

import com.app.jiansi.widget.IBaseView;

/**
 * A web screen: sets the layout from loadLayoutRes, then calls afterViews.
 */
public abstract class BaseWebActivity extends BaseActivity implements IBaseView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(loadLayoutRes());
        afterViews();
    }

    protected abstract int loadLayoutRes();

    protected abstract void afterViews();
}
