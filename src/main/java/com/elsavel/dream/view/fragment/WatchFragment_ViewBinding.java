package com.elsavel.dream.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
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
import com.elsavel.dream.ui_lib.NestedScrollWebView;

/**
 * Binds WatchFragment's fields to views found by id in the inflated layout. The search and music
 * library views also get click listeners that forward to onViewClicked. unbind reverses all of
 * this and may run only once.
 */
public class WatchFragment_ViewBinding implements Unbinder {
  private WatchFragment target;

  /**
   * Kept so that unbind can detach the click listeners it attached here.
   */
  private View layoutSearchView;
  private View musicLibView;

  @UiThread
  public WatchFragment_ViewBinding(final WatchFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.layout_search, "field 'layout_search' and method 'onViewClicked'");
    target.layout_search = Utils.castView(view, R.id.layout_search, "field 'layout_search'", FrameLayout.class);
    layoutSearchView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous click has been
    // handled, so a quick double tap opens only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSearchHint = Utils.findRequiredViewAsType(source, R.id.tv_search_hint, "field 'tvSearchHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_musiclib, "field 'iv_musicLib' and method 'onViewClicked'");
    target.iv_musicLib = Utils.castView(view, R.id.iv_musiclib, "field 'iv_musicLib'", ImageView.class);
    musicLibView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recycler_sort = Utils.findRequiredViewAsType(source, R.id.recycler_sort, "field 'recycler_sort'", RecyclerView.class);
    target.sort_seq = Utils.findRequiredViewAsType(source, R.id.iv_sort_seq, "field 'sort_seq'", LinearLayout.class);
    target.wb_watch = Utils.findRequiredViewAsType(source, R.id.wb_watch, "field 'wb_watch'", NestedScrollWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WatchFragment target = this.target;
    // Clearing target first makes a second unbind fail here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_search = null;
    target.tvSearchHint = null;
    target.iv_musicLib = null;
    target.recycler_sort = null;
    target.sort_seq = null;
    target.wb_watch = null;

    // Removing the listeners stops the views from keeping the fragment reachable through the
    // anonymous listeners after unbinding.
    layoutSearchView.setOnClickListener(null);
    layoutSearchView = null;
    musicLibView.setOnClickListener(null);
    musicLibView = null;
  }
}
