/*
 * Butter Knife binding for PrivacySettingActivity: binds the back icon, the title and the four
 * switches into the activity's fields by id. Only the back icon gets a click listener. unbind
 * nulls the fields, detaches that listener and clears the target, so a second unbind throws.
 */
package com.elsavel.dream.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elsavel.dream.R;
import com.suke.widget.SwitchButton;

public class PrivacySettingActivity_ViewBinding implements Unbinder {
  private PrivacySettingActivity target;

  /**
   * Kept only so that unbind can remove the back icon's listener.
   */
  private View backClickView;

  @UiThread
  public PrivacySettingActivity_ViewBinding(PrivacySettingActivity activity) {
    // Searches from the window's decor view, so the content view must already be set.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public PrivacySettingActivity_ViewBinding(final PrivacySettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onViewClicked takes no argument, so the clicked view is not passed on.
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.sbSex = Utils.findRequiredViewAsType(source, R.id.sb_sex, "field 'sbSex'", SwitchButton.class);
    target.sbAge = Utils.findRequiredViewAsType(source, R.id.sb_age, "field 'sbAge'", SwitchButton.class);
    target.sbConstellation = Utils.findRequiredViewAsType(source, R.id.sb_constellation, "field 'sbConstellation'", SwitchButton.class);
    target.sbProfession = Utils.findRequiredViewAsType(source, R.id.sb_profession, "field 'sbProfession'", SwitchButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacySettingActivity target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.sbSex = null;
    target.sbAge = null;
    target.sbConstellation = null;
    target.sbProfession = null;

    // Removing the listener drops its captured reference to the activity.
    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}
