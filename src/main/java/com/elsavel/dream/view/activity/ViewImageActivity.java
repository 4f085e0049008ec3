/*
 * A full-screen image pager. MainPagerAdapter shows the "images" list, and a row of dots built
 * here marks the current page. The dot selection follows the pager through the page-change
 * listener added in initListener, and tapping the root view closes the screen.
 */
package com.elsavel.dream.view.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elsavel.dream.R;
import com.elsavel.dream.adapter.MainPagerAdapter;
import com.elsavel.dream.base.BaseFragmentActivity;
import com.elsavel.dream.ui_lib.HackyViewPager;
import com.elsavel.dream.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * 查看大图: extras "images" (List<String>) and "currentPage"; one dot per page.
 */
public class ViewImageActivity extends BaseFragmentActivity {

    @BindView(R.id.rootview)
    View rootView;
    @BindView(R.id.view_pager)
    HackyViewPager viewPager;
    @BindView(R.id.indicator_container)
    LinearLayout indicatorContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_view_image;
    }

    @Override
    protected void initView() {
        // An unchecked cast. A missing extra becomes an empty list, so the pager is empty and no
        // dots are made.
        List<String> images = (List<String>) getIntent().getSerializableExtra("images");
        if (images == null) {
            images = new ArrayList<>();
        }
        viewPager.setAdapter(new MainPagerAdapter(this, images));
        // A single image gets no dots; selectIndicator then loops over no children.
        if (images.size() > 1) {
            // Each dot is 6dp square with 3dp margins on both sides, so neighbouring dots sit 6dp
            // apart.
            int size = DisplayUtils.dp2px(this, 6);
            for (int i = 0; i < images.size(); i++) {
                ImageView dot = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMargins(size / 2, 0, size / 2, 0);
                dot.setImageResource(R.drawable.indicator_dot);
                indicatorContainer.addView(dot, params);
            }
        }
        // ViewPager keeps the index within its page count, and getCurrentItem is read back so the
        // selected dot matches the page actually shown.
        viewPager.setCurrentItem(getIntent().getIntExtra("currentPage", 0));
        // The listener only reacts to later page changes, so the starting dot is selected here.
        selectIndicator(viewPager.getCurrentItem());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }
        });
    }

    private void selectIndicator(int position) {
        // Exactly one dot is selected when position is in range; when it is not, none is.
        for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
            indicatorContainer.getChildAt(i).setSelected(i == position);
        }
    }

    @OnClick(R.id.rootview)
    public void onClick(View view) {
        finish();
    }
}
