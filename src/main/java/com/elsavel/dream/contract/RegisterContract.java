/*
 * Declares the registration presenter, which takes an account, a password and a numeric type.
 */
package com.elsavel.dream.contract;

public class RegisterContract {

    public interface RegisterView {
    }

    public interface RegisterPresenter {
        void register(String account, String password, int type);
    }


}
