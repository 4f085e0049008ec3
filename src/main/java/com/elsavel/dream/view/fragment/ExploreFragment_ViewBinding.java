/*
 * Butter Knife binding for ExploreFragment. The constructor finds the refresh layout and the
 * recycler by id under the root view and assigns them to the fragment's fields, and unbind sets
 * both back to null.
 */
package com.elsavel.dream.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.elsavel.dream.R;

public class ExploreFragment_ViewBinding implements Unbinder {
  private ExploreFragment target;

  @UiThread
  public ExploreFragment_ViewBinding(ExploreFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from source or the view has another type,
    // so the layout must contain both views.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.trl_explore, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    target.rv_explore = Utils.findRequiredViewAsType(source, R.id.rv_explore, "field 'rv_explore'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExploreFragment target = this.target;
    // unbind may run only once. A second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.rv_explore = null;
  }
}
