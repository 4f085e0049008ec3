/*
 * Handles the settings screen's actions for SettingActivity. Each profile update first checks for
 * a stored user id, then calls SettingModel with bindLifecycle(), and reacts in a callback by
 * toasting, caching the new value in Hawk or navigating. Only a result code of 1000 is treated as
 * success. The version check compares the server's version string with the installed one part by
 * part, and asks the view to show a hint when the server's is newer. Logout runs after the user
 * confirms in a popup, clears local storage and finishes the activity.
 */
package com.elsavel.dream.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseHttpResult;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BasePresenter;
import com.elsavel.dream.contract.SettingContract;
import com.elsavel.dream.entity.VersionBean;
import com.elsavel.dream.model.SettingModel;
import com.elsavel.dream.utils.PopupWindowManager;
import com.elsavel.dream.view.activity.QRCodeActivity;
import com.elsavel.dream.view.activity.SettingActivity;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;
import com.elsavel.dream.GlobalApplication;

public class SettingPresenter extends BasePresenter<SettingActivity,SettingModel> implements SettingContract.SettingPresenter {

    /**
     * The view and model are handed to BasePresenter, and the methods below reach them through the
     * inherited iView and mModel.
     */
    public SettingPresenter(SettingActivity iView, SettingModel model) {
        super(iView, model);
    }

    @Override
    public void setNickname(final String nickname) {
        // When haveUserId() is false, backToLoginActivity is called and no request is sent;
        // setSex, setPhone, setEmail, setHeadIcon and setIsPublic open with the same check.
        if(!haveUserId()){
            backToLoginActivity(iView);
            return ;
        }
        mModel.setNickname(nickname, bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {
            @Override
            public void successInfo(BaseHttpResult baseHttpResult) {
                if(baseHttpResult.getCode() == 1000){
                    // The nickname is cached in Hawk only after the server reports code 1000; any
                    // other code leaves the cache unchanged and shows no toast.
                    Hawk.put("nickname",nickname);
                    iView.toast(iView.getString(R.string.set_name_success));
                }
            }

            @Override
            public void failInfo(String str) {
                iView.toast(iView.getString(R.string.set_name_failed));
            }
        });
    }

    @Override
    public void setSex(int sex) {
        if(!haveUserId()){
            backToLoginActivity(iView);
            return ;
        }
    }

    @Override
    public void setPhone(String phone) {
        if(!haveUserId()){
            backToLoginActivity(iView);
            return ;
        }
    }

    @Override
    public void setEmail(String email) {
        if(!haveUserId()){
            backToLoginActivity(iView);
            return ;
        }
    }

    @Override
    public void setHeadIcon(String url) {
        if(!haveUserId()){
            backToLoginActivity(iView);
            return ;
        }
    }

    public void setIsPublic(final boolean isPublic) {
        if(!haveUserId()){
            backToLoginActivity(iView);
            return ;
        }
        // The dialog opened here is closed in both callbacks, whatever code the server returns.
        iView.showLoadingDialog(iView.getString(R.string.please_wait));
        mModel.setIsPublic(isPublic?1:0, bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {
            @Override
            public void successInfo(BaseHttpResult baseHttpResult) {
                if(baseHttpResult.getCode() == 1000){
                    iView.hideLoadingDialog();
                    iView.toast(R.string.update_succeed);
                    // The flag is cached as 1 or 0, the same encoding that was sent to the server.
                    Hawk.put("is_public",isPublic?1:0);
                }
                iView.hideLoadingDialog();
            }

            @Override
            public void failInfo(String str) {
                iView.hideLoadingDialog();
                iView.toast(R.string.update_failed);
            }
        });
    }

