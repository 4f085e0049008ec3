/*
 * Binds MusicDiscActivity's fields to its layout views and wires seven buttons to one click
 * method. The constructor looks each view up in the source view, casts it to the field's type and
 * stores it on the target; for the buttons it also keeps the view locally so unbind can detach the
 * listener. unbind must be called once, after binding, and clears both the target's fields and
 * this object's own references.
 */
package com.elsavel.dream.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elsavel.dream.R;
import com.elsavel.dream.ui_lib.MusicBgAnimationView;
import com.elsavel.dream.ui_lib.MusicDiscView;

/**
 * Binds MusicDiscActivity's views; the seven buttons go to onViewClicked, which switches on id.
 */
public class MusicDiscActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks this binding as already
   * released.
   */
  private MusicDiscActivity target;

  /**
   * Kept so unbind can detach the click listeners.
   */
  private View ivMusicBackView;

  private View ivMusicModeView;

  private View ivMusicLikeView;

  private View ivLastOneView;

  private View ivPlayView;

  private View ivNextOneView;

  private View ivShareView;

  /**
   * Needs a window whose decor view already contains the activity's layout.
   */
  @UiThread
  public MusicDiscActivity_ViewBinding(MusicDiscActivity target) {
    // Looks views up from the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MusicDiscActivity_ViewBinding(final MusicDiscActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is absent from the source
    // view, so a layout change breaks binding at once.
    view = Utils.findRequiredView(source, R.id.iv_music_back, "field 'iv_music_back' and method 'onViewClicked'");
    // castView checks that the view is an ImageView before assigning it to the field.
    target.iv_music_back = Utils.castView(view, R.id.iv_music_back, "field 'iv_music_back'", ImageView.class);
    ivMusicBackView = view;
    // The debouncing listener drops a click that comes before the previous click has been handled,
    // across all bound buttons, so a double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are looked up and cast in a single call, and no local reference
    // is kept for them.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootView'", MusicBgAnimationView.class);
    view = Utils.findRequiredView(source, R.id.iv_music_mode, "field 'iv_music_mode' and method 'onViewClicked'");
    target.iv_music_mode = Utils.castView(view, R.id.iv_music_mode, "field 'iv_music_mode'", ImageView.class);
    ivMusicModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The layout id is spelled iv_music_Like while the field is iv_music_like; the two names are
    // matched here by hand.
    view = Utils.findRequiredView(source, R.id.iv_music_Like, "field 'iv_music_like' and method 'onViewClicked'");
    target.iv_music_like = Utils.castView(view, R.id.iv_music_Like, "field 'iv_music_like'", ImageView.class);
    ivMusicLikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_music_name = Utils.findRequiredViewAsType(source, R.id.tv_music_name, "field 'tv_music_name'", TextView.class);
    target.tv_singer = Utils.findRequiredViewAsType(source, R.id.tv_singer, "field 'tv_singer'", TextView.class);
    target.musicDiscView = Utils.findRequiredViewAsType(source, R.id.music_disc, "field 'musicDiscView'", MusicDiscView.class);
    view = Utils.findRequiredView(source, R.id.iv_last_one, "field 'iv_last_one' and method 'onViewClicked'");
    target.iv_last_one = Utils.castView(view, R.id.iv_last_one, "field 'iv_last_one'", ImageView.class);
    ivLastOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'iv_play' and method 'onViewClicked'");
    target.iv_play = Utils.castView(view, R.id.iv_play, "field 'iv_play'", ImageView.class);
    ivPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next_one, "field 'iv_next_one' and method 'onViewClicked'");
    target.iv_next_one = Utils.castView(view, R.id.iv_next_one, "field 'iv_next_one'", ImageView.class);
    ivNextOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'iv_share' and method 'onViewClicked'");
    target.iv_share = Utils.castView(view, R.id.iv_share, "field 'iv_share'", ImageView.class);
    ivShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.musicSeekBar = Utils.findRequiredViewAsType(source, R.id.musicSeekBar, "field 'musicSeekBar'", SeekBar.class);
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tvCurrentTime, "field 'tvCurrentTime'", TextView.class);
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tvTotalTime, "field 'tvTotalTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be cleared before the target's views are released.
    MusicDiscActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these keeps the activity from holding its views after unbind.
    target.iv_music_back = null;
    target.rootView = null;
    target.iv_music_mode = null;
    target.iv_music_like = null;
    target.tv_music_name = null;
    target.tv_singer = null;
    target.musicDiscView = null;
    target.iv_last_one = null;
    target.iv_play = null;
    target.iv_next_one = null;
    target.iv_share = null;
    target.musicSeekBar = null;
    target.tvCurrentTime = null;
    target.tvTotalTime = null;

    // Removing the listeners drops the views' references to the activity.
    ivMusicBackView.setOnClickListener(null);
    // Each saved view reference is dropped only after its listener has been removed.
    ivMusicBackView = null;
    ivMusicModeView.setOnClickListener(null);
    ivMusicModeView = null;
    ivMusicLikeView.setOnClickListener(null);
    ivMusicLikeView = null;
    ivLastOneView.setOnClickListener(null);
    ivLastOneView = null;
    ivPlayView.setOnClickListener(null);
    ivPlayView = null;
    ivNextOneView.setOnClickListener(null);
    ivNextOneView = null;
    ivShareView.setOnClickListener(null);
    ivShareView = null;
  }
}
