/*
 * Connects NewDreamFragment's two view fields to views in the inflated layout and clears them
 * again. The constructor looks up the list and refresh layout by id and requires each to exist
 * with the expected type. unbind nulls both fields and can run only once.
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

public class NewDreamFragment_ViewBinding implements Unbinder {
  private NewDreamFragment target;

  @UiThread
  public NewDreamFragment_ViewBinding(NewDreamFragment target, View source) {
    this.target = target;

    target.nodeRecycler = Utils.findRequiredViewAsType(source, R.id.node_recycler, "field 'nodeRecycler'", RecyclerView.class);
    target.trlDreamNode = Utils.findRequiredViewAsType(source, R.id.trl_dream_node, "field 'trlDreamNode'", TwinklingRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewDreamFragment target = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nodeRecycler = null;
    target.trlDreamNode = null;
  }
}
