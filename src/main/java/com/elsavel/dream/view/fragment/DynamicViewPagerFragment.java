/*
 * Hosts three swipeable feed pages under a tab bar, plus a horizontal strip of recommend
 * categories that is shown only on the middle page. The page fragments are created once in the
 * fragments array and kept alive by the pager. The tab listener, the category clicks and onResume
 * all reach into these pages by index, with index 1 being the recommend feed. The category list is
 * read from Hawk's "sortNames" and "sortImages" and built into sortList when the view is created;
 * onResume rebuilds it when the stored names change. Red-dot flags for the first two tabs are kept
 * here and merged into the host MainActivity's tab badge.
 */
package com.elsavel.dream.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elsavel.dream.GlobalApplication;
import com.elsavel.dream.R;
import com.elsavel.dream.adapter.SortListAdapter;
import com.elsavel.dream.entity.RecommendSortBean;
import com.elsavel.dream.ui_lib.DynamicAppBarLayout_Behabior;
import com.elsavel.dream.view.activity.AddFriendsActivity;
import com.elsavel.dream.view.activity.FirstStartActivity;
import com.elsavel.dream.view.activity.MainActivity;
import com.elsavel.dream.view.activity.SearchActivity;
import com.elsavel.dream.view.activity.SortByActivity;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DynamicViewPagerFragment extends Fragment {
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.layout_search)
    View layoutSearch;
    @BindView(R.id.layout_search_fake)
    View layoutSearchFake;
    @BindView(R.id.iv_add_friends)
    ImageView imageView;
    @BindView(R.id.sort_recommand)
    LinearLayout linearLayout;
    @BindView(R.id.iv_sort_seq)
    LinearLayout sort_seq;
    @BindView(R.id.recycler_sort)
    RecyclerView recyclerView;
    private View rootView;
    protected Unbinder unbinder;
    private final String TAG = "DynamicViewPager";
    /**
     * Fixed order: 0 and 1 are NewDynamicFragment pages and 2 is ExploreFragment. The casts of
     * fragments[1] elsewhere depend on this order.
     */
    final Fragment[] fragments = {NewDynamicFragment.getInstance(0), NewDynamicFragment.getInstance(1), ExploreFragment.getInstance(0)};

    private SortListAdapter sortListAdapter;
    private List<RecommendSortBean> sortList = new ArrayList<>();
    private List<String> sortNames;
    /**
     * Keyed by category name. It is read from Hawk only in initRecyclerView, so onResume looks
     * names up in this earlier map.
     */
    private Map<String,Integer>sortImages;

    /**
     * Flags for the red dots on tabs 0 and 1, written by setRedPoint and combined for the
     * MainActivity badge.
     */
    private boolean newFollow = false;
    private boolean newRecommend = false;

    boolean isFirst = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,  @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_dynamic_viewpager, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first because both init methods use the bound views; unbinder is
        // released in onDestroy.
        unbinder = ButterKnife.bind(this, view);
        initTabLayout();
        initRecyclerView();
    }

    private void initRecyclerView() {
        // The category strip is filled from "sortNames" and "sortImages"; either missing, the
        // default ones are stored first.
        if (Hawk.get("sortImages") == null || Hawk.get("sortNames") == null) {
            GlobalApplication.initRecommendSort();
        }
        // Each stored name becomes one RecommendSortBean, in the stored order, with its image
        // looked up in the map by that name.
        if(Hawk.get("sortImages")!=null&&(Hawk.get("sortNames")!=null)){
            sortImages= Hawk.get("sortImages");
            sortNames = Hawk.get("sortNames");
            for(int i=0;i<sortNames.size();i++) {
                RecommendSortBean recommendSortBean = new RecommendSortBean();
                recommendSortBean.setSortName(sortNames.get(i));
                recommendSortBean.setSortImage(sortImages.get(sortNames.get(i)));
                sortList.add(recommendSortBean);
            }
        }
        sort_seq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SortByActivity.class));
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        sortListAdapter = new SortListAdapter(R.layout.item_recommend_sort, sortList);
        sortListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Stores the chosen category and has the recommend page load it, starting from 0L
                // and 0. It then highlights the item and stops the refresh state on every page.
                Hawk.put("recommend_category",sortNames.get(position));
                ((NewDynamicFragment)fragments[1]).getInvitationDataByCategory(0L, 0, sortNames.get(position));
                sortListAdapter.setCurrentPosition(position);
                sortListAdapter.notifyDataSetChanged();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof NewDynamicFragment) {
                        ((NewDynamicFragment) fragment).setRefreshing(false);
                    } else if (fragment instanceof ExploreFragment) {
                        ((ExploreFragment) fragment).setRefresh(false);
                    }
                }
            }
        });
        recyclerView.setAdapter(sortListAdapter);
    }


    private void initTabLayout() {
        // Makes the tab selection follow swipes; the tab listener below drives the pager in the
        // other direction.
        viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout));
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }
        };

        // A limit equal to the page count (3) keeps every page within reach of the current one, so
        // no page's view is destroyed while swiping between them.
        viewpager.setOffscreenPageLimit(fragments.length);
        viewpager.setAdapter(mAdapter);

        // setupWithViewPager rebuilds the tabs from the adapter, so the custom tab views can only
        // be set after this call.
        tablayout.setupWithViewPager(viewpager);
        for (int i = 0; i < mAdapter.getCount(); i++) {
            tablayout.getTabAt(i).setCustomView(getTabView(i));
        }
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tv_title).setSelected(true);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.color_tab_selected));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_title)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                // Guests may only view the recommend tab
                if (Hawk.get("user_id", -1L) < 0) {
                    // A stored user_id below 0 (the default -1 when absent) marks a guest.
                    // Choosing any tab but 1 sends the guest to backToLoginActivity and returns
                    // before the strip, the scroll flags or the page are changed.
                    if (tab.getPosition() != 1) {
                        backToLoginActivity(getActivity());
                        return;
                    }
                }
                // Other tabs hide the strip and let the tab bar exit until collapsed. Tab 1 uses
                // scroll|enterAlways and shows the strip only while layoutSearchFake is visible.
                if (tab.getPosition() != 1) {
                    linearLayout.setVisibility(View.GONE);
                    DynamicAppBarLayout_Behabior.isRecommand = false;
                    ((AppBarLayout.LayoutParams) tablayout.getLayoutParams()).setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
                } else {
                    if (layoutSearchFake.getVisibility() == View.VISIBLE) {
                        linearLayout.setVisibility(View.VISIBLE);
                    }
                    DynamicAppBarLayout_Behabior.isRecommand = true;
                    ((AppBarLayout.LayoutParams) tablayout.getLayoutParams()).setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
                }

                // The newly selected page resets its play position before the pager switches to
                // it.
                if (fragments[tab.getPosition()] instanceof NewDynamicFragment) {
                    ((NewDynamicFragment) fragments[tab.getPosition()]).resetPlayPosition();
                } else if (fragments[tab.getPosition()] instanceof ExploreFragment) {
                    ((ExploreFragment) fragments[tab.getPosition()]).resetPlayPosition();
                }

                viewpager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tv_title).setSelected(false);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.color_tab_unselect));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_title)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Starts on the recommend page, which matches getTabView styling tab 1 as selected from
        // the start.
        viewpager.setCurrentItem(1);
        // The flags are applied only now, because the tabs have just received the custom views
        // that hold the dots.
        setRedPoint(0, newFollow);
        setRedPoint(1, newRecommend);
    }

    /**
     * Opens FirstStartActivity with isGuest set to true and finishes the given activity.
     */
    public void backToLoginActivity(Activity activity) {
        activity.startActivity(new Intent(activity, FirstStartActivity.class).putExtra("isGuest", true));
        activity.finish();
    }

    private View getTabView(int position) {
        // Titles are taken from R.array.tab_title by position, so the array needs at least as many
        // entries as there are pages.
        String tabs[] = getResources().getStringArray(R.array.tab_title);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_dynamic, null);
        ImageView show = view.findViewById(R.id.iv_red_point);
        show.setVisibility(View.INVISIBLE);
        TextView title = view.findViewById(R.id.tv_title);
        title.setText(tabs[position]);
        // Tab 1 gets the selected color at 18 dip and the other tabs the unselected color at 16
        // dip, the same values the tab listener applies.
        if (position == 1) {
            title.setTextColor(getResources().getColor(R.color.color_tab_selected));
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        } else {
            title.setTextColor(getResources().getColor(R.color.color_tab_unselect));
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
        return view;
    }

    /**
     * Records the flag for tab 0 or 1; other positions only update a dot. It shows or hides that
     * tab's dot when the tab's custom view exists. It then sets MainActivity's tab 0 badge to the
     * OR of both flags, so follow true and recommend false still shows the badge. The host
     * activity must be a MainActivity for the cast to succeed.
     */
    public void setRedPoint(int position, boolean show) {
        if (position == 0) {
            newFollow = show;
        } else if (position == 1) {
            newRecommend = show;
        }
        if (tablayout.getTabAt(position) != null && tablayout.getTabAt(position).getCustomView() != null) {
            tablayout.getTabAt(position).getCustomView().findViewById(R.id.iv_red_point).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
        ((MainActivity)getActivity()).setMainTabRedDotVisible(0,newFollow||newRecommend);
    }

    @OnClick({R.id.layout_search, R.id.iv_add_friends})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_search:
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;
            case R.id.iv_add_friends:
                startActivity(new Intent(getContext(), AddFriendsActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isFirst is cleared the first time the fragment becomes visible again after being hidden,
        // and it stays false afterwards.
        if (!hidden && isFirst) {
            isFirst = false;
        }
    }

    @Override
    public void onDestroy() {
        rootView = null;
        // unbind releases the bound views and clears their click listeners. It throws if it is
        // called a second time.
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The strip is rebuilt only when the stored names differ from the current list, compared
        // with equals. On a change, the first category is highlighted and the recommend page
        // reloads through initData.
        if (Hawk.get("sortNames") != null&&!Hawk.get("sortNames").equals(sortNames)) {
            sortNames = Hawk.get("sortNames");
            sortList.clear();
            for (int i = 0; i < sortNames.size(); i++) {
                RecommendSortBean recommendSortBean = new RecommendSortBean();
                recommendSortBean.setSortName(sortNames.get(i));
                recommendSortBean.setSortImage(sortImages.get(sortNames.get(i)));
                sortList.add(recommendSortBean);
            }
            sortListAdapter.setNewData(sortList);
            sortListAdapter.setCurrentPosition(0);
            sortListAdapter.notifyDataSetChanged();
            ((NewDynamicFragment)(fragments[1])).initData();
        }
    }
}
