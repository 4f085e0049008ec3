/*
 * The profile tab. Stored profile fields from Hawk are shown at once, and on every resume the
 * presenter is asked to fetch the profile and the follow, fan and like counts again. The counts
 * come back through setFollowAndFansNum. Every entry first checks presenter.haveUserId, and a
 * guest is sent to the login flow instead. Settings is the only screen started for a result, and
 * its RESULT_OK also leads to backToLoginActivity.
 */
package com.elsavel.dream.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseFragment;
import com.elsavel.dream.model.PersonalCenterModel;
import com.elsavel.dream.presenter.PersonalCenterPresenter;
import com.elsavel.dream.utils.LoadImageManager;
import com.elsavel.dream.utils.U_AppUtils;
import com.elsavel.dream.view.activity.CollectActivity;
import com.elsavel.dream.view.activity.FollowOrFansActivity;
import com.elsavel.dream.view.activity.LoginFragmentActivity;
import com.elsavel.dream.view.activity.MyQrCodeActivity;
import com.elsavel.dream.view.activity.SettingActivity;
import com.orhanobut.hawk.Hawk;

/**
 * 个人中心 (a MainActivity tab): the stored profile with the follow, fan and like counts, and the
 * way to the user's own screens.
 */
public class PersonalCenterFragment extends BaseFragment<PersonalCenterPresenter> implements View.OnClickListener {

    /**
     * Only a result returned with this request code is acted on in onActivityResult.
     */
    private static final int REQUEST_SETTING = 0x1030;

    private ImageView ivHeadicon;
    private TextView tvNickname;
    private TextView tvDreamNumber;
    private TextView tvDream;
    private TextView tvFollowNum;
    private TextView tvFansNum;
    private TextView tvLikeNum;

    @Override
    protected PersonalCenterPresenter loadPresenter() {
        return new PersonalCenterPresenter(this, new PersonalCenterModel());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_personal_center;
    }

    @Override
    protected void initView(View root) {
        ivHeadicon = root.findViewById(R.id.iv_headicon);
        tvNickname = root.findViewById(R.id.tv_nickname);
        tvDreamNumber = root.findViewById(R.id.tv_dream_number);
        tvDream = root.findViewById(R.id.tv_dream);
        tvFollowNum = root.findViewById(R.id.tv_follow_num);
        tvFansNum = root.findViewById(R.id.tv_fans_num);
        tvLikeNum = root.findViewById(R.id.tv_like_num);
        // All entries share onClick; an id added here also needs a case there, or its taps do
        // nothing.
        int[] clickIds = {R.id.iv_headicon, R.id.tv_edit_profile, R.id.ll_follow, R.id.ll_fans,
                R.id.tv_qr_code, R.id.tv_collect, R.id.tv_setting};
        for (int id : clickIds) {
            root.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        // Shows the stored values at once; onResume shows them again each time the tab comes back.
        resetUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from editing the profile or a list: show what is stored, then fetch it anew.
        resetUserInfo();
        presenter.getUserProfile();
        // A missing user_id is passed on as -1.
        presenter.getFollowOrFansList(Hawk.get("user_id", -1L));
        U_AppUtils.onPageStart("PersonalCenterFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        U_AppUtils.onPageEnd("PersonalCenterFragment");
    }

    /**
     * Shows the profile stored in Hawk.
     */
    public void resetUserInfo() {
        // Each missing key shows as an empty string; a guest, for example, sees a blank nickname
        // and an empty dream number inside the format.
        LoadImageManager.setHeadIcon(ivHeadicon, Hawk.get("head_icon", ""));
        tvNickname.setText(Hawk.get("nickname", ""));
        // The stored login account is shown as the dream number through the format string.
        tvDreamNumber.setText(getString(R.string.dream_number_format, Hawk.get("login_account", "")));
        tvDream.setText(Hawk.get("dream_content", ""));
    }

    /**
     * The three values are shown exactly as given; they must already be formatted text.
     */
    public void setFollowAndFansNum(String follow, String fans, String like) {
        tvFollowNum.setText(follow);
        tvFansNum.setText(fans);
        tvLikeNum.setText(like);
    }

    @Override
    public void onClick(View v) {
        // A guest's entries lead to the intro, as elsewhere where an account is needed.
        if (!presenter.haveUserId()) {
            presenter.backToLoginActivity(getActivity());
            return;
        }
        switch (v.getId()) {
            case R.id.iv_headicon:
                // The presenter shows the head icon full size, using the image view.
                presenter.showBigImage(ivHeadicon);
                break;
            case R.id.tv_edit_profile:
                // isRegister false opens the login screens for editing the profile instead of
                // registering.
                startActivity(new Intent(getActivity(), LoginFragmentActivity.class).putExtra("isRegister", false));
                break;
            case R.id.ll_follow:
                // type 0 opens the follow list; type 1, below, opens the fans list.
                startActivity(new Intent(getActivity(), FollowOrFansActivity.class).putExtra("type", 0));
                break;
            case R.id.ll_fans:
                startActivity(new Intent(getActivity(), FollowOrFansActivity.class).putExtra("type", 1));
                break;
            case R.id.tv_qr_code:
                startActivity(new Intent(getActivity(), MyQrCodeActivity.class));
                break;
            case R.id.tv_collect:
                startActivity(new Intent(getActivity(), CollectActivity.class));
                break;
            case R.id.tv_setting:
                // Started for a result so that a logout can be noticed in onActivityResult.
                startActivityForResult(new Intent(getActivity(), SettingActivity.class), REQUEST_SETTING);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings closes with RESULT_OK only after a logout: leave for the guest start.
        if (requestCode == REQUEST_SETTING && resultCode == Activity.RESULT_OK) {
            presenter.backToLoginActivity(getActivity());
        }
    }
}
