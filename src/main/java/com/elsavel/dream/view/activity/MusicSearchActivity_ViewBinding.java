/*
 * Binds the search screen's views to fields on MusicSearchActivity and sends clicks on five of
 * them to its single onViewClicked handler, which tells them apart by view id. The constructor
 * looks each view up under a root view, stores it on the activity and keeps the clickable ones in
 * its own fields. unbind later clears both and detaches the listeners, so it can only follow
 * construction and may run only once.
 */
package com.elsavel.dream.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.elsavel.dream.R;

public class MusicSearchActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private MusicSearchActivity target;

  /**
   * Each clickable view is held here as well as on the activity, so unbind can still detach its
   * listener after the activity's fields are nulled.
   */
  private View view2131296460;

  private View view2131296394;

  private View view2131296498;

  private View view2131296892;

  private View view2131296888;

  @UiThread
  public MusicSearchActivity_ViewBinding(MusicSearchActivity target) {
    // The window's decor view is the lookup root, so the activity's content view must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MusicSearchActivity_ViewBinding(final MusicSearchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and castView throws if the view
    // has another type, so a layout change fails here rather than leaving a null field.
    view = Utils.findRequiredView(source, R.id.iv_back_music_search, "field 'iv_back_music_search' and method 'onViewClicked'");
    target.iv_back_music_search = Utils.castView(view, R.id.iv_back_music_search, "field 'iv_back_music_search'", ImageView.class);
    view2131296460 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a fast double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_music_search, "field 'et_music_search' and method 'onViewClicked'");
    target.et_music_search = Utils.castView(view, R.id.et_music_search, "field 'et_music_search'", EditText.class);
    view2131296394 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_music_clear, "field 'iv_music_clear' and method 'onViewClicked'");
    target.iv_music_clear = Utils.castView(view, R.id.iv_music_clear, "field 'iv_music_clear'", ImageView.class);
    view2131296498 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_music_quit_search, "field 'tv_music_quit_search' and method 'onViewClicked'");
    target.tv_music_quit_search = Utils.castView(view, R.id.tv_music_quit_search, "field 'tv_music_quit_search'", TextView.class);
    view2131296892 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_music_delete_all, "field 'tv_music_delete_all' and method 'onViewClicked'");
    target.tv_music_delete_all = Utils.castView(view, R.id.tv_music_delete_all, "field 'tv_music_delete_all'", TextView.class);
    view2131296888 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The record flexbox is bound as a field only, with no listener, so unbind has nothing to
    // detach for it.
    target.fl_music_record = Utils.findRequiredViewAsType(source, R.id.fl_music_record, "field 'fl_music_record'", FlexboxLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicSearchActivity target = this.target;
    // A second call finds target already null and throws, rather than failing on the view fields
    // that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back_music_search = null;
    target.et_music_search = null;
    target.iv_music_clear = null;
    target.tv_music_quit_search = null;
    target.tv_music_delete_all = null;
    target.fl_music_record = null;

    view2131296460.setOnClickListener(null);
    view2131296460 = null;
    view2131296394.setOnClickListener(null);
    view2131296394 = null;
    view2131296498.setOnClickListener(null);
    view2131296498 = null;
    view2131296892.setOnClickListener(null);
    view2131296892 = null;
    view2131296888.setOnClickListener(null);
    view2131296888 = null;
  }
}
