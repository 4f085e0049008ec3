/*
 * Shows the string passed in the "url" extra. A value that starts with "http", which also covers
 * "https", is loaded in a JavaScript-enabled WebView. Anything else, including a missing value, is
 * shown as plain text in the TextView instead.
 */
package com.elsavel.dream.view.activity;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseFragmentActivity;
import com.elsavel.dream.utils.U_AppUtils;

public class QRCodeActivity extends BaseFragmentActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.textview)
    TextView textview;
    @BindView(R.id.webview)
    WebView webview;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The back icon is wired here by hand rather than with @OnClick.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebSettings settings = webview.getSettings();
        // setSafeBrowsingEnabled exists only from API 26 (O), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(true);
        }
        // Together with overview mode, the wide viewport lets a page laid out for a wider screen
        // fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        String url = getIntent().getStringExtra("url");
        Log.e(TAG, "网址:" + url);
        // A null or empty extra takes the text branch, so the TextView is shown with no text.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            webview.loadUrl(url);
            webview.setVisibility(View.VISIBLE);
        } else {
            textview.setText(url);
            textview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        U_AppUtils.onPageStart("QRCodeActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        U_AppUtils.onPageEnd("QRCodeActivity");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qr_code;
    }
}
