/*
 * Hosts the login fragment and the register-or-profile-edit fragment in one container and switches
 * between them by hiding and showing. The isRegister extra picks the setup. When it is true, both
 * fragments are added and login is shown. When it is false, only the edit fragment is added, with
 * an isRegister=false argument. Back presses go to the edit fragment while it is visible, and
 * showFragment hides both fragments before showing the requested one.
 */
package com.elsavel.dream.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseFragmentActivity;
import com.elsavel.dream.utils.U_AppUtils;
import com.elsavel.dream.view.fragment.LoginFragment;
import com.elsavel.dream.view.fragment.RegOrDataChangeFragment;

/**
 * 登录或者修改个人资料的页面，use：fragment
 */
public class LoginFragmentActivity extends BaseFragmentActivity {
    private LoginFragment          loginFragment;
    private RegOrDataChangeFragment regOrDataChangeFragment;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_fragment;
    }
    
    @Override
    protected void initView() {
        // A missing extra counts as true, so the login setup is the default.
        if ( getIntent().getBooleanExtra("isRegister",true) ) {
            loginFragment = new LoginFragment();
            regOrDataChangeFragment = new RegOrDataChangeFragment();
            // Both fragments are added in one transaction, with the edit fragment hidden, so
            // showFragment can later switch between them by visibility alone without adding them
            // again.
            getSupportFragmentManager().beginTransaction().add(R.id.container, loginFragment, "loginFragment").add(R.id.container, regOrDataChangeFragment, "regOrDataChangeFragment").hide(regOrDataChangeFragment).show(loginFragment).commitAllowingStateLoss();
        } else {
            regOrDataChangeFragment = new RegOrDataChangeFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isRegister",false);
            regOrDataChangeFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.container, regOrDataChangeFragment, "regOrDataChangeFragment").show(regOrDataChangeFragment).commitAllowingStateLoss();
        }
    }
    
    @Override
    protected void initData() {
    
    }
    
    @Override
    protected void initListener() {
    
    }
    
    @Override
    public void onBackPressed() {
        // While the edit fragment is visible it handles back itself; otherwise the activity's
        // default back handling runs.
        if ( !regOrDataChangeFragment.isHidden() ) {
            regOrDataChangeFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
    
    /**
     * Position 1 shows login and 2 shows the edit fragment; any other value leaves both hidden,
     * because hideAllFragment has already committed.
     */
    public void showFragment(int position) {
        hideAllFragment();
        switch ( position ) {
            case 1:
                getSupportFragmentManager().beginTransaction().show(loginFragment).commitAllowingStateLoss();
                break;
            case 2:
                getSupportFragmentManager().beginTransaction().show(regOrDataChangeFragment).commitAllowingStateLoss();
                break;
            default:
                break;
        }
    }
    
    /**
     * 隐藏所有的fragment
     */
    public void hideAllFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The null and isAdded checks let this run in the edit-only setup, where loginFragment is
        // never created.
        if ( loginFragment != null && loginFragment.isAdded() ) {
            fragmentTransaction.hide(loginFragment);
        }
        if ( regOrDataChangeFragment != null && regOrDataChangeFragment.isAdded() ) {
            fragmentTransaction.hide(regOrDataChangeFragment);
        }
        // The hide is committed in its own transaction, separate from the show that showFragment
        // commits afterwards.
        fragmentTransaction.commitAllowingStateLoss();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and is closed by onPageEnd in onPause.
        U_AppUtils.onPageStart("LoginFragmentActivity");
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        U_AppUtils.onPageEnd("LoginFragmentActivity");
    }
}
