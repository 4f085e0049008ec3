/*
 * Looks up OtherFavoriteMusicActivity's back icon, title and fragment container in the given root
 * and stores them in its fields. There are no click bindings, because the activity sets its own
 * back listener. Each lookup is required and type-checked. unbind nulls the three fields and
 * throws if the bindings were already cleared.
 */
package com.elsavel.dream.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elsavel.dream.R;

public class OtherFavoriteMusicActivity_ViewBinding implements Unbinder {
  private OtherFavoriteMusicActivity target;

  @UiThread
  public OtherFavoriteMusicActivity_ViewBinding(OtherFavoriteMusicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OtherFavoriteMusicActivity_ViewBinding(OtherFavoriteMusicActivity target, View source) {
    this.target = target;

    target.ivMusicBack = Utils.findRequiredViewAsType(source, R.id.iv_music_back, "field 'ivMusicBack'", ImageView.class);
    target.tvMusicTitle = Utils.findRequiredViewAsType(source, R.id.tv_music_title, "field 'tvMusicTitle'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container_favorite, "field 'container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OtherFavoriteMusicActivity target = this.target;
    // Clearing target first means a repeated unbind fails here instead of acting on an activity
    // that has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMusicBack = null;
    target.tvMusicTitle = null;
    target.container = null;
  }
}
