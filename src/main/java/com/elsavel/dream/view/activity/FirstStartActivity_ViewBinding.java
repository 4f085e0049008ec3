/*
 * Connects FirstStartActivity's six annotated view fields to views found by id under a root view.
 * Clicks on the account-login text and on the WeChat layout go to onViewClicked, each through its
 * own debouncing listener. The one-argument constructor takes the window's decor view as the root.
 * unbind nulls the fields, detaches both listeners, and throws IllegalStateException if it is
 * called again.
 */
package com.elsavel.dream.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elsavel.dream.R;

public class FirstStartActivity_ViewBinding implements Unbinder {
  private FirstStartActivity target;

  /**
   * This field and wxLayoutView keep the clickable views so unbind can remove their listeners
   * after the target's fields are cleared.
   */
  private View tvAccountLoginView;

  private View wxLayoutView;

  @UiThread
  public FirstStartActivity_ViewBinding(FirstStartActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FirstStartActivity_ViewBinding(final FirstStartActivity target, View source) {
    this.target = target;

    View view;
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    // bgView and line are declared as plain View, so they are found without a type cast.
    target.bgView = Utils.findRequiredView(source, R.id.bg_view, "field 'bgView'");
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    // The message names both the field and the click method, and it appears in the exception if
    // the id is missing.
    view = Utils.findRequiredView(source, R.id.tv_account_login, "field 'tvAccountLogin' and method 'onViewClicked'");
    target.tvAccountLogin = Utils.castView(view, R.id.tv_account_login, "field 'tvAccountLogin'", TextView.class);
    tvAccountLoginView = view;
    // The debouncing listener ignores a rapid second tap, so a double tap does not open the login
    // screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wx_layout, "field 'wxLayout' and method 'onViewClicked'");
    target.wxLayout = Utils.castView(view, R.id.wx_layout, "field 'wxLayout'", LinearLayout.class);
    wxLayoutView = view;
    // The WeChat layout shares onViewClicked, which tells the two views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivTitle = Utils.findRequiredViewAsType(source, R.id.iv_title, "field 'ivTitle'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FirstStartActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first means a repeated unbind hits the null check above and throws.
    this.target = null;

    target.videoView = null;
    target.bgView = null;
    target.line = null;
    target.tvAccountLogin = null;
    target.wxLayout = null;
    target.ivTitle = null;

    tvAccountLoginView.setOnClickListener(null);
    tvAccountLoginView = null;
    wxLayoutView.setOnClickListener(null);
    wxLayoutView = null;
  }
}
