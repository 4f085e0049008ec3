/*
 * Backs the fragment that handles both registration and profile editing. register creates the
 * account, stores the returned session and profile in Hawk and opens MainActivity. selectPhoto
 * picks a single avatar image with a circular crop. updateUserInfo and updateElsavelNum send
 * profile changes, and show dialogs, toasts and saveData only when the fragment's isRegister flag
 * is false. getIndex finds a string's position in an array.
 */
package com.elsavel.dream.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseHttpResult;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BasePresenter;
import com.elsavel.dream.contract.RegisterContract;
import com.elsavel.dream.entity.LoginBean;
import com.elsavel.dream.model.RegisterModel;
import com.elsavel.dream.utils.DialogUtils;
import com.elsavel.dream.utils.LogUtils;
import com.elsavel.dream.utils.ToastUtils;
import com.elsavel.dream.view.activity.MainActivity;
import com.elsavel.dream.view.fragment.RegOrDataChangeFragment;
import com.orhanobut.hawk.Hawk;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.ui.widget.CropImageView;

import java.util.Map;

public class RegisterPresenter extends BasePresenter<RegOrDataChangeFragment,RegisterModel>
        implements RegisterContract.RegisterPresenter {

    public RegisterPresenter(RegOrDataChangeFragment iView, RegisterModel mModel) {
        super(iView, mModel);
    }

    @Override
    public void register(String userName, String password, int gender) {
        // Shows the loading dialog, which every success branch and the failure path hide again.
        iView.showLoadingDialog("");
        mModel.register(userName, password ,
                0, bindLifecycle(), new BaseModel.Callback<LoginBean>() {
                    @Override
                    public void successInfo(LoginBean modelBean) {
                        // Success needs code 1000, non-null data and profile, and a positive user
                        // id. It then stores the user id, the profile bean and the dream number as
                        // the login account, sets first_login, opens MainActivity, returns
                        // RESULT_OK and finishes the host activity. Code 1000 with a non-positive
                        // id does nothing except hide the dialog.
                        if(modelBean.getCode() == 1000 && modelBean.getData() != null &&
                                modelBean.getData().getUserProfile() != null){
                            if(modelBean.getData().getUserProfile().getUserId() > 0){
                                Hawk.put("user_id",modelBean.getData().getUserProfile().getUserId());

                                Hawk.put("user_profile_bean",modelBean.getData().getUserProfile());
                                Hawk.put("login_account",modelBean.getData().getUserProfile().getDreamNumber());

                                iView.updateUserInfo();
                                Hawk.put("first_login",true);
                                Intent intent = new Intent(iView.getActivity(), MainActivity.class);
                                iView.startActivity(intent);
                                iView.getActivity().setResult(Activity.RESULT_OK);
                                iView.getActivity().finish();
                            }

                        }else if(modelBean.getCode() == 10000){
                            iView.toast("用户已存在");
                        }else{
                            // Any code other than 1000 or 10000 is shown to the user together with
                            // its number.
                            iView.toast("注册失败：" + modelBean.getCode());
                        }
                        iView.hideLoadingDialog();
                    }

                    @Override
                    public void failInfo(String info) {
                        Log.e(TAG, info);
                        iView.toast("注册失败：" + info);
                        iView.hideLoadingDialog();

                    }
                });

    }

    /**
     * Same camera probe as the record screen: it opens the camera and writes back its parameters,
     * an exception gives false, and an opened camera is always released.
     */
    public boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return isCanUse;
            }
        }
        return isCanUse;
    }

    public void selectPhoto() {
        boolean canUse;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            canUse = true;
        } else {
            canUse = cameraIsCanUse();
        }
        // Opens the picker for a single image with a circular crop style. Capture is offered on
        // Android M and later, or when the camera probe passes. The result comes back to the
        // fragment under request code 4097.
        Matisse.from(iView)
                .choose(MimeType.ofImage(), false)
                .capture(canUse)
                .captureStrategy(
                        new CaptureStrategy(true, "com.elsavel.dream.provider.MyFileProvider"))
                .maxSelectable(1)
                .isCrop(true)
                .cropStyle(CropImageView.Style.CIRCLE)
                .isCropSaveRectangle(true)
                .gridExpectedSize(iView.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.8f)
                .imageEngine(new GlideEngine())
                .forResult(4097);
    }

    public void updateUserInfo(Map<String, Object> userInfo) {
        // During registration this runs without feedback: the loading dialog, the saveData call
        // and the toasts all appear only when isRegister is false.
        if(!iView.isRegister)
            DialogUtils.showLoadingDialog(iView.getFragmentManager(),"");
        mModel.updateUserInfo(userInfo, bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {
            @Override
            public void successInfo(BaseHttpResult modelBean) {
                // A code other than 1000 is not reported to the user; it only hides the dialog.
                if (modelBean.getCode() == 1000) {
                    LogUtils.e(TAG, "修改用户信息成功");
                    if (iView != null && !iView.isRegister) {
                        iView.saveData();
                        ToastUtils.show(iView.getContext(), R.string.update_info_succeed, true);
                    }
                }
                if(!iView.isRegister)
                    DialogUtils.hideLoadingDialog();
            }

            @Override
            public void failInfo(String info) {
                LogUtils.e(TAG, "-->failInfo:" + info);
                if(!iView.isRegister) {
                    DialogUtils.hideLoadingDialog();
                    ToastUtils.show(iView.getContext(), R.string.update_info_failed);
                }
            }
        });
    }
    public void updateElsavelNum(String userName) {
        // Shows no loading dialog of its own but hides one when not in register mode. Code 1000
        // stores the new name as login_account and sets dreamNumReset to 1. Any other code, and
        // any failure outside register mode, shows the same "already exists" toast.
        mModel.updateElsavelNum(userName, bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {
                    @Override
                    public void successInfo(BaseHttpResult modelBean) {
                        if (modelBean.getCode() == 1000) {
                            LogUtils.e(TAG, "修改凝梦号成功");
                            Hawk.put("login_account", userName);
                            Hawk.put("dreamNumReset", 1);
                            if (!iView.isRegister) {
                                iView.saveData();
                                ToastUtils.show(iView.getContext(), R.string.update_info_succeed, true);
                            }
                        }else{
                            ToastUtils.show(iView.getContext(), "凝梦号已存在");
                        }

                        if(!iView.isRegister)
                            DialogUtils.hideLoadingDialog();
                    }

                    @Override
                    public void failInfo(String info) {
                        LogUtils.e(TAG, "-->failInfo:" + info);
                        if(!iView.isRegister) {
                            DialogUtils.hideLoadingDialog();
                            ToastUtils.show(iView.getContext(), "凝梦号已存在");
                        }
                    }
                });
    }

    /**
     * Linear search by equals that returns the first matching index. It returns 0 both for a match
     * at the first item and when nothing matches, including for an empty array.
     */
    public int getIndex(String[] items, String text) {
        for(int i = 0; i< items.length; i++){
            if(items[i].equals(text)){
                return i;
            }
        }
        return 0;
    }

}
