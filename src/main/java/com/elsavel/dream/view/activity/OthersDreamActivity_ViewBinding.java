/*
 * Binds OthersDreamActivity's pager, tabs, container and title to its fields, and routes clicks on
 * the back icon to onViewClicked. The back icon has no field on the activity, so this class keeps
 * its own reference to remove the listener later. Lookups are required and type-checked, and a
 * missing view fails during binding. unbind clears the four fields and the back listener, and
 * throws if called a second time.
 */
package com.elsavel.dream.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elsavel.dream.R;

public class OthersDreamActivity_ViewBinding implements Unbinder {
  private OthersDreamActivity target;

  private View ivBackView;

  @UiThread
  public OthersDreamActivity_ViewBinding(OthersDreamActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OthersDreamActivity_ViewBinding(final OthersDreamActivity target, View source) {
    this.target = target;

    View view;
    target.vpContainer = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'vpContainer'", ViewPager.class);
    target.tlCollect = Utils.findRequiredViewAsType(source, R.id.tl_collect, "field 'tlCollect'", TabLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The back view is looked up only to attach its click handler, so the description names the
    // method and no field.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    // Debouncing drops quick repeat taps before onViewClicked runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OthersDreamActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpContainer = null;
    target.tlCollect = null;
    target.container = null;
    target.tvTitle = null;

    // The stored back view is the only way to reach this listener, because the activity holds no
    // reference to it.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
