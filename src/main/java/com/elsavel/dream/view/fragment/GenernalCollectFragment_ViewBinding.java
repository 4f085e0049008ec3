/*
 * Butter Knife binding for GenernalCollectFragment. The constructor finds the refresh layout and
 * the recycler by id under the root view and assigns them to the fragment's fields, and unbind
 * sets both back to null.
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

public class GenernalCollectFragment_ViewBinding implements Unbinder {
  private GenernalCollectFragment target;

  @UiThread
  public GenernalCollectFragment_ViewBinding(GenernalCollectFragment target, View source) {
    this.target = target;

    // Throws if either id is missing from source or the view found has another type, so the layout
    // must contain both views.
    target.trlCollect = Utils.findRequiredViewAsType(source, R.id.trl_collect, "field 'trlCollect'", TwinklingRefreshLayout.class);
    target.rvCollect = Utils.findRequiredViewAsType(source, R.id.rv_collect, "field 'rvCollect'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GenernalCollectFragment target = this.target;
    // A second unbind throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trlCollect = null;
    target.rvCollect = null;
  }
}