    /**
     * Builds an ACTION_SENDTO intent for a mailto URI and shows a chooser, so only apps that
     * handle mailto are offered.
     */
    public void sendEmail() {
        //创建邮件
        Uri uri = Uri.parse("mailto:"+"contact@mail.example");
        String[] email = {"contact@mail.example"};
        Intent intent = new Intent(Intent.ACTION_SENDTO,uri);
        iView.startActivity(Intent.createChooser(intent,iView.getString(R.string.select_email_app)));
    }

    public void logout(View v) {
        // The popup has a single item, and onItemClick does not look at the position, so any tap
        // in it starts the logout.
        PopupWindowManager.getManager().showCommonPopup(iView, v, new int[]{R.string.exit}, new PopupWindowManager.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The result is not awaited: the lines below run at once, whatever the server
                // later answers.
                mModel.logout(bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {
                    @Override
                    public void successInfo(BaseHttpResult baseHttpResult) {
                        if(baseHttpResult.getCode() == 1000){

                        }
                    }

                    @Override
                    public void failInfo(String str) {

                    }
                });
                // The request above has already read the user id, so storage can be wiped now.
                // deleteAll wipes every Hawk key, including the user id and cached profile, so
                // first_login is written back as false afterwards.
                Hawk.deleteAll();
                Hawk.put("first_login",false);
                // The analytics sign-off is skipped when GlobalApplication.isTest is set.
                if (!GlobalApplication.isTest) {
                    MobclickAgent.onProfileSignOff();
                }
                // RESULT_OK is returned to whichever activity started this one for a result, and
                // then the screen closes.
                iView.setResult(Activity.RESULT_OK);
                iView.finish();
            }
        });
    }

    @Override
    public void uploadPhoneInfo(String phoneModel, String sysVersion, String imei) {

    }

    public String getAppVersionName() {
        // Delegates to the model, passing the activity as the Context.
        return mModel.getAppVersionName(iView);
    }

    public void checkAppVersion() {
        mModel.checkAppVersion(bindLifecycle(), new BaseModel.Callback<VersionBean>() {
            @Override
            public void successInfo(VersionBean versionBean) {
                if(versionBean.getCode() == 1000){
                    // Both versions are split on dots and compared part by part. For example,
                    // server 1.10 against installed 1.9 finds 10 > 9 at the second part and shows
                    // the hint, while 1.2 against 1.3 returns at the first smaller part without a
                    // hint.
                    String[] arr1 = versionBean.getData().getAndroidAppVersion().split("\\.");
                    String[] arr2 = getAppVersionName().split("\\.");
                    for (int i=0;i<arr1.length&&i<arr2.length;i++){
                        if(compareVersionPart(arr1[i], arr2[i]) > 0 ){
                            iView.showNewVersionHint();
                            return ;
                        }else if(compareVersionPart(arr1[i], arr2[i]) < 0 ){
                            return ;
                        }
                    }
                    // When all shared parts are equal, extra server parts count only if they are
                    // nonzero. So 1.2.1 against 1.2 shows the hint, 1.2.0 against 1.2 does not,
                    // and a longer installed version never does.
                    if(arr1.length >arr2.length){
                        for(int i = arr2.length;i<arr1.length;i++){
                            if(!arr1[i].equals("0")){
                                iView.showNewVersionHint();
                                return ;
                            }
                        }
                    }
                }
            }

            @Override
            public void failInfo(String str) {

            }
        });
    }

    // Numeric version parts: a longer part is the larger number
    private static int compareVersionPart(String a, String b) {
        // Compares by length first, so 10 against 9 returns 1. Equal lengths fall back to string
        // order, so 12 against 19 returns a negative value.
        if (a.length() != b.length()) {
            return a.length() - b.length();
        }
        return a.compareTo(b);
    }

    public void turnToAppMarket(){
        // Opens QRCodeActivity and passes the app store page address in the url extra.
        Intent intent = new Intent(iView, QRCodeActivity.class);
        intent.putExtra("url","http://a.app.qq.com/o/simple.jsp?pkgname=com.elsavel.dream");
        iView.startActivity(intent);
    }
}
