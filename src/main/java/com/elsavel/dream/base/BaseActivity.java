/*
 * Fixes the start-up order for activities with a presenter: layout, view binding, presenter
 * creation and lifecycle hookup, then the subclass hooks. The view bindings are released in
 * onDestroy.
 */
package com.elsavel.dream.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elsavel.dream.mvp.IView;
import com.elsavel.dream.utils.ToastUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Activity with a presenter: lays out getLayoutId(), binds the views, creates the presenter and hands it
 * this activity's lifecycle, then runs initView, initData and initListener.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements IView {

    public String TAG = getClass().getSimpleName();

    /**
     * Null when loadPresenter returns null, and the lifecycle hookup is then skipped.
     */
    protected P mPresenter;

    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        mPresenter = loadPresenter();
        if (mPresenter != null) {
            // ON_CREATE reaches observers only after onCreate returns; initData already makes requests.
            mPresenter.setLifecycleOwner(this);
            getLifecycle().addObserver(mPresenter);
        }
        // The views are bound and the presenter exists before these run, so initData may use both.
        initView();
        initData();
        initListener();
    }

    protected abstract P loadPresenter();

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    public void toast(String msg) {
        ToastUtils.show(this, msg);
    }

    public void toast(int resId) {
        ToastUtils.show(this, resId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the bound view references so they are not held once the activity ends.
        unbinder.unbind();
    }
}
