/*
 * The fragment serves as both the view and the presenter of LoginContract. The login button reads
 * the trimmed account and the password, and login checks them, shows a loading dialog and sends
 * them through LoginModel. The result is tied to this fragment's lifecycle. On a good reply the
 * profile is saved, an analytics sign-in is recorded outside test builds, MainActivity starts and
 * the host activity finishes with RESULT_OK. The register link asks the host activity to show page
 * 2.
 */
package com.elsavel.dream.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elsavel.dream.GlobalApplication;
import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.contract.LoginContract;
import com.elsavel.dream.entity.LoginBean;
import com.elsavel.dream.model.LoginModel;
import com.elsavel.dream.utils.DialogUtils;
import com.elsavel.dream.utils.RxLifecycleUtils;
import com.elsavel.dream.utils.ToastUtils;
import com.elsavel.dream.view.activity.LoginFragmentActivity;
import com.elsavel.dream.view.activity.MainActivity;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;

/**
 * 账号登录:凝梦号 and password; its register link shows the register page.
 */
public class LoginFragment extends Fragment implements LoginContract.LoginView, LoginContract.LoginPresenter {

    private EditText etAccount;
    private EditText etPassword;
    /**
     * One model both sends the login and saves the returned profile.
     */
    private final LoginModel loginModel = new LoginModel();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login, container, false);
        etAccount = root.findViewById(R.id.et_login_account);
        etPassword = root.findViewById(R.id.et_login_password);
        root.findViewById(R.id.bt_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the account is trimmed; spaces in the password are kept.
                login(getUserName(), etPassword.getText().toString());
            }
        });
        root.findViewById(R.id.tv_to_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginFragmentActivity) getActivity()).showFragment(2);
            }
        });
        root.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole host activity, not just this page.
                getActivity().finish();
            }
        });
        return root;
    }

    @Override
    public String getUserName() {
        return etAccount.getText().toString().trim();
    }

    @Override
    public void login(String userName, String password) {
        // Both fields are required; if either is empty, a toast is shown and no request is sent.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            ToastUtils.show(getActivity(), R.string.login_input_empty);
            return;
        }
        DialogUtils.showLoadingDialog(getFragmentManager(), "");
        // bindLifecycle ties the request to this fragment; the answer comes back through the
        // Callback.
        loginModel.login(userName, password, 0, RxLifecycleUtils.<LoginBean>bindLifecycle(this), new BaseModel.Callback<LoginBean>() {
            @Override
            public void successInfo(LoginBean bean) {
                // The dialog is hidden first on every path, success or failure.
                DialogUtils.hideLoadingDialog();
                // Only code 1000 that carries a user profile counts as success, so saveUserProfile
                // never receives a bean without one.
                if (bean.getCode() != 1000 || bean.getData() == null || bean.getData().getUserProfile() == null) {
                    ToastUtils.show(getActivity(), R.string.login_failed);
                    return;
                }
                loginModel.saveUserProfile(bean);
                // Sign-in analytics are skipped when GlobalApplication.isTest is set.
                if (!GlobalApplication.isTest) {
                    MobclickAgent.onProfileSignIn(String.valueOf(bean.getData().getUserProfile().getUserId()));
                }
                // Set to true on every successful login.
                Hawk.put("first_login", true);
                startActivity(new Intent(getActivity(), MainActivity.class));
                // Lets the screen that started the host know the login succeeded.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

            @Override
            public void failInfo(String error) {
                DialogUtils.hideLoadingDialog();
                // A network failure shows the same message as a rejected login.
                ToastUtils.show(getActivity(), R.string.login_failed);
            }
        });
    }
}
