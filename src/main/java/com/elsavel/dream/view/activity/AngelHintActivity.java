/*
 * Full-screen hint whose text depends on the boolean extra "isEditDream"; initView picks the
 * string and initListener makes a tap on the hint layout close the screen.
 */
package com.elsavel.dream.view.activity;

import android.view.View;
import android.widget.TextView;

import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseFragmentActivity;

/**
 * A one-time note from the angel Winnie, shown over the dream editor ("isEditDream" true) or over
 * the new record screen (false). Any tap closes it.
 */
public class AngelHintActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_angel_hint;
    }

    @Override
    protected void initView() {
        TextView tvHint = findViewById(R.id.tv_hint);
        // A missing extra reads as false, so a caller that sets nothing gets the record-screen
        // hint.
        tvHint.setText(getIntent().getBooleanExtra("isEditDream", false)
                ? R.string.editor_angel_hint_dream : R.string.editor_angel_hint_node);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.layout_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
    }
}
