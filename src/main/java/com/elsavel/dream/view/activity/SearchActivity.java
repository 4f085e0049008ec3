/*
 * Runs the search screen: a text field with a clear button, a row of tappable chips for past
 * keywords, and two result pages in a ViewPager driven by a TabLayout. Submitting from the
 * keyboard, or switching tabs, resets the selected fragment's paging id and calls search(0, key)
 * on it. Submitted keywords are kept in Hawk under "search_history_list", and the chips are
 * rebuilt from that list. The soft-keyboard callbacks switch between the history view and the
 * results view, and change whether the text field takes focus or reports clicks. The BindView
 * fields are filled by SearchActivity_ViewBinding.
 */
package com.elsavel.dream.view.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseFragmentActivity;
import com.elsavel.dream.utils.DisplayUtils;
import com.elsavel.dream.utils.KeyBoardManager;
import com.elsavel.dream.utils.ToastUtils;
import com.elsavel.dream.utils.U_AppUtils;
import com.elsavel.dream.view.fragment.ExploreFragment;
import com.elsavel.dream.view.fragment.NewDynamicFragment;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchActivity extends BaseFragmentActivity {

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.layout_search)
    LinearLayout layoutSearch;
    @BindView(R.id.tv_delete_all_recoder)
    TextView tvDeleteAllRecoder;
    @BindView(R.id.flexbox_layout)
    FlexboxLayout flexboxLayout;
    @BindView(R.id.layout_history)
    LinearLayout layoutHistory;
    @BindView(R.id.tl_search)
    TabLayout tabLayout;
    @BindView(R.id.container)
    ViewPager container;
    /**
     * Order matters: index 0 is dynamicFragment and index 1 is exploreFragment, and the
     * tab-position checks in the tab listener and the editor action rely on that order.
     */
    NewDynamicFragment dynamicFragment;
    ExploreFragment exploreFragment;
    Fragment[] fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        dynamicFragment = NewDynamicFragment.getInstance(3);
        exploreFragment = ExploreFragment.getInstance(1);
        fragments = new Fragment[]{dynamicFragment,exploreFragment};
        initTabLayout();
        tvCancel.setVisibility(View.VISIBLE);
        initSearchHistory();
        // Requests the keyboard for etSearch once, 350 ms after setup, from the timer's own
        // thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel(); // its one task ran: the timer's thread ends
                KeyBoardManager.popSoftKeyboard(etSearch, true);
            }
        },350);
    }

    /**
     * 使用fragment+Viewpager 制作Tab页
     */
    private void initTabLayout() {

        // Swiping pages moves the tab indicator; the tab listener below drives the pager in the
        // other direction.
        container.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        FragmentPagerAdapter tabAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }
        };

        // With two pages, a limit of 2 keeps both fragments retained while they are off screen.
        container.setOffscreenPageLimit(fragments.length);
        container.setAdapter(tabAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so custom views can only be set
        // after it, as the loop does.
        tabLayout.setupWithViewPager(container);
        for (int i = 0; i < tabAdapter.getCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(getTabView(i));
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selected styling (24 sp, selected colour) matches what getTabView gives position
                // 0; unselected tabs get 22 sp.
                tab.getCustomView().findViewById(R.id.tv_title).setSelected(true);
                ((TextView)tab.getCustomView().findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.color_tab_selected));
                ((TextView)tab.getCustomView().findViewById(R.id.tv_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
                // Switching tabs reruns the current keyword from the start on the newly selected
                // page; unlike the editor action, an empty key is not rejected here.
                String key = etSearch.getText().toString().trim();
                if(tabLayout.getSelectedTabPosition() == 0){
                    dynamicFragment.resetSearchEndId();
                    dynamicFragment.search(0,key);
                }else{
                    exploreFragment.resetSearchEndId();
                    exploreFragment.search(0,key);
                }
                container.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tv_title).setSelected(false);
                ((TextView)tab.getCustomView().findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.color_tab_unselect));
                ((TextView)tab.getCustomView().findViewById(R.id.tv_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            }

            // Tapping the current tab again does nothing, so it starts no new search.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Starts on the first page, which matches the initial styling from getTabView.
        container.setCurrentItem(0);
    }


    /**
     * 获取tabview
     *
     * @param position tabview位置
     * @return TabView
     */
    private View getTabView(int position) {
        // Titles are indexed by tab position, so the array needs at least fragments.length
        // entries.
        String[] titles = getResources().getStringArray(R.array.search_tab_title);
        View view = LayoutInflater.from(this).inflate(R.layout.tab_dynamic, null);
        ImageView iv_red_point = view.findViewById(R.id.iv_red_point);
        // INVISIBLE hides the red dot but keeps its space in the tab layout.
        iv_red_point.setVisibility(View.INVISIBLE);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(titles[position]);
        if (position == 0) {
            tv_title.setTextColor(getResources().getColor(R.color.color_tab_selected));
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
        }else{
            tv_title.setTextColor(getResources().getColor(R.color.color_tab_unselect));
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        }
        return view;
    }



    @Override
    protected void initListener() {
        setSoftKeyBoardListener();
        //输入框有文字时显示清除按钮，无文字时隐藏
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Visibility is checked before trimming, so text of only spaces shows the clear
                // button even though a search would reject it.
                ivClear.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
            }
        });

        //在EditView原有基础上，给软键盘的搜索按钮增加监听，如果text为空的话，提示输入关键字不能为空
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // IME_NULL is also accepted, so an Enter key with no IME action submits the same
                // way.
                if(actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL){
                    //此时编辑完成，不再输入，检查key是否为空
                    String key = etSearch.getText().toString().trim();
                    if(TextUtils.isEmpty(key)){
                        ToastUtils.show(SearchActivity.this,getString(R.string.search_key_can_not_empty));
                        // On an empty key, returning false leaves the event unhandled, and the
                        // keyword is not saved.
                        return false;
                    }else{
                        if(tabLayout.getSelectedTabPosition() == 0){
                            dynamicFragment.resetSearchEndId();
                            dynamicFragment.search(0,key);
                        }else{
                            exploreFragment.resetSearchEndId();
                            exploreFragment.search(0,key);
                        }
                    }
                    // Saving moves the key to the front of the stored list; initSearchHistory then
                    // redraws the chips from that list.
                    saveKeywords(key);
                    initSearchHistory();
                    KeyBoardManager.popSoftKeyboard(etSearch,false);
                    return true;
                }
                return false;
            }
        });
    }

    //切换到指定的tab页
    public void turnToUserSearch(int position) {
        container.setCurrentItem(position);
    }

    @OnClick({R.id.iv_clear, R.id.tv_cancel, R.id.tv_delete_all_recoder, R.id.et_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_clear:
                // Clearing the text brings back the history, hides the results and reopens the
                // keyboard.
                etSearch.setText("");
                layoutHistory.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
                KeyBoardManager.popSoftKeyboard(etSearch,true);
                break;
            case R.id.tv_cancel: {
                KeyBoardManager.popSoftKeyboard(etSearch,false);
                finish();
                break;
            }
            case R.id.tv_delete_all_recoder:
                // The chips are removed here directly, because initSearchHistory returns early on
                // an empty list and would leave the old ones.
                Hawk.delete("search_history_list");
                flexboxLayout.removeAllViews();
                break;

            case R.id.et_search:

                // Makes the field take input instead of reporting clicks; keyBoardHide restores
                // clickable and non-focusable, so the next tap returns here.
                etSearch.setClickable(false);
                etSearch.setFocusable(true);
                etSearch.setFocusableInTouchMode(true);
                KeyBoardManager.popSoftKeyboard(etSearch,true);
                break;
        }
    }



    /**
     * Redraws the chips in stored order, newest first; a missing or empty list returns before
     * removeAllViews, so existing chips remain.
     */
    public void initSearchHistory() {
        List<String> list = Hawk.get("search_history_list", new ArrayList<String>());
        if (list == null || list.size() <= 0) {
            return;
        }

        flexboxLayout.removeAllViews();
        for (String str : list) {
            flexboxLayout.addView(createTextItem(str));
        }
    }

    /**
     * Builds one history chip with a 13 dp right and 10 dp bottom margin, 13 dp horizontal and 7
     * dp vertical padding, and 13 sp text.
     */
    private TextView createTextItem(String str) {
        TextView textItem = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, DisplayUtils.dp2px(this, 13), DisplayUtils.dp2px(this, 10));
        textItem.setLayoutParams(lp);
        textItem.setBackgroundResource(R.drawable.search_keywords_bg);
        textItem.setGravity(Gravity.CENTER);
        int padding = DisplayUtils.dp2px(this, 13);
        int paddingV = DisplayUtils.dp2px(this, 7);
        textItem.setPadding(padding, paddingV, padding, paddingV);
        textItem.setTextColor(getResources().getColor(R.color.colorTextDark));
        textItem.setTextSize(13);
        textItem.setText(str);
        // Tapping a chip copies its text into the field, puts the cursor at the end and opens the
        // keyboard; it does not start a search.
        textItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setClickable(false);
                etSearch.setFocusable(true);
                etSearch.setFocusableInTouchMode(true);
                String text =((TextView) v).getText().toString();
                etSearch.setText(text);
                etSearch.setSelection(text.length());
                KeyBoardManager.popSoftKeyboard(etSearch,true);
            }
        });
        return textItem;
    }

    //保持历史搜索记录，不能超过算上本次不能超过6个
    public void saveKeywords(String key) {
        if(TextUtils.isEmpty(key)){
            return;
        }
        List<String> list = Hawk.get("search_history_list", new ArrayList<String>());
        //如果本次输入的已经搜索过，先从原位置去掉，再把记录插入到list头部
        if(list.contains(key)){
            list.remove(key);
        }
        list.add(0,key);

        //如果总数超过6，把最后一个去掉
        while(list.size() > 6){
            list.remove(list.size()-1);
        }
        Hawk.put("search_history_list",list);
    }

    //隐藏历史搜索记录，显示搜索结果
    public void hideHistoryLayout() {
        layoutHistory.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * 设置软键盘监听
     */
    public void setSoftKeyBoardListener() {
        KeyBoardManager.setListener(this, new KeyBoardManager.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                etSearch.setClickable(false);
                etSearch.setFocusable(true);
                etSearch.setFocusableInTouchMode(true);
                layoutHistory.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.GONE);
                container.setVisibility(View.GONE);
            }
            @Override
            public void keyBoardHide(int height) {
                etSearch.setClickable(true);
                etSearch.setFocusable(false);
                etSearch.setFocusableInTouchMode(false);
                etSearch.clearFocus();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart and onPageEnd use the same page name and are paired across onResume and
        // onPause.
        U_AppUtils.onPageStart("SearchActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        U_AppUtils.onPageEnd("SearchActivity");
    }

}
