/*
 * Declares the main view, which shows one fragment by index or hides all of them.
 */
package com.elsavel.dream.contract;

public class MainContract {

    public interface MainView {
        void showFragment(int fragmentIndex);

        void hideAllFragment();
    }

}
