/*
 * Connects RecordActivity to its layout: each required view is found by id, cast to its field's
 * type and assigned, and ten views get a click listener that forwards to onViewClicked. Every view
 * that carries a listener is also kept in a field here. unbind first nulls the activity's view
 * fields, then detaches each stored listener and clears the stored reference.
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

public class RecordActivity_ViewBinding implements Unbinder {
  private RecordActivity target;

  /**
   * Held only so unbind can remove the click listener; ll_music, rootview and layout_image have no
   * activity field, so these are the only references kept for them.
   */
  private View ivMusicBackClick;
  private View ivAddClick;
  private View tvPublishClick;
  private View etContentClick;
  private View ivSortSeqClick;
  private View llWhoWatchClick;
  private View llLocationClick;
  private View llMusicClick;
  private View rootViewClick;
  private View layoutImageClick;

  @UiThread
  public RecordActivity_ViewBinding(RecordActivity target) {
    // Searches from the decor view, so the whole window content is the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordActivity_ViewBinding(final RecordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this field and method description when the id is missing, so a
    // layout without this view fails as soon as binding runs.
    view = Utils.findRequiredView(source, R.id.iv_music_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_music_back, "field 'ivBack'", ImageView.class);
    ivMusicBackClick = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a fast double tap reaches
    // onViewClicked once and does not start two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Display-only view: looked up and cast in one step, with no listener.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_music_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'onViewClicked'");
    target.ivAdd = Utils.castView(view, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    ivAddClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.containerImage = Utils.findRequiredViewAsType(source, R.id.container_image, "field 'containerImage'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_publish, "field 'tvPublish' and method 'onViewClicked'");
    target.tvPublish = Utils.castView(view, R.id.tv_publish, "field 'tvPublish'", TextView.class);
    tvPublishClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_content, "field 'etContent' and method 'onViewClicked'");
    target.etContent = Utils.castView(view, R.id.et_content, "field 'etContent'", EditText.class);
    etContentClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // rvSort gets no listener here; initView hands it to the presenter to set up.
    target.rvSort = Utils.findRequiredViewAsType(source, R.id.recycler_sort, "field 'rvSort'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_sort_seq, "field 'ivSortSeq' and method 'onViewClicked'");
    target.ivSortSeq = Utils.castView(view, R.id.iv_sort_seq, "field 'ivSortSeq'", LinearLayout.class);
    ivSortSeqClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_who_watch, "field 'llWhoWatch' and method 'onViewClicked'");
    target.llWhoWatch = Utils.castView(view, R.id.ll_who_watch, "field 'llWhoWatch'", LinearLayout.class);
    llWhoWatchClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivStatusWatch = Utils.findRequiredViewAsType(source, R.id.iv_status_watch, "field 'ivStatusWatch'", ImageView.class);
    target.tvStatusWatch = Utils.findRequiredViewAsType(source, R.id.tv_status_watch, "field 'tvStatusWatch'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_location, "field 'llLocation' and method 'onViewClicked'");
    target.llLocation = Utils.castView(view, R.id.ll_location, "field 'llLocation'", LinearLayout.class);
    llLocationClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    // Click target with no field in the activity; only its listener is attached.
    view = Utils.findRequiredView(source, R.id.ll_music, "method 'onViewClicked'");
    llMusicClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMusic = Utils.findRequiredViewAsType(source, R.id.tv_music, "field 'tvMusic'", TextView.class);
    // rootview and layout_image share one branch in onViewClicked, which just hides the keyboard.
    view = Utils.findRequiredView(source, R.id.rootview, "method 'onViewClicked'");
    rootViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_image, "method 'onViewClicked'");
    layoutImageClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordActivity target = this.target;
    // A second unbind throws, since the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field of the activity so it no longer references the views.
    target.ivBack = null;
    target.tvTitle = null;
    target.ivAdd = null;
    target.containerImage = null;
    target.tvPublish = null;
    target.etContent = null;
    target.rvSort = null;
    target.ivSortSeq = null;
    target.llWhoWatch = null;
    target.ivStatusWatch = null;
    target.tvStatusWatch = null;
    target.llLocation = null;
    target.tvPosition = null;
    target.tvMusic = null;

    // Each stored view then drops its listener, which captured the activity, and the stored
    // reference is cleared.
    ivMusicBackClick.setOnClickListener(null);
    ivMusicBackClick = null;
    ivAddClick.setOnClickListener(null);
    ivAddClick = null;
    tvPublishClick.setOnClickListener(null);
    tvPublishClick = null;
    etContentClick.setOnClickListener(null);
    etContentClick = null;
    ivSortSeqClick.setOnClickListener(null);
    ivSortSeqClick = null;
    llWhoWatchClick.setOnClickListener(null);
    llWhoWatchClick = null;
    llLocationClick.setOnClickListener(null);
    llLocationClick = null;
    llMusicClick.setOnClickListener(null);
    llMusicClick = null;
    rootViewClick.setOnClickListener(null);
    rootViewClick = null;
    layoutImageClick.setOnClickListener(null);
    layoutImageClick = null;
  }
}
