/*
 * Binds AddDreamActivity's views for Butter Knife. The constructor finds each required view under
 * the root, casts it into the activity's field and wires six of the views to onViewClicked; unbind
 * reverses all of this. Views with a click handler are also kept here so their listeners can be
 * removed later. Binding must happen once the layout is in place, and unbind may run only once.
 */
package com.elsavel.dream.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elsavel.dream.R;

public class AddDreamActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind clears it, and null then means the bindings are already gone.
   */
  private AddDreamActivity target;

  /**
   * Clickable views are held here because unbind nulls the activity's fields first, while their
   * listeners still need removing.
   */
  private View etDreamClickView;
  private View ivSaveClickView;
  private View ivBackClickView;
  private View ivSortSeqClickView;
  private View llWhoWatchClickView;
  private View llDreamStatusClickView;

  @UiThread
  public AddDreamActivity_ViewBinding(AddDreamActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set or the
    // required-view lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddDreamActivity_ViewBinding(final AddDreamActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted description if the id is absent from the layout, and
    // castView then fails if the view is not an EditText.
    view = Utils.findRequiredView(source, R.id.et_dream, "field 'etDream' and method 'onViewClicked'");
    target.etDream = Utils.castView(view, R.id.et_dream, "field 'etDream'", EditText.class);
    etDreamClickView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until a runnable
    // posted to the main loop re-enables them, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are found and cast in one step and are not kept for unbind.
    target.ivDream = Utils.findRequiredViewAsType(source, R.id.iv_dream, "field 'ivDream'", ImageView.class);
    target.layoutTextColor1 = Utils.findRequiredViewAsType(source, R.id.layout_text_color1, "field 'layoutTextColor1'", LinearLayout.class);
    target.layoutTextColor2 = Utils.findRequiredViewAsType(source, R.id.layout_text_color2, "field 'layoutTextColor2'", LinearLayout.class);
    target.layoutTextColor3 = Utils.findRequiredViewAsType(source, R.id.layout_text_color3, "field 'layoutTextColor3'", LinearLayout.class);
    target.layoutBgColor = Utils.findRequiredViewAsType(source, R.id.layout_bg_color, "field 'layoutBgColor'", LinearLayout.class);
    // Same pattern as et_dream: look up the view, cast it, remember it, then route its clicks to
    // onViewClicked, which switches on the view id.
    view = Utils.findRequiredView(source, R.id.iv_save, "field 'ivSave' and method 'onViewClicked'");
    target.ivSave = Utils.castView(view, R.id.iv_save, "field 'ivSave'", TextView.class);
    ivSaveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.layoutBgImage1 = Utils.findRequiredViewAsType(source, R.id.layout_bg_image1, "field 'layoutBgImage1'", LinearLayout.class);
    target.layoutBgImage2 = Utils.findRequiredViewAsType(source, R.id.layout_bg_image2, "field 'layoutBgImage2'", LinearLayout.class);
    target.rvSort = Utils.findRequiredViewAsType(source, R.id.recycler_sort, "field 'rvSort'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_sort_seq, "field 'ivSortSeq' and method 'onViewClicked'");
    target.ivSortSeq = Utils.castView(view, R.id.iv_sort_seq, "field 'ivSortSeq'", LinearLayout.class);
    ivSortSeqClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_who_watch, "field 'llWhoWatch' and method 'onViewClicked'");
    target.llWhoWatch = Utils.castView(view, R.id.ll_who_watch, "field 'llWhoWatch'", LinearLayout.class);
    llWhoWatchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivStatusWatch = Utils.findRequiredViewAsType(source, R.id.iv_status_watch, "field 'ivStatusWatch'", ImageView.class);
    target.tvStatusWatch = Utils.findRequiredViewAsType(source, R.id.tv_status_watch, "field 'tvStatusWatch'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_dream_status, "field 'llDreamStatus' and method 'onViewClicked'");
    target.llDreamStatus = Utils.castView(view, R.id.ll_dream_status, "field 'llDreamStatus'", LinearLayout.class);
    llDreamStatusClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivDreamStatus = Utils.findRequiredViewAsType(source, R.id.iv_dream_status, "field 'ivDreamStatus'", ImageView.class);
    target.tvDreamStatus = Utils.findRequiredViewAsType(source, R.id.tv_dream_status, "field 'tvDreamStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDreamActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the activity no longer references the destroyed view hierarchy.
    target.etDream = null;
    target.ivDream = null;
    target.layoutTextColor1 = null;
    target.layoutTextColor2 = null;
    target.layoutTextColor3 = null;
    target.layoutBgColor = null;
    target.ivSave = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.layoutBgImage1 = null;
    target.layoutBgImage2 = null;
    target.rvSort = null;
    target.ivSortSeq = null;
    target.llWhoWatch = null;
    target.ivStatusWatch = null;
    target.tvStatusWatch = null;
    target.llDreamStatus = null;
    target.ivDreamStatus = null;
    target.tvDreamStatus = null;

    // Each listener captured the final target, so listeners are removed before the view references
    // are dropped; otherwise the views would keep the activity reachable.
    etDreamClickView.setOnClickListener(null);
    etDreamClickView = null;
    ivSaveClickView.setOnClickListener(null);
    ivSaveClickView = null;
    ivBackClickView.setOnClickListener(null);
    ivBackClickView = null;
    ivSortSeqClickView.setOnClickListener(null);
    ivSortSeqClickView = null;
    llWhoWatchClickView.setOnClickListener(null);
    llWhoWatchClickView = null;
    llDreamStatusClickView.setOnClickListener(null);
    llDreamStatusClickView = null;
  }
}
