/*
 * Assigns WatchActivity's view fields from a root view by id, and sends clicks on the back icon
 * and the search box through debouncing listeners to onViewClicked. Every lookup is required, so
 * the layout must contain each id when the binding is built. unbind sets the fields to null,
 * detaches both listeners and throws if it is called again.
 */
package com.elsavel.dream.view.activity;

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

public class WatchActivity_ViewBinding implements Unbinder {
  private WatchActivity target;

  /**
   * The two clickable views are kept so unbind can remove their listeners after the target is
   * released.
   */
  private View view2131296459;

  private View view2131296577;

  @UiThread
  public WatchActivity_ViewBinding(WatchActivity target) {
    // Searches the whole decor view of the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WatchActivity_ViewBinding(final WatchActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    // castView checks that the found view is an ImageView, while the untyped reference is kept for
    // the listener.
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131296459 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_search, "field 'layout_search' and method 'onViewClicked'");
    target.layout_search = Utils.castView(view, R.id.layout_search, "field 'layout_search'", FrameLayout.class);
    view2131296577 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining views have no click handling, so each is looked up and typed in a single call.
    target.tvSearchHint = Utils.findRequiredViewAsType(source, R.id.tv_search_hint, "field 'tvSearchHint'", TextView.class);
    target.ivAddFriends = Utils.findRequiredViewAsType(source, R.id.iv_add_friends, "field 'ivAddFriends'", ImageView.class);
    target.recycler_sort = Utils.findRequiredViewAsType(source, R.id.recycler_sort, "field 'recycler_sort'", RecyclerView.class);
    target.sort_seq = Utils.findRequiredViewAsType(source, R.id.iv_sort_seq, "field 'sort_seq'", LinearLayout.class);
    target.wb_watch = Utils.findRequiredViewAsType(source, R.id.wb_watch, "field 'wb_watch'", NestedScrollWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WatchActivity target = this.target;
    // The first call sets target to null, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.layout_search = null;
    target.tvSearchHint = null;
    target.ivAddFriends = null;
    target.recycler_sort = null;
    target.sort_seq = null;
    target.wb_watch = null;

    view2131296459.setOnClickListener(null);
    view2131296459 = null;
    view2131296577.setOnClickListener(null);
    view2131296577 = null;
  }
}
