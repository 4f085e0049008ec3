/*
 * Shows four privacy switches and syncs each change with the server. initView sets each switch
 * from a Hawk value, where a missing key counts as 1 and turns the switch on. Every switch shares
 * one listener, which builds a request map and calls updateUserInfo. When the server answers 1000,
 * the new value is written back to Hawk under the matching key. On any other code or a failed call
 * the switch is toggled back, and the reverting flag makes the listener skip that toggle instead
 * of sending it again.
 */
package com.elsavel.dream.view.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseFragmentActivity;
import com.elsavel.dream.base.BaseHttpResult;
import com.elsavel.dream.base.BaseObserver;
import com.elsavel.dream.http.Http;
import com.elsavel.dream.utils.DialogUtils;
import com.elsavel.dream.utils.LogUtils;
import com.elsavel.dream.utils.U_AppUtils;
import com.orhanobut.hawk.Hawk;
import com.suke.widget.SwitchButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class PrivacySettingActivity extends BaseFragmentActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.sb_sex)
    SwitchButton sbSex;
    @BindView(R.id.sb_age)
    SwitchButton sbAge;
    @BindView(R.id.sb_constellation)
    SwitchButton sbConstellation;
    @BindView(R.id.sb_profession)
    SwitchButton sbProfession;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        tvTitle.setText(R.string.privacy_setting);
        // Only a stored 1 turns a switch on, so a stored 0, or any value other than 1, shows it
        // off.
        sbSex.setChecked(Hawk.get("show_sex", 1) == 1);
        sbAge.setChecked(Hawk.get("show_age", 1) == 1);
        sbConstellation.setChecked(Hawk.get("show_constellation", 1) == 1);
        sbProfession.setChecked(Hawk.get("show_profession", 1) == 1);
    }

    @Override
    protected void initListener() {
        sbSex.setOnCheckedChangeListener(onCheckedChangeListener);
        sbAge.setOnCheckedChangeListener(onCheckedChangeListener);
        sbConstellation.setOnCheckedChangeListener(onCheckedChangeListener);
        sbProfession.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * Set while a switch is being put back after a failed update; toggle() fires the listener
     * again, and that change must not be sent.
     */
    private boolean reverting;

    /**
     * Every request carries category "android" and the user id, with -1L if none is stored, plus
     * one display key for the switch that changed, sent as 1 or 0. For example, turning the age
     * switch off sends category=android, user_id=<id> and age_display=0.
     */
    SwitchButton.OnCheckedChangeListener onCheckedChangeListener = new SwitchButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final SwitchButton switchButton, final boolean isCheck) {
            // The flag is cleared as it is read, so only the one callback from the revert is
            // skipped.
            if (reverting) {
                reverting = false;
                return;
            }
            Map<String, Object> checks = new HashMap<>();
            checks.put("category", "android");
            checks.put("user_id", Hawk.get("user_id", -1L));
            switch (switchButton.getId()) {
                case R.id.sb_sex:
                    checks.put("sex_display", isCheck ? 1 : 0);
                    break;
                case R.id.sb_age:
                    checks.put("age_display", isCheck ? 1 : 0);
                    break;
                case R.id.sb_constellation:
                    checks.put("constellation_display", isCheck ? 1 : 0);
                    break;
                case R.id.sb_profession:
                    checks.put("trade_display", isCheck ? 1 : 0);
                    break;
            }
            updateUserInfo(checks, switchButton, isCheck);
        }
    };

    /**
     * Shows a loading dialog with an empty message, then sends the map off the main thread and
     * handles the result on it. The Hawk keys written here differ from the server field names; for
     * example, trade_display is stored as show_profession.
     */
    public void updateUserInfo(Map<String, Object> checks, final SwitchButton switchButton, final boolean isCheck) {
        DialogUtils.showLoadingDialog(getSupportFragmentManager(), "");
        Http.getHttpService()
                .updateUserInfo(checks)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(new BaseObserver.ResponseListener<BaseHttpResult>() {
                    @Override
                    public void onSuccess(BaseHttpResult result) {
                        if (result.getCode() == 1000) {
                            switch (switchButton.getId()) {
                                case R.id.sb_sex:
                                    Hawk.put("show_sex", isCheck ? 1 : 0);
                                    break;
                                case R.id.sb_age:
                                    Hawk.put("show_age", isCheck ? 1 : 0);
                                    break;
                                case R.id.sb_constellation:
                                    Hawk.put("show_constellation", isCheck ? 1 : 0);
                                    break;
                                case R.id.sb_profession:
                                    Hawk.put("show_profession", isCheck ? 1 : 0);
                                    break;
                            }
                        } else {
                            // The flag must be set before toggle(), because toggle() calls the
                            // listener again and that call has to see it.
                            reverting = true;
                            switchButton.toggle();
                        }
                        DialogUtils.hideLoadingDialog();
                    }

                    @Override
                    public void onFail(String error) {
                        // Here the dialog is hidden before the switch is reverted, while in
                        // onSuccess it is hidden after.
                        LogUtils.e(TAG, "error:" + error);
                        DialogUtils.hideLoadingDialog();
                        reverting = true;
                        switchButton.toggle();
                    }
                }));
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        U_AppUtils.onPageStart("PrivacySettingActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        U_AppUtils.onPageEnd("PrivacySettingActivity");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_setting;
    }
}
