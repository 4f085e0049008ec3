/*
 * Shows a horizontal list of categories read from Hawk above a WebView that loads a content URL
 * obtained from CpuInfoManager for the selected channel. onViewCreated binds the views, configures
 * the WebView, builds the category list, loads the name-to-channel map and requests the first
 * channel's URL. Tapping a category sets channel and keyTag, sets isNeedClear and requests a new
 * URL, so onPageFinished wipes the previous channel's history. The back key reloads the channel's
 * start page instead of stepping back. onResume rebuilds the list when the stored category names
 * have changed.
 */
package com.elsavel.dream.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.elsavel.dream.view.activity.MusicLibraryActivity;
import com.elsavel.dream.view.activity.SortByActivity;
import com.elsavel.dream.view.activity.WatchSearchActivity;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 看点
 */

public class WatchFragment extends Fragment {
    //搜索
    @BindView(R.id.layout_search)
    FrameLayout layout_search;
    @BindView(R.id.tv_search_hint)
    TextView tvSearchHint;

    @BindView(R.id.iv_musiclib)
    ImageView iv_musicLib;

    @BindView(R.id.recycler_sort)
    RecyclerView recycler_sort;

    @BindView(R.id.iv_sort_seq)
    LinearLayout sort_seq;

    @BindView(R.id.wb_watch)
    NestedScrollWebView wb_watch;

    /**
     * This list object is handed to SortListAdapter, and onResume clears and refills it in place.
     */
    private List<RecommendSortBean> sortList = new ArrayList<>();//推荐分类
    private SortListAdapter sortListAdapter;

    protected Unbinder unbinder;

    /**
     * Channel id sent to CpuInfoManager; it starts at 1021 and is replaced by a lookup in
     * watchSortChannels whenever a category is chosen.
     */
    private int channel = 1021;

