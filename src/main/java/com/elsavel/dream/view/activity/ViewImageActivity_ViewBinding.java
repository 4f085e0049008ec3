/*
 * Binds a ViewImageActivity's view fields to views found by id under a root view, and sends clicks
 * on the root view through a debouncing listener to the activity's onClick. Every lookup is
 * required, so the layout must already be inflated when the binding is built. unbind reverses this
 * work once.
 */
package com.elsavel.dream.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elsavel.dream.R;
import com.elsavel.dream.ui_lib.HackyViewPager;

public class ViewImageActivity_ViewBinding implements Unbinder {
  private ViewImageActivity target;

  /**
   * Holds the clickable view so unbind can detach its listener after the target has been released.
   */
  private View view2131296713;

  @UiThread
  public ViewImageActivity_ViewBinding(ViewImageActivity target) {
    // Searches the window's decor view, so ids anywhere in the activity's content layout are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ViewImageActivity_ViewBinding(final ViewImageActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rootview, "field 'rootView' and method 'onClick'");
    target.rootView = view;
    view2131296713 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", HackyViewPager.class);
    target.indicatorContainer = Utils.findRequiredViewAsType(source, R.id.indicator_container, "field 'indicatorContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewImageActivity target = this.target;
    // The first call sets target to null, so a second unbind throws here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.viewPager = null;
    target.indicatorContainer = null;

    view2131296713.setOnClickListener(null);
    view2131296713 = null;
  }
}
