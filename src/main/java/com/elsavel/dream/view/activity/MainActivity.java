/*
 * Main screen with five bottom tabs, each hosting one fragment in fl_main, with only one shown at
 * a time. The fragments array is the shared state: onCreate fills it with any fragments the
 * manager restored under the tags "tab0" to "tab4", showFragment creates missing ones lazily and
 * hides the rest, and onNewIntent rebuilds everything through recreate(). Network calls go through
 * MainModel, each bound to this activity's ON_DESTROY. The unread counts are fetched on every
 * resume and drive the red dots of the dynamic tab's two pages and of the message tab.
 */
package com.elsavel.dream.view.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseHttpResult;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.contract.MainContract;
import com.elsavel.dream.entity.UnreadMessageBean;
import com.elsavel.dream.entity.VersionBean;
import com.elsavel.dream.model.MainModel;
import com.elsavel.dream.utils.RxLifecycleUtils;
import com.elsavel.dream.view.fragment.DynamicViewPagerFragment;
import com.elsavel.dream.view.fragment.MessageFragment;
import com.elsavel.dream.view.fragment.NewDreamFragment;
import com.elsavel.dream.view.fragment.PersonalCenterFragment;
import com.elsavel.dream.view.fragment.WatchFragment;
import com.orhanobut.hawk.Hawk;

/**
 * 主界面: the tab fragments, one shown at a time. Guests browse here; with no user stored the intro opens first.
 */
public class MainActivity extends AppCompatActivity implements MainContract.MainView, View.OnClickListener {

    /**
     * Parallel arrays: index i is both tab i's button and its red dot, and the same index into
     * fragments and createFragment.
     */
    private static final int[] TAB_IDS = {R.id.tab_dynamic, R.id.tab_watch, R.id.tab_dream, R.id.tab_message, R.id.tab_personal};
    private static final int[] RED_DOT_IDS = {R.id.dot_dynamic, R.id.dot_watch, R.id.dot_dream, R.id.dot_message, R.id.dot_personal};

    /** The push service's api key for this app (a placeholder: no push service is reached here). */
    private static final String PUSH_API_KEY = "push-api-key";