    /**
     * Set before loading a channel so that onPageFinished clears the history; a link tapped inside
     * the page resets it, so that navigation stays in the history.
     */
    private boolean isNeedClear = false;
    private List<String> watchSortName;
    /**
     * Name of the selected category, appended as a query only for channel 1081.
     */
    private String keyTag;
    private Map<String, Integer> watchSortImages;
    private Map<String, Integer> watchSortChannels;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //使用默认配置，字体大小不随系统设置改变
        Resources res = super.getResources();
        // A default Configuration resets the font scale, so the text ignores the system font size
        // setting.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watch, null);
        ButterKnife.bind(getActivity());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds this fragment's fields to the inflated view; the returned Unbinder is kept in
        // unbinder.
        unbinder = ButterKnife.bind(this, view);
        tvSearchHint.setText("搜索");
        //渲染webview
        initWebView();
        //初始化头部分类
        initRecyclerView();
        initData();

    }

    @OnClick({R.id.layout_search, R.id.iv_musiclib})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_search:
                //搜索
                Objects.requireNonNull(getActivity()).startActivity(new Intent(getActivity(), WatchSearchActivity.class));
                break;
            case R.id.iv_musiclib:
                Objects.requireNonNull(getActivity()).startActivity(new Intent(getActivity(), MusicLibraryActivity.class));
                break;
        }
    }

    private void initData() {
        //找到对应的频道
        if (Hawk.get("watchSortChannels") != null) {
            watchSortChannels = Hawk.get("watchSortChannels");
        }
        //渲染初始界面
        initWebChannel();
    }

    private void initWebChannel() {

        // The URL arrives through the listener callback and is then passed to handleWebViewLayout
        // for loading.
        CpuInfoManager.getCpuInfoUrl(getActivity(), getAppsid(), channel, new CpuInfoManager.UrlListener() {
            @Override
            public void onUrl(String url) {
                handleWebViewLayout(url);
            }
        });
    }

    private void handleWebViewLayout(String url) {
        if (channel == 1081) {
            // For example, with keyTag "X" the loaded address becomes the returned URL followed by
            // "?query=X"; the tag is appended as it stands.
            url = url + "?query=" + keyTag;
        }
        Log.e("url", url);
        wb_watch.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        wb_watch.setVerticalScrollBarEnabled(false);
        wb_watch.setHorizontalScrollBarEnabled(false);
        WebSettings ws = wb_watch.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);

        wb_watch.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                isNeedClear = false;
                // Links open in this same WebView rather than an external browser; returning true
                // tells the WebView the load is handled.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isNeedClear) {
                    // Clearing history after a channel load makes its first page the root, so
                    // canGoBack is false until the user follows a link.
                    wb_watch.clearHistory();
                }
                hideLoadingDialog();
            }
        });

        wb_watch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the first back event is acted on, so holding the key does not reload
                // repeatedly. If there is page history, the channel's start page is reloaded and
                // the event consumed; otherwise false lets the activity handle back.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (wb_watch != null) {
                        if (wb_watch.canGoBack()) {
                            isNeedClear = true;
                            initWebChannel();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    private void initRecyclerView() {
        //构造数据
        if (Hawk.get("watchSortImages") != null && Hawk.get("watchSortName") != null) {
            watchSortImages = Hawk.get("watchSortImages");
            watchSortName = Hawk.get("watchSortName");
            if (watchSortName == null || watchSortImages == null) {
                //重新设置看点的界面分类
                GlobalApplication.initWatchRecommendSort();
            }
            // One bean is built per stored name, and its image is looked up by that name, so list
            // order follows watchSortName; if either Hawk key is missing the list stays empty.
            for (int i = 0; i < watchSortName.size(); i++) {
                RecommendSortBean sortBean = new RecommendSortBean();
                sortBean.setSortName(watchSortName.get(i));
                sortBean.setSortImage(watchSortImages.get(watchSortName.get(i)));
                sortList.add(sortBean);
            }
        }
        sort_seq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SortByActivity.class);
                intent.putExtra("whichSort", 1);
                startActivity(intent);
            }
        });
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_sort.setLayoutManager(mLinearLayoutManager);
        sortListAdapter = new SortListAdapter(R.layout.item_recommend_sort, sortList);
        sortListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Marks the tapped position as current, and a full refresh redraws the highlight.
                sortListAdapter.setCurrentPosition(position);
                sortListAdapter.notifyDataSetChanged();
                // watchSortChannels and watchSortImages are both keyed by the names in
                // watchSortName, so position maps to a name and the name maps to a channel.
                channel = watchSortChannels.get(watchSortName.get(position));
                keyTag = watchSortName.get(position);
                isNeedClear = true;
                initWebChannel();

        // The loading dialog shown here is hidden in onPageFinished once the new page has loaded.
        showLoadingDialog("");
            }
        });
        recycler_sort.setAdapter(sortListAdapter);

    }


    @Override
    public void onResume() {
        super.onResume();
        if (Hawk.get("watchSortName") != null) {
            // List equality is element by element, so the same names in the same order mean no
            // rebuild and no reload.
            if (Hawk.get("watchSortName").equals(watchSortName)) {
                //跟之前一样的分类，就不走下面的代码，直接返回
                return;
            } else {
                //重新拿出图片来做一次匹配
                //找到对应的图片
                watchSortName = Hawk.get("watchSortName");
                sortList.clear();
                for (int i = 0; i < watchSortName.size(); i++) {
                    RecommendSortBean sortBean = new RecommendSortBean();
                    sortBean.setSortName(watchSortName.get(i));
                    sortBean.setSortImage(watchSortImages.get(watchSortName.get(i)));
                    sortList.add(sortBean);
                }
                // The same list object is passed back in. The selection is reset to the first
                // category, whose channel and name then drive a new URL request.
                sortListAdapter.setNewData(sortList);
                sortListAdapter.setCurrentPosition(0);
                sortListAdapter.notifyDataSetChanged();
                channel = watchSortChannels.get(watchSortName.get(0));
                keyTag = watchSortName.get(0);
                initWebChannel();
            }

        }

    }
    public void showLoadingDialog(String msg) {
        DialogUtils.showLoadingDialog(getFragmentManager(), msg);
    }
    public void hideLoadingDialog() {
        DialogUtils.hideLoadingDialog();
    }

    private String getAppsid() {
        // App id sent with every CpuInfoManager URL request.
        return "YOUR_BAIDU_APPSID";
    }

}
