/*
 * Connects NodeDetailActivity's annotated fields to the views of its layout and sends clicks on
 * the back, menu and image views to its onViewClicked. The one-argument constructor searches the
 * window's decor view, and the two-argument one searches any given root. Each lookup is required,
 * so a missing or wrongly typed view fails during binding instead of later. unbind reverses the
 * work: it clears the fields and click listeners and can run only once.
 */
package com.elsavel.dream.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elsavel.dream.R;

public class NodeDetailActivity_ViewBinding implements Unbinder {
  private NodeDetailActivity target;

  /**
   * The clickable views are kept here as well as on the target, so unbind can still remove their
   * listeners after the target fields are nulled.
   */
  private View ivBackView;
  private View ivTitleRightView;
  private View ivImageView;

  @UiThread
  public NodeDetailActivity_ViewBinding(NodeDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NodeDetailActivity_ViewBinding(final NodeDetailActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears in the error if the view is missing and names the field and
    // method that depend on it.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener drops rapid repeat clicks before calling onViewClicked, so a double
    // tap does not open two popups or screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_title_right, "field 'ivTitleRight' and method 'onViewClicked'");
    target.ivTitleRight = Utils.castView(view, R.id.iv_title_right, "field 'ivTitleRight'", ImageView.class);
    ivTitleRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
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
    target.tvPublicState = Utils.findRequiredViewAsType(source, R.id.tv_public_state, "field 'tvPublicState'", TextView.class);
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tvCreateTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NodeDetailActivity target = this.target;
    // A second call throws because target was cleared on the first, which stops fields from being
    // nulled twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.ivTitleRight = null;
    target.ivImage = null;
    target.tvImageNum = null;
    target.layoutImageNum = null;
    target.layoutImageContent = null;
    target.tvContent = null;
    target.tvLocation = null;
    target.ivPublicState = null;
    target.tvPublicState = null;
    target.tvCreateTime = null;

    // Listeners are removed so the views no longer point back into the activity through the click
    // handlers.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivTitleRightView.setOnClickListener(null);
    ivTitleRightView = null;
    ivImageView.setOnClickListener(null);
    ivImageView = null;
  }
}
