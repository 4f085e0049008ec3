/*
 * Shows a horizontal strip of categories above a web view and loads a content page for the chosen
 * category. Category names, images and channel ids are read from Hawk storage. Picking a category
 * sets channel and keyTag; initWebChannel then asks CpuInfoManager for a page URL, and
 * handleWebViewLayout loads it once that URL arrives. The isNeedClear flag is shared by the click
 * handler, the back-key handler and the web client, so history is cleared after a category reload
 * but kept during in-page navigation. onResume rebuilds the strip when the stored name list has
 * changed and resets the selection to the first category.
 */
package com.elsavel.dream.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.baidu.mobads.CpuInfoManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elsavel.dream.GlobalApplication;
import com.elsavel.dream.R;
import com.elsavel.dream.adapter.SortListAdapter;
import com.elsavel.dream.entity.RecommendSortBean;
import com.elsavel.dream.ui_lib.NestedScrollWebView;
import com.elsavel.dream.utils.DialogUtils;
import com.orhanobut.hawk.Hawk;
import com.uuzuche.lib_zxing.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WatchActivity extends FragmentActivity {
    protected Unbinder unbinder;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_add_friends)
    ImageView ivAddFriends;
    @BindView(R.id.recycler_sort)
    RecyclerView recycler_sort;
    @BindView(R.id.wb_watch)
    NestedScrollWebView wb_watch;

    @BindView(R.id.iv_sort_seq)
    LinearLayout sort_seq;
    @BindView(R.id.layout_search)
    FrameLayout layout_search;
    @BindView(R.id.tv_search_hint)
    TextView tvSearchHint;

    /**
     * Backing list handed to SortListAdapter; onResume clears and refills this same list object.
     */
    private List<RecommendSortBean> sortList = new ArrayList<>();
    private SortListAdapter sortListAdapter;
    /**
     * Both maps are keyed by category name: watchSortChannels gives the channel id for URL
     * requests, and watchSortImages gives the image for each strip item.
     */
    private Map<String,Integer> watchSortChannels,watchSortImages;
    /**
     * Ordered category names; strip position i matches index i here, and the item click handler
     * relies on that to find the channel and keyTag.
     */
    private List<String> watchSortName;
    /**
     * Channel id sent with each URL request; handleWebViewLayout appends a query only when this
     * value is 1081.
     */
    private int channel = 1021;
    /**
     * Set true before a category reload so onPageFinished wipes the history; set false again when
     * a link inside the page navigates.
     */
    private boolean isNeedClear = false;
    /**
     * Name of the selected category, used as the query value when channel is 1081.
     */
    private String keyTag;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_watch);
        //预防中文转化后 导致文字缩放
        android.content.res.Resources resources = super.getResources();
        android.content.res.Configuration newConfig = new Configuration();
        newConfig.setToDefaults();//设置默认
        // setToDefaults leaves fontScale at 1, and pushing that configuration into the resources
        // makes later resource lookups ignore the system font size.
        resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        // Must run before any view field below is touched, because the bound fields are filled
        // here.
        ButterKnife.bind(this);
        ivBack.setVisibility(View.VISIBLE);
        ivAddFriends.setVisibility(View.GONE);
        // The layout params are cast to MarginLayoutParams so a 15dp end margin can be set; dip2px
        // converts it to pixels for the current density.
        FrameLayout.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layout_search.getLayoutParams();
        layoutParams.setMarginEnd(DisplayUtil.dip2px(this,15F));
        layout_search.setLayoutParams(layoutParams);
        tvSearchHint.setText("搜索");
        // The web view is configured before initData starts the first URL request, so the first
        // page loads with JavaScript and the custom client already in place.
        initWebView();
        initRecyclerView();
        initData();
    }


    @OnClick({R.id.layout_search,R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_search:
                Intent intent = new Intent(this, WatchSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
        }
    }

    /**
     * 获取网络数据
     */
    private void initData() {
        // The field is replaced only when Hawk holds a value for this key.
        if(Hawk.get("watchSortChannels")!=null){
            watchSortChannels = Hawk.get("watchSortChannels");
        }
        // Loads the default channel 1021 with no category selected and keyTag still null.
        initWebChannel();
    }

    //初始化界面网络对应栏目数据
    private void initWebChannel() {
        // The URL arrives asynchronously through the listener, and the page loads only when onUrl
        // fires.
        CpuInfoManager.getCpuInfoUrl(this, getAppsid(), channel, new CpuInfoManager.UrlListener() {
            @Override
            public void onUrl(String pageurl) {
                handleWebViewLayout(pageurl);
            }
        });
    }

    private void handleWebViewLayout(String url) {
        // Only channel 1081 gets the query, and keyTag is appended as it is; for example, with
        // keyTag "news", the URL "U" becomes "U?query=news".
        if(channel == 1081){
            url+="?query="+keyTag;
        }
        Log.e("url",url);
        wb_watch.loadUrl(url);
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        wb_watch.setVerticalScrollBarEnabled(false);
        wb_watch.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = wb_watch.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        wb_watch.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                isNeedClear = false;
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After a category reload, the history is wiped so back presses no longer return
                // to pages of the previous category.
                if (isNeedClear) {
                    wb_watch.clearHistory();
                }
                // Dismisses the dialog shown by the item click handler; it also runs after loads
                // that never showed one.
                hideLoadingDialog();
            }
        });
        wb_watch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the first back press (repeat count 0) is handled. When the web view has
                // history, it reloads the current channel's start page and flags the history for
                // clearing instead of stepping back; otherwise it returns false so the activity
                // handles back.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && wb_watch != null) {
                    if (wb_watch.canGoBack()) {
                        isNeedClear = true;
                        initWebChannel();
                        return true;
                    }
                }
                return false;
            }
        });
    }



    private void initRecyclerView() {
        // The strip is filled only when both names and images are stored; otherwise sortList stays
        // empty.
        if(Hawk.get("watchSortImages")!=null&&Hawk.get("watchSortName")!=null) {
            watchSortImages = Hawk.get("watchSortImages");
            watchSortName = Hawk.get("watchSortName");
            if (watchSortName == null || watchSortImages == null) {
                GlobalApplication.initWatchRecommendSort();
            }
            for (int i = 0; i < watchSortName.size(); i++) {
                RecommendSortBean recommendSortBean = new RecommendSortBean();
                recommendSortBean.setSortName(watchSortName.get(i));
                // The image is looked up by name, so the order of watchSortName alone decides the
                // strip order.
                recommendSortBean.setSortImage(watchSortImages.get(watchSortName.get(i)));
                sortList.add(recommendSortBean);
            }
        }
        sort_seq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WatchActivity.this, SortByActivity.class);
                intent.putExtra("whichSort",1);
                startActivity(intent);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_sort.setLayoutManager(linearLayoutManager);
        sortListAdapter = new SortListAdapter(R.layout.item_recommend_sort, sortList);
        sortListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Marks the tapped position as current and redraws every item so the highlight
                // moves.
                sortListAdapter.setCurrentPosition(i);
                sortListAdapter.notifyDataSetChanged();
                // For example, tapping index 2 reads watchSortName.get(2) and uses it both as the
                // key for the channel map and as keyTag.
                channel = watchSortChannels.get(watchSortName.get(i));
                keyTag = watchSortName.get(i);
                // Flags the history for clearing before the reload; the loading dialog shown next
                // is hidden in onPageFinished.
                isNeedClear =true;
                initWebChannel();
                showLoadingDialog("");
            }
        });
        recycler_sort.setAdapter(sortListAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Compares with equals, so a reordered or edited list in Hawk triggers a rebuild while an
        // identical list does not.
        if(Hawk.get("watchSortName")!=null&&!Hawk.get("watchSortName").equals(watchSortName)){
            watchSortName = Hawk.get("watchSortName");
            sortList.clear();
            for (int i = 0; i < watchSortName.size(); i++) {
                RecommendSortBean recommendSortBean = new RecommendSortBean();
                recommendSortBean.setSortName(watchSortName.get(i));
                recommendSortBean.setSortImage(watchSortImages.get(watchSortName.get(i)));
                sortList.add(recommendSortBean);
            }
            sortListAdapter.setNewData(sortList);
            sortListAdapter.setCurrentPosition(0);
            sortListAdapter.notifyDataSetChanged();
            // The selection resets to index 0 and that category's channel is loaded; keyTag keeps
            // its previous value.
            channel = watchSortChannels.get(watchSortName.get(0));
            initWebChannel();
        }
    }

    public void showLoadingDialog(String txt) {
        // The support fragment manager hosts the loading dialog.
        DialogUtils.showLoadingDialog(getSupportFragmentManager(), txt);
    }

    public void hideLoadingDialog() {
        DialogUtils.hideLoadingDialog();
    }



    /**
     * 将应用所使用的sdk替换成您自己的
     */
    private String getAppsid(){
        return "YOUR_APPSID";
    }
}
