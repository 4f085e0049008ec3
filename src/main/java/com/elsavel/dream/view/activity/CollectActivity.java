/*
 * Shows a titled screen with two swipeable pages, a GenernalCollectFragment and a
 * NewDynamicFragment made with getInstance(4), under a TabLayout. initView hides the container
 * frame, builds the fragment array, sets the title and calls initTabLayout, which joins the
 * ViewPager, its adapter and the tabs. Each tab gets a custom view from getTabView. A tab listener
 * then switches the title between a selected color at 24sp and an unselected color at 22sp. The
 * back image finishes the activity, and onResume and onPause report page start and end to
 * U_AppUtils under "CollectActivity".
 */
package com.elsavel.dream.view.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseFragmentActivity;
import com.elsavel.dream.utils.U_AppUtils;
import com.elsavel.dream.view.fragment.GenernalCollectFragment;
import com.elsavel.dream.view.fragment.NewDynamicFragment;

/**
 * 我的收藏页面
 */
public class CollectActivity extends BaseFragmentActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tl_collect)
    TabLayout tlCollect;
    @BindView(R.id.vp_container)
    ViewPager vpContainer;
    @BindView(R.id.container)
    FrameLayout container;

    GenernalCollectFragment genernalCollectFragment;
    NewDynamicFragment dynamicFragment;
    /**
     * The array order is the tab order: index 0 is the general collect page and index 1 the
     * dynamic page, and getTabView styles index 0 as selected.
     */
    Fragment[] fragments;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect;
    }
    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        container.setVisibility(View.GONE);
        dynamicFragment = NewDynamicFragment.getInstance(4);
        genernalCollectFragment = new GenernalCollectFragment();
        fragments = new Fragment[]{genernalCollectFragment, dynamicFragment};
        tvTitle.setText(R.string.my_collect);
        initTabLayout();
    }

    @Override
    protected void initListener() {

    }
    private void initTabLayout() {
        // Swipes are forwarded to the TabLayout so its indicator and selected tab follow the
        // pager.
        vpContainer.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlCollect));
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }
        };
        // With the limit equal to the page count (2), both fragments stay alive while the other
        // page is shown, so swiping does not rebuild either one.
        vpContainer.setOffscreenPageLimit(fragments.length);
        vpContainer.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page, so the custom views must be set
        // after this call, as the loop below does.
        tlCollect.setupWithViewPager(vpContainer);
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tlCollect.getTabAt(i);
            // getTabAt(i) returns a tab created by setupWithViewPager; there is one for each index
            // below getCount().
            tab.setCustomView(getTabView(i));
        }
        tlCollect.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The 24sp and 22sp values and the two colors here must match those in getTabView,
                // or a tab would look different before and after its first selection change.
                tab.getCustomView().findViewById(R.id.tv_title).setSelected(true);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.color_tab_selected));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
                // Keeps the pager in step when a tab is tapped rather than swiped.
                vpContainer.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tv_title).setSelected(false);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.color_tab_unselect));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        vpContainer.setCurrentItem(0);
    }

    private View getTabView(int i) {
        // Titles are read by tab index, so collect_tab_title needs at least as many entries as
        // fragments (2), or tabTitles[i] throws ArrayIndexOutOfBoundsException.
        String[] tabTitles = getResources().getStringArray(R.array.collect_tab_title);
        View view = LayoutInflater.from(this).inflate(R.layout.tab_dynamic, null);
        ImageView ivRedPoint = view.findViewById(R.id.iv_red_point);
        // The red dot in the shared tab layout is hidden for every tab on this screen.
        ivRedPoint.setVisibility(View.INVISIBLE);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(tabTitles[i]);
        // Tab 0 is styled as selected here because the pager starts on page 0, and the selection
        // listener added later only reacts to changes after that.
        if (i == 0) {
            tvTitle.setTextColor(getResources().getColor(R.color.color_tab_selected));
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
        } else {
            tvTitle.setTextColor(getResources().getColor(R.color.color_tab_unselect));
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
        }
        return view;
    }




    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the time on this page is reported between those two
        // callbacks.
        U_AppUtils.onPageStart("CollectActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        U_AppUtils.onPageEnd("CollectActivity");
    }
}
