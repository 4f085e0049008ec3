/*
 * Binds the views of DynamicViewPagerFragment from a root view and releases them again. The
 * constructor looks up each required view and stores it in the matching field of the target. It
 * also routes clicks on the search area and on the add-friends icon to target.onViewClicked.
 * unbind nulls those fields and detaches both click listeners.
 */
package com.elsavel.dream.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elsavel.dream.R;

public class DynamicViewPagerFragment_ViewBinding implements Unbinder {
  private DynamicViewPagerFragment target;

  /**
   * These two views are kept only so that unbind can remove the click listeners set on them.
   */
  private View layoutSearchView;
  private View addFriendsView;

  @UiThread
  public DynamicViewPagerFragment_ViewBinding(final DynamicViewPagerFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the source; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.layout_search, "field 'layoutSearch' and method 'onViewClicked'");
    target.layoutSearch = view;
    layoutSearchView = view;
    // ButterKnife's debouncing listener ignores a click that follows too quickly after an earlier
    // one before passing it on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.layoutSearchFake = Utils.findRequiredView(source, R.id.layout_search_fake, "field 'layoutSearchFake'");
    view = Utils.findRequiredView(source, R.id.iv_add_friends, "field 'imageView' and method 'onViewClicked'");
    // The same view is then cast to ImageView for the field, with the same kind of error if the
    // type does not match.
    target.imageView = Utils.castView(view, R.id.iv_add_friends, "field 'imageView'", ImageView.class);
    addFriendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.sort_recommand, "field 'linearLayout'", LinearLayout.class);
    target.sort_seq = Utils.findRequiredViewAsType(source, R.id.iv_sort_seq, "field 'sort_seq'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_sort, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DynamicViewPagerFragment target = this.target;
    // A second call throws IllegalStateException, because target is cleared here on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutSearch = null;
    target.layoutSearchFake = null;
    target.imageView = null;
    target.tablayout = null;
    target.viewpager = null;
    target.coordinatorLayout = null;
    target.linearLayout = null;
    target.sort_seq = null;
    target.recyclerView = null;

    layoutSearchView.setOnClickListener(null);
    layoutSearchView = null;
    addFriendsView.setOnClickListener(null);
    addFriendsView = null;
  }
}
