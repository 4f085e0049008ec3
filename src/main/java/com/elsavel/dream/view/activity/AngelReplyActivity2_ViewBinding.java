/*
 * Binds iv_shared_layout and recyclerView to the activity, turns a tap on the root view into
 * onClick, and undoes both in unbind. The root view has no field in the activity, so this class
 * holds it only to remove the listener later.
 */
package com.elsavel.dream.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elsavel.dream.R;

public class AngelReplyActivity2_ViewBinding implements Unbinder {
  private AngelReplyActivity2 target;

  /**
   * Kept only so unbind can remove the click listener from the root view.
   */
  private View rootView;

  @UiThread
  public AngelReplyActivity2_ViewBinding(AngelReplyActivity2 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AngelReplyActivity2_ViewBinding(final AngelReplyActivity2 target, View source) {
    this.target = target;

    View view;
    target.iv_shared_layout = Utils.findRequiredViewAsType(source, R.id.iv_shared_layout, "field 'iv_shared_layout'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // Binding for the method only: the view must exist, but it is assigned to no activity field.
    view = Utils.findRequiredView(source, R.id.rootview, "method 'onClick'");
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AngelReplyActivity2 target = this.target;
    // A second unbind throws, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_shared_layout = null;
    target.recyclerView = null;

    // Removing the listener drops the captured reference from the root view back to the activity.
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