    /**
     * Indexed like TAB_IDS; an entry stays null until its tab is first shown or is restored by the
     * fragment manager.
     */
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    private final MainModel mainModel = new MainModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        for (int i = 0; i < TAB_IDS.length; i++) {
            // after recreate() the fragment manager restores the tabs: use those, not new copies
            fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
        }
        // The third tab (index 2) is the one shown on start.
        showFragment(2);
        // Push registration runs on every create, for guests as well as logged-in users.
        PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, PUSH_API_KEY);
        // savedInstanceState is non-null after recreate(), so the intro opens only on a fresh
        // start and only when the stored user id is missing (default -1) or not positive.
        if (savedInstanceState == null && Hawk.get("user_id", -1L) <= 0) {
            startActivity(new Intent(this, FirstStartActivity.class));
        }
        initAdDisplay();
        // Device model, OS release and app version are sent only for a logged-in user; both
        // outcomes are ignored.
        if (mainModel.getUserId() > 0) {
            mainModel.sendPhoneInfo(Build.MODEL, Build.VERSION.RELEASE, mainModel.getAppVersionName(this),
                    RxLifecycleUtils.<BaseHttpResult>bindLifecycle(this), new BaseModel.Callback<BaseHttpResult>() {
                        @Override
                        public void successInfo(BaseHttpResult info) {
                        }

                        @Override
                        public void failInfo(String error) {
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the dots catch up after the user reads messages
        // elsewhere.
        checkUnreadMessage();
    }

    /** 广告设置: whether the feeds insert ads, and after how many pages. */
    private void initAdDisplay() {
        mainModel.initAdDisplay(RxLifecycleUtils.<VersionBean>bindLifecycle(this), new BaseModel.Callback<VersionBean>() {
            @Override
            public void successInfo(VersionBean info) {
                // Only a response with code 1000 and non-null data is stored; anything else keeps
                // the values already in Hawk.
                if (info.getCode() == 1000 && info.getData() != null) {
                    // Devices on Android O (API 26) or later take the high-version flag, older
                    // ones the low-version flag, both stored under the same key.
                    Hawk.put("androidInsertionAdvertDisplay", Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? info.getData().getAndroidHightVersionInsertionAdvertDisplay()
                            : info.getData().getAndroidLowVersionInsertionAdvertDisplay());
                    Hawk.put("advertDisplayPageNumber", info.getData().getAdvertDisplayPageNumber());
                }
            }

            @Override
            public void failInfo(String error) {
            }
        });
    }

    /** 未读消息: the red dots of the follow and recommend feeds and of the message tab. */
    private void checkUnreadMessage() {
        // Guests have no unread counts, so no request is made and the dots stay as they are.
        if (mainModel.getUserId() <= 0) {
            return;
        }
        mainModel.checkUnreadMessage(mainModel.getUserId(), RxLifecycleUtils.<UnreadMessageBean>bindLifecycle(this),
                new BaseModel.Callback<UnreadMessageBean>() {
                    @Override
                    public void successInfo(UnreadMessageBean info) {
                        if (info.getCode() == 1000 && info.getData() != null) {
                            // Positions 0 and 1 are the follow and recommend pages; any count
                            // above 0 shows the dot.
                            setDynamicRedPoint(0, info.getData().getUnReadFollowMessage() > 0);
                            setDynamicRedPoint(1, info.getData().getUnReadRecommendMessage() > 0);
                            setMessageRedPoint(info.getData().getUnReadMyMessage() > 0);
                        }
                    }

                    @Override
                    public void failInfo(String error) {
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Started again after a login or logout: the tabs are built anew for the stored user.
        recreate();
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked id against TAB_IDS to get the tab index.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                showFragment(i);
            }
        }
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case 0:
                return new DynamicViewPagerFragment();
            case 1:
                return new WatchFragment();
            case 2:
                return new NewDreamFragment();
            case 3:
                return new MessageFragment();
            // Index 4, and any index not listed, gives the personal center.
            default:
                return new PersonalCenterFragment();
        }
    }

    @Override
    public void showFragment(int fragmentIndex) {
        // Everything is hidden in its own transaction first, then the chosen tab is added or shown
        // in a second one.
        hideAllFragment();
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Selects the button of the chosen tab and deselects the other four.
            findViewById(TAB_IDS[i]).setSelected(i == fragmentIndex);
        }
        if (fragments[fragmentIndex] == null) {
            fragments[fragmentIndex] = createFragment(fragmentIndex);
            // The tag "tab" + index is the one onCreate looks up after a recreate;
            // commitAllowingStateLoss keeps a call made after the state is saved from throwing.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_main, fragments[fragmentIndex], "tab" + fragmentIndex).commitAllowingStateLoss();
            if (fragmentIndex == 0) {
                // the dynamic tab's page dots were not there when the unread counts came: ask again
                checkUnreadMessage();
            }
        } else {
            getSupportFragmentManager().beginTransaction().show(fragments[fragmentIndex]).commitAllowingStateLoss();
        }
    }

    @Override
    public void hideAllFragment() {
        // One transaction hides every fragment already added; null entries and fragments not yet
        // added are skipped.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 动态页 0 关注 / 1 推荐 的红点; tab 0's dot follows them.
     */
    public void setDynamicRedPoint(int position, boolean show) {
        // a dynamic tab just added has no page dots yet: the counts asked again for it set them
        if (fragments[0] != null && fragments[0].getView() != null) {
            ((DynamicViewPagerFragment) fragments[0]).setRedPoint(position, show);
        } else if (show) {
            // With show false and no dynamic view, nothing changes.
            setMainTabRedDotVisible(0, true);
        }
    }

    public void setMessageRedPoint(boolean show) {
        setMainTabRedDotVisible(3, show);
    }

    /**
     * 底部tab的红点
     */
    public void setMainTabRedDotVisible(int tab, boolean visible) {
        // tab must be 0 to 4 to index RED_DOT_IDS; GONE removes the dot from layout instead of
        // leaving an empty space.
        findViewById(RED_DOT_IDS[tab]).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
