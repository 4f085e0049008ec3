/*
 * Shows another user's liked music by placing a MusicLibFragment in the favorites container. The
 * fragment is created with the "viewedUserId" extra from the launching Intent, and the back icon
 * closes the screen. Page tracking begins in onResume and ends in onPause.
 */
package com.elsavel.dream.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseFragmentActivity;
import com.elsavel.dream.utils.U_AppUtils;
import com.elsavel.dream.view.fragment.MusicLibFragment;

public class OtherFavoriteMusicActivity extends BaseFragmentActivity {
  @BindView(R.id.iv_music_back)
  ImageView ivMusicBack;
  @BindView(R.id.tv_music_title)
  TextView tvMusicTitle;
  @BindView(R.id.container_favorite)
  FrameLayout container;


  @Override
  protected void initData() {

  }

  MusicLibFragment musicLibFragment;

  @Override
  protected void initView() {
    tvMusicTitle.setText("Ta 的喜欢");
    // getExtras() must be non-null, and "viewedUserId" is cast to Long, so it has to have been put
    // in as a long.
    musicLibFragment = MusicLibFragment.getInstance(1, 0, (Long) getIntent().getExtras().get("viewedUserId"));
    // The fragment is added under the tag "musicLibFragment", and every run of initView adds
    // another instance.
    getSupportFragmentManager().beginTransaction().add(R.id.container_favorite, musicLibFragment, "musicLibFragment").commit();
    ivMusicBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  @Override
  protected void initListener() {

  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_other_favorite_music;
  }

  @Override
  protected void onResume() {
    super.onResume();
    U_AppUtils.onPageStart("OtherFavoriteMusicActivity");
  }

  @Override
  protected void onPause() {
    super.onPause();
    U_AppUtils.onPageEnd("OtherFavoriteMusicActivity");
  }
}
