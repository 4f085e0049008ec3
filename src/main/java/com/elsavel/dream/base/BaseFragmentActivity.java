/*
 * Start-up order for activities without a presenter, with initListener running before initData,
 * plus a loading dialog and an Rx lifecycle converter.
 */
package com.elsavel.dream.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elsavel.dream.utils.DialogUtils;
import com.elsavel.dream.utils.RxLifecycleUtils;
import com.uber.autodispose.AutoDisposeConverter;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Activity without a presenter: lays out getLayoutId(), binds the views, then runs initView,
 * initListener and initData.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

    public String TAG = getClass().getSimpleName();

    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        initView();
        initListener();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void initListener();

    /**
     * The converter goes to an Rx stream's as(...) call; which lifecycle event ends the stream is
     * set in RxLifecycleUtils.
     */
    protected <T> AutoDisposeConverter<T> bindLifecycle() {
        return RxLifecycleUtils.bindLifecycle(this);
    }

    public void showLoadingDialog(String text) {
        // The dialog is added through this activity's fragment manager, while hideLoadingDialog
        // takes no manager and leaves the lookup to DialogUtils.
        DialogUtils.showLoadingDialog(getSupportFragmentManager(), text);
    }

    public void hideLoadingDialog() {
        DialogUtils.hideLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the view references bound in onCreate.
        unbinder.unbind();
    }
}
