/*
 * The settings screen, the view side of SettingPresenter. Row clicks and the public switch are
 * passed to the presenter, which does the work and calls back through SettingContract.SettingView:
 * showLoadingDialog, hideLoadingDialog, showNewVersionHint and isActive. The switch's starting
 * state comes from Hawk. Page analytics start in onResume and end in onPause under the name
 * "SettingActivity".
 */
package com.elsavel.dream.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseActivity;
import com.elsavel.dream.contract.SettingContract;
import com.elsavel.dream.model.SettingModel;
import com.elsavel.dream.presenter.SettingPresenter;
import com.elsavel.dream.utils.DialogUtils;
import com.elsavel.dream.utils.U_AppUtils;
import com.orhanobut.hawk.Hawk;
import com.suke.widget.SwitchButton;

/**
 * 设置: the dream's public switch, password, privacy switches and policy, version check, app
 * market page, contact mail and logout. Closes with RESULT_OK after a logout.
 */
public class SettingActivity extends BaseActivity<SettingPresenter> implements SettingContract.SettingView, View.OnClickListener {

    private TextView tvNewVersion;
    private SwitchButton sbPublic;

    @Override
    protected SettingPresenter loadPresenter() {
        // The presenter receives this view and a new SettingModel; the calls below reach it
        // through mPresenter.
        return new SettingPresenter(this, new SettingModel());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.setting);
        ((TextView) findViewById(R.id.tv_version)).setText(mPresenter.getAppVersionName());
        tvNewVersion = findViewById(R.id.tv_new_version);
        sbPublic = findViewById(R.id.sb_public);
        // Hawk "is_public" holds an int, where 1 means public. A missing key also counts as
        // public, and any other value shows the switch off.
        sbPublic.setChecked(Hawk.get("is_public", 1) == 1);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        // Every plain row shares onClick; a row added here also needs a case in the switch below,
        // or its taps do nothing.
        int[] clickIds = {R.id.iv_back, R.id.tv_password, R.id.tv_privacy, R.id.tv_privacy_policy,
                R.id.ll_version, R.id.tv_app_market, R.id.tv_contact, R.id.tv_logout};
        for (int id : clickIds) {
            findViewById(id).setOnClickListener(this);
        }
        sbPublic.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Every toggle, whether on or off, is passed straight to the presenter.
                mPresenter.setIsPublic(isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_password:
                startActivity(new Intent(this, PasswordUpdateActivity.class));
                break;
            case R.id.tv_privacy:
                startActivity(new Intent(this, PrivacySettingActivity.class));
                break;
            case R.id.tv_privacy_policy:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;
            case R.id.ll_version:
                // Checks for a newer version; when there is one, the presenter's callback shows
                // the hint through showNewVersionHint.
                mPresenter.checkAppVersion();
                break;
            case R.id.tv_app_market:
                mPresenter.turnToAppMarket();
                break;
            case R.id.tv_contact:
                mPresenter.sendEmail();
                break;
            case R.id.tv_logout:
                // The tapped view is passed along to the presenter.
                mPresenter.logout(v);
                break;
        }
    }

    /**
     * Part of the view contract; the presenter brackets its slow work between this call and
     * hideLoadingDialog.
     */
    public void showLoadingDialog(String text) {
        DialogUtils.showLoadingDialog(getSupportFragmentManager(), text);
    }

    public void hideLoadingDialog() {
        DialogUtils.hideLoadingDialog();
    }

    /**
     * The server has a newer version: the version row says so.
     */
    public void showNewVersionHint() {
        // Nothing in this class hides the hint again, so it stays visible until the screen closes.
        tvNewVersion.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isActive() {
        // Becomes false as soon as finish has been called, so the presenter can skip updating a
        // screen that is closing.
        return !isFinishing();
    }

    @Override
    protected void onResume() {
        super.onResume();
        U_AppUtils.onPageStart("SettingActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        U_AppUtils.onPageEnd("SettingActivity");
    }
}
