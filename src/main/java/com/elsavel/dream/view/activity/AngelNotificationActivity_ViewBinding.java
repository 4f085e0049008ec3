/*
 * Binds the activity's views and click handlers from a root view, and releases them again. The
 * constructor looks up each required view by id and assigns it to the activity's field. It also
 * wires three of those views to onViewClicked through a debouncing listener. unbind clears every
 * field and listener, and it may be called only once.
 */
package com.elsavel.dream.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elsavel.dream.R;

public class AngelNotificationActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; once it is null, the binding counts as cleared.
   */
  private AngelNotificationActivity target;

  /**
   * The clickable views are kept here as well, so unbind can still detach their listeners after
   * the activity's fields are nulled.
   */
  private View ivBackView;

  private View ivImageView;

  private View layoutContentView;

  @UiThread
  public AngelNotificationActivity_ViewBinding(AngelNotificationActivity target) {
    // Uses the window's decor view as the root, so each id is searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AngelNotificationActivity_ViewBinding(final AngelNotificationActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, using the description string in its error
    // message. castView throws when the view has a different type.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener ignores further clicks until a posted reset runs, so a quick double
    // tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handlers are looked up and cast in one step.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivDreamBg = Utils.findRequiredViewAsType(source, R.id.iv_dream_bg, "field 'ivDreamBg'", ImageView.class);
    target.tvDreamContent = Utils.findRequiredViewAsType(source, R.id.tv_dream_content, "field 'tvDreamContent'", TextView.class);
    target.tvDays = Utils.findRequiredViewAsType(source, R.id.tv_days, "field 'tvDays'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_image, "field 'ivImage' and method 'onViewClicked'");
    target.ivImage = Utils.castView(view, R.id.iv_image, "field 'ivImage'", ImageView.class);
    ivImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvImageNum = Utils.findRequiredViewAsType(source, R.id.tv_image_num, "field 'tvImageNum'", TextView.class);
    target.layoutImageNum = Utils.findRequiredViewAsType(source, R.id.layout_image_num, "field 'layoutImageNum'", FrameLayout.class);
    target.layoutImageContent = Utils.findRequiredViewAsType(source, R.id.layout_image_content, "field 'layoutImageContent'", FrameLayout.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.ivPublicState = Utils.findRequiredViewAsType(source, R.id.iv_public_state, "field 'ivPublicState'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_content, "field 'layoutContent' and method 'onViewClicked'");
    target.layoutContent = Utils.castView(view, R.id.layout_content, "field 'layoutContent'", LinearLayout.class);
    layoutContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.layoutDays = Utils.findRequiredViewAsType(source, R.id.layout_days, "field 'layoutDays'", LinearLayout.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", NestedScrollView.class);
    target.cvNodeContent = Utils.findRequiredViewAsType(source, R.id.cv_node_content, "field 'cvNodeContent'", CardView.class);
    target.cvDream = Utils.findRequiredViewAsType(source, R.id.cv_dream, "field 'cvDream'", CardView.class);
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tvCreateTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AngelNotificationActivity target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views, so the views can be
    // collected along with the layout.
    target.ivBack = null;
    target.tvTitle = null;
    target.ivDreamBg = null;
    target.tvDreamContent = null;
    target.tvDays = null;
    target.ivImage = null;
    target.tvImageNum = null;
    target.layoutImageNum = null;
    target.layoutImageContent = null;
    target.tvContent = null;
    target.tvLocation = null;
    target.ivPublicState = null;
    target.layoutContent = null;
    target.recyclerView = null;
    target.layoutDays = null;
    target.scrollview = null;
    target.cvNodeContent = null;
    target.cvDream = null;
    target.tvCreateTime = null;

    // The anonymous listeners capture target, so removing them cuts the last link from these views
    // back to the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivImageView.setOnClickListener(null);
    ivImageView = null;
    layoutContentView.setOnClickListener(null);
    layoutContentView = null;
  }
}
