/*
 * Search screen for watch content. A keyword submitted from the keyboard is saved to a history
 * list in Hawk, shown as tappable chips, and used as the query of a web page. Submitting sets
 * keyTag; toResult then swaps the history panel for the web view, and initWebChannel requests a
 * channel-1081 page URL that handleWebViewLayout extends with the encoded keyword. The
 * soft-keyboard listener and the clear button switch back to the history panel. isNeedClear is
 * shared by the back-key handler and the web client, as on the category screen.
 */
package com.elsavel.dream.view.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.mobads.CpuInfoManager;
import com.google.android.flexbox.FlexboxLayout;
import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseFragmentActivity;
import com.elsavel.dream.utils.DisplayUtils;
import com.elsavel.dream.utils.KeyBoardManager;
import com.elsavel.dream.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WatchSearchActivity extends BaseFragmentActivity {
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.iv_clear)
    ImageView iv_clear;
    @BindView(R.id.tv_quit_search)
    TextView tv_quit_search;
    @BindView(R.id.tv_delete_all)
    TextView tv_delete_all;
    @BindView(R.id.fl_record)
    FlexboxLayout fl_record;
    /**
     * The layout may lack this view, so every use is null-checked.
     */
    @Nullable
    @BindView(R.id.divider_view)
    View divider_view;
    @BindView(R.id.layout_history)
    LinearLayout layoutHistory;
    @BindView(R.id.wb_watch)
    WebView wb_watch;
    /**
     * Last submitted keyword; handleWebViewLayout appends it to every URL, including reloads
     * triggered by the back key.
     */
    private String keyTag;
    /**
     * True while a channel reload is pending, so that onPageFinished clears the history.
     */
    private boolean isNeedClear;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_search;
    }

    @Override
    protected void initView() {
        // History chips are built before the web view is configured.
        initSearchHistory();
        initWebView();
        //延时打开键盘
        Timer timer = new Timer();
        // The task runs once, 350 ms later, on the Timer's own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                KeyBoardManager.popSoftKeyboard(WatchSearchActivity.this.et_search, true);
            }
        }, 350);
    }

    @Override
    protected void initListener() {
        setSoftKeyBoardListener();
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only while the box has text; INVISIBLE keeps its space in
                // the layout.
                WatchSearchActivity.this.iv_clear.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // IME_NULL covers a hardware Enter key as well as the keyboard's search action.
                if (i == EditorInfo.IME_ACTION_SEARCH || i == EditorInfo.IME_NULL) {
                    String searchWord = et_search.getText().toString().trim();
                    // Blank or whitespace-only input shows a toast and returns false, so nothing
                    // is saved or searched.
                    if (TextUtils.isEmpty(searchWord)) {
                        ToastUtils.show(WatchSearchActivity.this, WatchSearchActivity.this.getString(R.string.search_key_can_not_empty));
                        return false;
                    }
                    // Saves the keyword first and then rebuilds the chips, so the new keyword
                    // appears at the front.
                    saveKeywords(searchWord);
                    initSearchHistory();
                    //隐藏软键盘
                    KeyBoardManager.popSoftKeyboard(WatchSearchActivity.this.et_search, false);
                    //搜索
                    keyTag = searchWord;
                    WatchSearchActivity.this.toResult(searchWord);
                    return true;
                }
                return false;
            }
        });

    }

    private void toResult(String keyword) {
        // Relies on keyTag being set before this call, because handleWebViewLayout reads keyTag.
        WatchSearchActivity.this.layoutHistory.setVisibility(View.GONE);
        wb_watch.setVisibility(View.VISIBLE);
        if (divider_view != null) {
            divider_view.setVisibility(View.VISIBLE);
        }
        // The dialog is hidden in onPageFinished.
        showLoadingDialog("");
        initWebChannel();
    }

    public void setSoftKeyBoardListener() {
        KeyBoardManager.setListener(this, new KeyBoardManager.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // While the keyboard is up, the box takes focus and the history panel replaces the
                // results. When the keyboard hides, the box loses focus and becomes clickable
                // again, so a tap reaches onViewClicked and reopens the keyboard.
                WatchSearchActivity.this.et_search.setClickable(false);
                WatchSearchActivity.this.et_search.setFocusable(true);
                WatchSearchActivity.this.et_search.setFocusableInTouchMode(true);
                WatchSearchActivity.this.layoutHistory.setVisibility(View.VISIBLE);
                WatchSearchActivity.this.wb_watch.setVisibility(View.GONE);
                if (divider_view != null) {
                    divider_view.setVisibility(View.GONE);
                }
            }

            @Override
            public void keyBoardHide(int height) {
                WatchSearchActivity.this.et_search.setClickable(true);
                WatchSearchActivity.this.et_search.setFocusable(false);
                WatchSearchActivity.this.et_search.setFocusableInTouchMode(false);
                WatchSearchActivity.this.et_search.clearFocus();
            }
        });
    }

    /**
     * Keeps the history most-recent-first and capped at 6, and moves an existing entry to the
     * front instead of duplicating it. Example: with [a,b,c,d,e,f], saving "c" gives
     * [c,a,b,d,e,f], and saving "g" gives [g,a,b,c,d,e].
     */
    public void saveKeywords(String hotword) {
        if (TextUtils.isEmpty(hotword)) {
            return;
        }
        List<String> keywords = Hawk.get("watch_search_history", new ArrayList<>());
        if (keywords.contains(hotword)) {
            keywords.remove(hotword);
        }
        keywords.add(0, hotword);
        // Drops entries from the end until at most 6 remain.
        while (keywords.size() > 6) {
            keywords.remove(keywords.size() - 1);
        }
        Hawk.put("watch_search_history", keywords);
    }


    public void initSearchHistory() {
        List<String> keywords = Hawk.get("watch_search_history", new ArrayList<>());
        // With an empty history the existing chips are left in place; tv_delete_all removes them
        // itself.
        if (keywords != null && keywords.size() > 0) {
            fl_record.removeAllViews();
            for (String hotword : keywords) {
                fl_record.addView(createTextItem(hotword));
            }
        }
    }

    private TextView createTextItem(String keyword) {
        TextView tv = new TextView(this);
        LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Right and bottom margins space the chips inside the FlexboxLayout; the dp values are
        // converted for the device density.
        tvLp.setMargins(0, 0, DisplayUtils.dp2px(this, 13), DisplayUtils.dp2px(this, 10));
        tv.setLayoutParams(tvLp);
        tv.setBackgroundResource(R.drawable.search_keywords_bg);
        tv.setGravity(Gravity.CENTER);
        int tvPadding = DisplayUtils.dp2px(this, 13);
        int tvPaddingV = DisplayUtils.dp2px(this, 7);
        tv.setPadding(tvPadding, tvPaddingV, tvPadding, tvPaddingV);
        tv.setTextColor(getResources().getColor(R.color.colorTextDark));
        // The float overload of setTextSize takes sp units.
        tv.setTextSize(13f);
        tv.setText(keyword);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a chip fills the box, moves the cursor to the end and opens the
                // keyboard, but does not search; the user still has to submit.
                WatchSearchActivity.this.et_search.setClickable(false);
                WatchSearchActivity.this.et_search.setFocusable(true);
                WatchSearchActivity.this.et_search.setFocusableInTouchMode(true);
                String keyword = ((TextView) view).getText().toString();
                WatchSearchActivity.this.et_search.setText(keyword);
                WatchSearchActivity.this.et_search.setSelection(keyword.length());

                KeyBoardManager.popSoftKeyboard(WatchSearchActivity.this.et_search, true);
            }
        });

        return tv;
    }

    @OnClick({R.id.iv_clear, R.id.tv_quit_search, R.id.tv_delete_all,R.id.et_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_clear:
                // Empties the box and returns to the history panel with the keyboard open.
                et_search.setText("");
                layoutHistory.setVisibility(View.VISIBLE);
                wb_watch.setVisibility(View.GONE);
                if (divider_view != null) {
                    divider_view.setVisibility(View.GONE);
                }

                KeyBoardManager.popSoftKeyboard(et_search, true);
                break;
            case R.id.tv_delete_all:
                // Removes the stored history and the shown chips together.
                Hawk.delete("watch_search_history");
                fl_record.removeAllViews();
                break;
            case R.id.tv_quit_search:
                // Closes the keyboard before the activity finishes.
                KeyBoardManager.popSoftKeyboard(et_search, false);
                finish();
                break;
            case R.id.et_search:
                et_search.setClickable(false);
                et_search.setFocusable(true);
                et_search.setFocusableInTouchMode(true);
                KeyBoardManager.popSoftKeyboard(et_search, true);
                break;
            default:
        }
    }

    @Override
    protected void initData() {

    }

    //初始化界面网络对应栏目数据
    private void initWebChannel() {
        // Always requests channel 1081, the channel whose URL takes the query.
        CpuInfoManager.getCpuInfoUrl(this, getAppsid(), 1081, new CpuInfoManager.UrlListener() {
            @Override
            public void onUrl(String pageurl) {
                handleWebViewLayout(pageurl);
            }
        });
    }

    private void handleWebViewLayout(String url) {
        // Uri.encode escapes the keyword so spaces and reserved characters survive in the query;
        // for example, "a b" becomes "a%20b".
        url += "?query=" + Uri.encode(keyTag);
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
                // Links inside the page stay in this web view and keep their history.
                isNeedClear = false;
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isNeedClear) {
                    wb_watch.clearHistory();
                }
                hideLoadingDialog();
            }
        });
        wb_watch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On the first back press with history present, reloads the search page for keyTag
                // and flags the history for clearing instead of stepping back; otherwise returns
                // false so the activity handles back.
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

    /**
     * 将应用所使用的sdk替换成您自己的
     */
    private String getAppsid(){
        return "YOUR_APPSID";
    }
}
