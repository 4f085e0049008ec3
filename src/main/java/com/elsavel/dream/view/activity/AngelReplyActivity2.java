/*
 * Shows the replies for one node and marks them read. On create it paints a blurred bitmap into
 * iv_shared_layout, and the presenter fills the RecyclerView using the node id from the Intent.
 * Tapping the root view closes the screen, and finish releases the blur.
 */
package com.elsavel.dream.view.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseActivity;
import com.elsavel.dream.model.AngelReplyModel;
import com.elsavel.dream.presenter.AngelReplyPresenter;
import com.elsavel.dream.ui_lib.BlurBuilder;
import com.elsavel.dream.utils.U_AppUtils;

public class AngelReplyActivity2 extends BaseActivity<AngelReplyPresenter>{

    @BindView(R.id.iv_shared_layout)
    ImageView iv_shared_layout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private long nodeId;

    @Override
    protected AngelReplyPresenter loadPresenter() {
        // Each creation gets a fresh presenter with this view and a new model.
        return new AngelReplyPresenter(this, new AngelReplyModel());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_angel_reply;
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyBlur();
    }

    @Override
    protected void initView() {
        mPresenter.initAdapter(recyclerView);
    }

    @Override
    protected void initData() {
        // Holds -1 when the extra is missing, and is passed on unchanged to both presenter calls,
        // content request first, then read marking.
        nodeId = getIntent().getLongExtra("dreamNodeId", -1l);
        mPresenter.getAngelReplyContent(nodeId);
        mPresenter.setRead(nodeId);
    }

    @OnClick({R.id.rootview})
    public void onClick() {
        finish();
    }

    /**
     * The blurred bitmap is always set, but the view is made visible only when
     * BlurBuilder.isBlurFlag() is true; otherwise it keeps its visibility from the layout.
     */
    private void applyBlur() {
        iv_shared_layout.setImageBitmap(BlurBuilder.blur(iv_shared_layout));
        if (BlurBuilder.isBlurFlag()) {
            iv_shared_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish path, including the root tap, after the activity has been told to
        // finish.
        BlurBuilder.recycle();
        overridePendingTransition(-1, -1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        U_AppUtils.onPageStart("AngelReplyActivity2");
    }

    @Override
    protected void onPause() {
        super.onPause();
        U_AppUtils.onPageEnd("AngelReplyActivity2");
    }

    @Override
    public boolean isActive() {
        // Always returns false, whatever the activity's state.
        return false;
    }
}
