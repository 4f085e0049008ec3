/*
 * Menu screen for adding friends. getLayoutId names the layout, initView sets the title, and
 * initListener routes the back, liked-by and QR-card taps to one onClick, which switches on the
 * view id.
 */
package com.elsavel.dream.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseFragmentActivity;

/**
 * 添加好友: leads to the people who liked the user's posts and to the user's QR card, where codes
 * are also scanned.
 */
public class AddFriendsActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_friends;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.add_friends);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_like_person).setOnClickListener(this);
        findViewById(R.id.tv_my_qr_code).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not matched fall through with no effect; the two target screens open on top of this
        // one, so pressing back returns here.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_like_person:
                startActivity(new Intent(this, LikePersonActivity.class));
                break;
            case R.id.tv_my_qr_code:
                startActivity(new Intent(this, MyQrCodeActivity.class));
                break;
        }
    }
}
