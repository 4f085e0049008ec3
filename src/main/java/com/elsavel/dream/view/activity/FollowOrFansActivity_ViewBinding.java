/*
 * Connects FollowOrFansActivity's annotated fields to views in its window and sends back-button
 * taps to onViewClicked. unbind undoes both.
 */
package com.elsavel.dream.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.elsavel.dream.R;

public class FollowOrFansActivity_ViewBinding implements Unbinder {
  private FollowOrFansActivity target;

  private View ivBackView;

  @UiThread
  public FollowOrFansActivity_ViewBinding(FollowOrFansActivity target) {
    // Every lookup starts from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FollowOrFansActivity_ViewBinding(final FollowOrFansActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent, and the quoted field and method names go into
    // its error message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still being
    // handled, so a quick double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.trlFollowOrFans = Utils.findRequiredViewAsType(source, R.id.trl_follow_or_fans, "field 'trlFollowOrFans'", TwinklingRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowOrFansActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.recyclerView = null;
    target.trlFollowOrFans = null;

    // The separately kept ivBackView lets the listener be removed even though target.ivBack has
    // already been set to null.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
