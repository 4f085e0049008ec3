/*
 * Shows another user's dreams by reusing the collect layout with its pager and tabs hidden, and
 * placing a single NewDreamFragment in the plain container. The fragment gets the launching
 * Intent's extras unchanged as its arguments, so whatever the caller put in the Intent decides
 * what it shows. The back icon is wired to finish through onViewClicked, and page tracking runs in
 * onResume and onPause.
 */
package com.elsavel.dream.view.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseFragmentActivity;
import com.elsavel.dream.utils.U_AppUtils;
import com.elsavel.dream.view.fragment.NewDreamFragment;

public class OthersDreamActivity extends BaseFragmentActivity {
  @BindView(R.id.vp_container)
  ViewPager vpContainer;
  @BindView(R.id.tl_collect)
  TabLayout tlCollect;
  @BindView(R.id.container)
  FrameLayout container;
  @BindView(R.id.tv_title)
  TextView tvTitle;

  NewDreamFragment dreamFragment;

  @Override
  protected void initData() {

  }

  @Override
  protected void initView() {
    // The shared layout's pager and tabs are hidden so only the container below is visible.
    vpContainer.setVisibility(View.GONE);
    tlCollect.setVisibility(View.GONE);
    tvTitle.setText(R.string.others_dream);
    dreamFragment = new NewDreamFragment();
    // The extras object is passed as-is, so the keys the fragment reads must be set by whoever
    // starts this activity.
    dreamFragment.setArguments(getIntent().getExtras());
    getSupportFragmentManager().beginTransaction().add(R.id.container, dreamFragment, "dynamicFragment").commit();

  }

  @Override
  protected void initListener() {

  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_collect;
  }

  @OnClick(R.id.iv_back)
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_back:
        finish();
        break;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    U_AppUtils.onPageStart("OthersDreamActivity");
  }

  @Override
  protected void onPause() {
    super.onPause();
    U_AppUtils.onPageEnd("OthersDreamActivity");
  }
}
