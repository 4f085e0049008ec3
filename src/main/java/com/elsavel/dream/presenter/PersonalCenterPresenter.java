/*
 * Loads the signed-in user's profile and follow, fan and like counts for the personal center
 * fragment, and opens the user's head icon full size. Profile results are saved through the model,
 * a few fields are also stored in Hawk, and the fragment is then asked to redraw. Counts are
 * shortened by getNum before reaching the fragment. Failures of both requests are ignored.
 */
package com.elsavel.dream.presenter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BasePresenter;
import com.elsavel.dream.entity.FollowOrFansUserListBean;
import com.elsavel.dream.entity.LoginBean;
import com.elsavel.dream.http.UrlHelper;
import com.elsavel.dream.model.PersonalCenterModel;
import com.elsavel.dream.view.fragment.PersonalCenterFragment;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterPresenter extends BasePresenter<PersonalCenterFragment, PersonalCenterModel> {

    public PersonalCenterPresenter(PersonalCenterFragment iView, PersonalCenterModel mModel) {
        super(iView, mModel);
    }

    public void getUserProfile() {
        // Returns at once when no user id is stored; only code 1000 changes anything.
        if (!haveUserId()) return;
        mModel.getUserProfile(mModel.getUserId(), bindLifecycle(), new BaseModel.Callback<LoginBean>() {
            @Override
            public void successInfo(LoginBean bean) {
                if (bean.getCode() == 1000) {
                    mModel.saveUserProfile(bean);
                    LoginBean.DataBean.UserProfileBean userProfile = bean.getData().getUserProfile();
                    if (userProfile != null) {
                        // Birthday, constellation and trade are stored only when non-empty, so a
                        // blank value keeps whatever was stored before.
                        if (!TextUtils.isEmpty(userProfile.getBirthday())) {
                            Hawk.put("birthdate", userProfile.getBirthday());
                        }
                        if (!TextUtils.isEmpty(userProfile.getConstellation())) {
                            Hawk.put("onstellation", userProfile.getConstellation());
                        }
                        if (!TextUtils.isEmpty(userProfile.getTrade())) {
                            Hawk.put("profession", userProfile.getTrade());
                        }
                    }
                    iView.resetUserInfo();
                }
            }

            @Override
            public void failInfo(String errorInfo) {
            }
        });
    }

    public void getFollowOrFansList(long userId) {
        // Only the three counts in the answer are used, and only for code 1000.
        mModel.getFollowOrFansList(mModel.getUserId(), 0,
                userId, 20, bindLifecycle(), new BaseModel.Callback<FollowOrFansUserListBean>() {
                    @Override
                    public void successInfo(FollowOrFansUserListBean bean) {
                        if (bean.getCode() == 1000) {
                            iView.setFollowAndFansNum(getNum(bean.getData().getFollowNumber()),
                                    getNum(bean.getData().getFanNumber()),
                                    getNum(bean.getData().getLikeNumber()));
                        }
                    }

                    @Override
                    public void failInfo(String errorInfo) {

                    }
                });
    }

    /**
     * Values of 10000 or more become tens of thousands with one truncated decimal: 12345 gives da
     * 1 and xiao 2, "1.2w"; 20500 gives xiao 0, "2w"; 9999 stays "9999".
     */
    private String getNum(int size) {
        if (size >= 10000) {
            int xiao = size % 10000 / 1000;
            int da = size / 10000;
            if (xiao == 0) {
                return da + "w";
            } else {
                return da + "." + xiao + "w";
            }
        }
        return size + "";
    }

    public void showBigImage(ImageView iv) {
        List<String> strings = new ArrayList<>();
        // Falls back to "default.png" when no head icon is stored; a value starting with "http" is
        // used as a full URL, any other is appended to HEAD_ICON_ORIGINAL_URL.
        String headIcon = Hawk.get("head_icon", "default.png");
        if (headIcon.startsWith("http")) {
            strings.add(headIcon);
        } else {
            strings.add(UrlHelper.HEAD_ICON_ORIGINAL_URL + headIcon);
        }
        // The fragment's host activity is passed as the context.
        mModel.showBigImage2(iView.getActivity(), iv, strings);
    }
}
