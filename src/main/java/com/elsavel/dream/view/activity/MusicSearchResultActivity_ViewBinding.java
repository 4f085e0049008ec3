/*
 * Binds the result screen's views to MusicSearchResultActivity fields and sends clicks on the back
 * icon and the search bar to its onViewClicked. The constructor looks each view up under a root
 * view and keeps the two clickable ones here, so unbind can detach their listeners after clearing
 * the activity's fields. unbind works once per binding object.
 */
package com.elsavel.dream.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elsavel.dream.R;

public class MusicSearchResultActivity_ViewBinding implements Unbinder {
  private MusicSearchResultActivity target;

  private View view2131296497;

  private View view2131296709;

  @UiThread
  public MusicSearchResultActivity_ViewBinding(MusicSearchResultActivity target) {
    // Views are looked up from the window's decor view, so the activity's content view has to be
    // set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MusicSearchResultActivity_ViewBinding(final MusicSearchResultActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view has another type, so a
    // mismatch shows up at bind time.
    view = Utils.findRequiredView(source, R.id.iv_music_back, "field 'iv_musicBack' and method 'onViewClicked'");
    target.iv_musicBack = Utils.castView(view, R.id.iv_music_back, "field 'iv_musicBack'", ImageView.class);
    view2131296497 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The title, keyword label and result list get no listeners; unbind only nulls them.
    target.tv_musicTitle = Utils.findRequiredViewAsType(source, R.id.tv_music_title, "field 'tv_musicTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_music_search, "field 'rl_musicSearch' and method 'onViewClicked'");
    target.rl_musicSearch = Utils.castView(view, R.id.rl_music_search, "field 'rl_musicSearch'", RelativeLayout.class);
    view2131296709 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_keytag = Utils.findRequiredViewAsType(source, R.id.tv_keytag, "field 'tv_keytag'", TextView.class);
    target.rv_musicSearchResult = Utils.findRequiredViewAsType(source, R.id.rv_music_search_result, "field 'rv_musicSearchResult'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicSearchResultActivity target = this.target;
    // A cleared target means unbind already ran, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_musicBack = null;
    target.tv_musicTitle = null;
    target.rl_musicSearch = null;
    target.tv_keytag = null;
    target.rv_musicSearchResult = null;

    view2131296497.setOnClickListener(null);
    view2131296497 = null;
    view2131296709.setOnClickListener(null);
    view2131296709 = null;
  }
}
