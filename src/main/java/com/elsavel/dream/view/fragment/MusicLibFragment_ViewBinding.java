/*
 * Connects MusicLibFragment's annotated fields to views found under the fragment's root view, and
 * sends clicks on the disc and the three menu rows to onViewClicked. The constructor looks up
 * every view and fails at once if an id is missing or has the wrong type. unbind reverses this
 * work. It keeps the four clickable views in fields so their listeners can be removed later.
 */
package com.elsavel.dream.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.elsavel.dream.R;

public class MusicLibFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A second unbind finds null and throws.
   */
  private MusicLibFragment target;

  private View flMusicIconView;

  private View llNextPlayView;

  private View llCollectionView;

  private View llDeleteView;

  @UiThread
  public MusicLibFragment_ViewBinding(final MusicLibFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException with the given field description if the
    // id is missing or the view cannot be cast.
    target.trl_musiclib = Utils.findRequiredViewAsType(source, R.id.trl_musiclib, "field 'trl_musiclib'", TwinklingRefreshLayout.class);
    target.rv_musiclib = Utils.findRequiredViewAsType(source, R.id.rv_musiclib, "field 'rv_musiclib'", RecyclerView.class);
    // Views that have click handlers are first fetched untyped, so the same View can be cast into
    // the field and also kept here for removing its listener.
    view = Utils.findRequiredView(source, R.id.fl_music_icon, "field 'fl_music_icon' and method 'onViewClicked'");
    target.fl_music_icon = Utils.castView(view, R.id.fl_music_icon, "field 'fl_music_icon'", FrameLayout.class);
    flMusicIconView = view;
    // DebouncingOnClickListener ignores a click that comes right after another, so rapid taps
    // reach onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.fl_music_disc = Utils.findRequiredViewAsType(source, R.id.fl_music_disc, "field 'fl_music_disc'", FrameLayout.class);
    target.iv_music_icon = Utils.findRequiredViewAsType(source, R.id.iv_music_icon, "field 'iv_music_icon'", ImageView.class);
    target.iv_music_little = Utils.findRequiredViewAsType(source, R.id.iv_music_little, "field 'iv_music_little'", ImageView.class);
    target.la_musiclib_playanimator = Utils.findRequiredViewAsType(source, R.id.la_musiclib_playanimator, "field 'la_musiclib_playanimator'", LottieAnimationView.class);
    target.ll_chooseMore_menu = Utils.findRequiredViewAsType(source, R.id.ll_chooseMore_menu, "field 'll_chooseMore_menu'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_nextPlay, "field 'll_nextPlay' and method 'onViewClicked'");
    target.ll_nextPlay = Utils.castView(view, R.id.ll_nextPlay, "field 'll_nextPlay'", LinearLayout.class);
    llNextPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_collection, "field 'll_collection' and method 'onViewClicked'");
    target.ll_collection = Utils.castView(view, R.id.ll_collection, "field 'll_collection'", LinearLayout.class);
    llCollectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_delete, "field 'll_delete' and method 'onViewClicked'");
    target.ll_delete = Utils.castView(view, R.id.ll_delete, "field 'll_delete'", LinearLayout.class);
    llDeleteView = view;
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
    MusicLibFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to old views. After this, fragment code
    // that reads them sees null.
    target.trl_musiclib = null;
    target.rv_musiclib = null;
    target.fl_music_icon = null;
    target.fl_music_disc = null;
    target.iv_music_icon = null;
    target.iv_music_little = null;
    target.la_musiclib_playanimator = null;
    target.ll_chooseMore_menu = null;
    target.ll_nextPlay = null;
    target.ll_collection = null;
    target.ll_delete = null;

    // Removes each listener before dropping the view reference, so no handler calls back into the
    // fragment once it is unbound.
    flMusicIconView.setOnClickListener(null);
    flMusicIconView = null;
    llNextPlayView.setOnClickListener(null);
    llNextPlayView = null;
    llCollectionView.setOnClickListener(null);
    llCollectionView = null;
    llDeleteView.setOnClickListener(null);
    llDeleteView = null;
  }
}
