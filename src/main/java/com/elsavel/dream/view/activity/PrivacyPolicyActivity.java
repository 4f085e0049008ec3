/*
 * Shows the privacy policy bundled as a raw resource. initData reads the whole file into a string
 * through readPolicy and loads it into the WebView as HTML, and the back arrow closes the screen.
 */
package com.elsavel.dream.view.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseFragmentActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import butterknife.BindView;

/**
 * 隐私政策: shows the policy page that ships with the app (res/raw/privacy_policy.html).
 */
public class PrivacyPolicyActivity extends BaseFragmentActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.webview)
    WebView webview;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_policy;
    }

    @Override
    protected void initView() {
        tvTitle.setText(R.string.privacy_policy);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // A null base URL is given because the page comes from the resource string, not from a web
        // address.
        webview.loadDataWithBaseURL(null, readPolicy(), "text/html", "utf-8", null);
    }

    @Override
    protected void initListener() {

    }

    private String readPolicy() {
        // try-with-resources closes the stream on success and on error.
        try (InputStream in = getResources().openRawResource(R.raw.privacy_policy)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies up to 4096 bytes per read until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Decoded as UTF-8 to match the encoding given to loadDataWithBaseURL.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A read error is only printed, and the page then loads with no content.
            e.printStackTrace();
            return "";
        }
    }
}
