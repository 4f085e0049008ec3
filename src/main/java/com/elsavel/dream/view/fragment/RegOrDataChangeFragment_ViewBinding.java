/*
 * Connects a RegOrDataChangeFragment to the views of its inflated layout, and later disconnects
 * it. The constructor looks up each required view under source by id, casts it to the type of the
 * matching fragment field and stores it there. Eleven of these views also get a click listener
 * that forwards to target.onViewClicked. unbind must run once after the constructor: it clears the
 * fragment's fields and removes those listeners, and a second call throws.
 */
package com.elsavel.dream.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elsavel.dream.R;

public class RegOrDataChangeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private RegOrDataChangeFragment target;

  /**
   * Each private View field holds one of the clickable views so unbind can remove its listener;
   * the fragment's own fields are nulled first, so these are the only handles left to them.
   */
  private View viewIvBack;

  private View viewIvHeadicon;

  private View viewIvMale;

  private View viewIvFemale;

  private View viewEtNickname;

  private View viewTvBirthday;

  private View viewTvConstellationSelect;

  private View viewTvProfessionSelect;

  private View viewBtNext;

  private View viewIvRegisterEye;

  private View viewBtRegister;

  /**
   * Must run on the UI thread with source as the root of the fragment's layout. A missing id or a
   * wrong view type makes Butter Knife throw here, leaving earlier fields set and later ones
   * unset.
   */
  @UiThread
  public RegOrDataChangeFragment_ViewBinding(final RegOrDataChangeFragment target, View source) {
    this.target = target;

    View view;
    // The description string only appears in the exception message when R.id.iv_back is absent
    // from source; castView then checks that the found view is an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // The anonymous listener captures target, so the view keeps the fragment reachable until
    // unbind clears it. Debouncing drops a click that arrives before Butter Knife re-enables
    // clicks on the next main-thread pass, and that state is shared by all its debounced
    // listeners, so a fast double tap across two of these views triggers onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views that need no listener are found and cast in one call and are not remembered in a
    // private field.
    target.tvRegisterTitle = Utils.findRequiredViewAsType(source, R.id.tv_register_title, "field 'tvRegisterTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_headicon, "field 'ivHeadicon' and method 'onViewClicked'");
    target.ivHeadicon = Utils.castView(view, R.id.iv_headicon, "field 'ivHeadicon'", ImageView.class);
    viewIvHeadicon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_male, "field 'ivMale' and method 'onViewClicked'");
    target.ivMale = Utils.castView(view, R.id.iv_male, "field 'ivMale'", ImageView.class);
    viewIvMale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_female, "field 'ivFemale' and method 'onViewClicked'");
    target.ivFemale = Utils.castView(view, R.id.iv_female, "field 'ivFemale'", ImageView.class);
    viewIvFemale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The nickname EditText also gets the shared click handler, so taps on it reach onViewClicked
    // just like taps on the buttons.
    view = Utils.findRequiredView(source, R.id.et_nickname, "field 'etNickname' and method 'onViewClicked'");
    target.etNickname = Utils.castView(view, R.id.et_nickname, "field 'etNickname'", EditText.class);
    viewEtNickname = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_birthday, "field 'tvBirthday' and method 'onViewClicked'");
    target.tvBirthday = Utils.castView(view, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
    viewTvBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_constellation_select, "field 'tvConstellationSelect' and method 'onViewClicked'");
    target.tvConstellationSelect = Utils.castView(view, R.id.tv_constellation_select, "field 'tvConstellationSelect'", TextView.class);
    viewTvConstellationSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_profession_select, "field 'tvProfessionSelect' and method 'onViewClicked'");
    target.tvProfessionSelect = Utils.castView(view, R.id.tv_profession_select, "field 'tvProfessionSelect'", TextView.class);
    viewTvProfessionSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_next, "field 'btNext' and method 'onViewClicked'");
    target.btNext = Utils.castView(view, R.id.bt_next, "field 'btNext'", Button.class);
    viewBtNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These display views of the user-info block take no clicks, so they need no private field.
    target.layoutUserInfo = Utils.findRequiredViewAsType(source, R.id.layout_user_info, "field 'layoutUserInfo'", LinearLayout.class);
    target.ivSex = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'ivSex'", ImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    target.tvConstellation = Utils.findRequiredViewAsType(source, R.id.tv_constellation, "field 'tvConstellation'", TextView.class);
    // The id is iv_register_eye while the fragment field is ivEye; the private field is named
    // after the id.
    view = Utils.findRequiredView(source, R.id.iv_register_eye, "field 'ivEye' and method 'onViewClicked'");
    target.ivEye = Utils.castView(view, R.id.iv_register_eye, "field 'ivEye'", ImageView.class);
    viewIvRegisterEye = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etRegisterAccount = Utils.findRequiredViewAsType(source, R.id.et_register_account, "field 'etRegisterAccount'", EditText.class);
    target.etRegisterPassword = Utils.findRequiredViewAsType(source, R.id.et_register_password, "field 'etRegisterPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_register, "field 'btRegister' and method 'onViewClicked'");
    target.btRegister = Utils.castView(view, R.id.bt_register, "field 'btRegister'", Button.class);
    viewBtRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.layoutAccount = Utils.findRequiredViewAsType(source, R.id.layout_account, "field 'layoutAccount'", LinearLayout.class);
    target.tvProfession = Utils.findRequiredViewAsType(source, R.id.tv_profession, "field 'tvProfession'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.llDreamNumReset = Utils.findRequiredViewAsType(source, R.id.ll_dream_num_reset, "field 'llDreamNumReset'", LinearLayout.class);
    // Bound as an EditText, so the layout must place an EditText, or a subclass of it, at
    // tv_elsavel_num or the cast fails.
    target.tvElsavelNum = Utils.findRequiredViewAsType(source, R.id.tv_elsavel_num, "field 'tvElsavelNum'", EditText.class);
  }

  /**
   * Annotated CallSuper, so any override must still call this method to release the bindings.
   */
  @Override
  @CallSuper
  public void unbind() {
    RegOrDataChangeFragment target = this.target;
    // Reading and clearing this.target first makes a second unbind throw here instead of reaching
    // the listener fields, which are already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the fragment's references lets the old view tree be collected once the fragment's
    // view is destroyed while the fragment itself lives on.
    target.ivBack = null;
    target.tvRegisterTitle = null;
    target.ivHeadicon = null;
    target.ivMale = null;
    target.ivFemale = null;
    target.etNickname = null;
    target.tvBirthday = null;
    target.tvConstellationSelect = null;
    target.tvProfessionSelect = null;
    target.btNext = null;
    target.layoutUserInfo = null;
    target.ivSex = null;
    target.tvNickname = null;
    target.tvAge = null;
    target.tvConstellation = null;
    target.ivEye = null;
    target.etRegisterAccount = null;
    target.etRegisterPassword = null;
    target.btRegister = null;
    target.layoutAccount = null;
    target.tvProfession = null;
    target.tvTitle = null;
    target.llDreamNumReset = null;
    target.tvElsavelNum = null;

    // Removing each listener breaks the view-to-fragment link held by the anonymous classes; the
    // view field is nulled afterwards so this binding keeps nothing.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvHeadicon.setOnClickListener(null);
    viewIvHeadicon = null;
    viewIvMale.setOnClickListener(null);
    viewIvMale = null;
    viewIvFemale.setOnClickListener(null);
    viewIvFemale = null;
    viewEtNickname.setOnClickListener(null);
    viewEtNickname = null;
    viewTvBirthday.setOnClickListener(null);
    viewTvBirthday = null;
    viewTvConstellationSelect.setOnClickListener(null);
    viewTvConstellationSelect = null;
    viewTvProfessionSelect.setOnClickListener(null);
    viewTvProfessionSelect = null;
    viewBtNext.setOnClickListener(null);
    viewBtNext = null;
    viewIvRegisterEye.setOnClickListener(null);
    viewIvRegisterEye = null;
    viewBtRegister.setOnClickListener(null);
    viewBtRegister = null;
  }
}
