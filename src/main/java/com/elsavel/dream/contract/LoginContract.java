/*
 * Declares the login view, which supplies the user name, and the login presenter.
 */
package com.elsavel.dream.contract;

public class LoginContract {
    public interface LoginView {
        String getUserName();
    }

    public interface LoginPresenter {
        /*登录*/
        void login(String userName, String password);
    }
}
