/*
 * Butter Knife's view binding for NewDynamicFragment. The constructor takes the fragment and its
 * root view and looks up three views by id and type. A view that is missing or of the wrong type
 * throws, naming the field. unbind clears those fields and can run only once.
 */
package com.elsavel.dream.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.elsavel.dream.R;

/**
 * Butter Knife binding for NewDynamicFragment. It fills recyclerView, twinklingRefreshLayout and
 * tvNum from the layout and nulls them on unbind.
 */
public class NewDynamicFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards.
   */
  private NewDynamicFragment target;

  @UiThread
  public NewDynamicFragment_ViewBinding(NewDynamicFragment target, View source) {
    this.target = target;

    // The string names the field in the error message thrown when the lookup fails.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.twinklingRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'twinklingRefreshLayout'", TwinklingRefreshLayout.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewDynamicFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second call to unbind fails the check above.
    this.target = null;

    // Nulled so the fragment holds no views once its layout is gone.
    target.recyclerView = null;
    target.twinklingRefreshLayout = null;
    target.tvNum = null;
  }
}
