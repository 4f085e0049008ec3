/*
 * Butter Knife binding for PasswordUpdateActivity. The constructor looks up each view by id under
 * the given root, casts it, and stores it in the activity's field. For the five clickable views it
 * also installs a debouncing listener that forwards to onViewClicked, and it keeps a reference to
 * each of those views. unbind nulls the activity's fields, detaches those five listeners, and
 * clears the target so that a second call throws.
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

import com.elsavel.dream.R;

public class PasswordUpdateActivity_ViewBinding implements Unbinder {
  private PasswordUpdateActivity target;

  /**
   * The five click views are kept only so that unbind can remove their listeners.
   */
  private View backClickView;

  private View eye1ClickView;

  private View eye2ClickView;

  private View confirmClickView;

  private View eye0ClickView;

  @UiThread
  public PasswordUpdateActivity_ViewBinding(PasswordUpdateActivity activity) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public PasswordUpdateActivity_ViewBinding(final PasswordUpdateActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the layout has no view with this id;
    // castView then checks that the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backClickView = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks, so onViewClicked receives the
    // clicked view at most once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views are fields only and get no click listener.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etOldPassword = Utils.findRequiredViewAsType(source, R.id.et_old_password, "field 'etOldPassword'", EditText.class);
    target.etNewPassword = Utils.findRequiredViewAsType(source, R.id.et_new_password, "field 'etNewPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_eye1, "field 'ivEye1' and method 'onViewClicked'");
    target.ivEye1 = Utils.castView(view, R.id.iv_eye1, "field 'ivEye1'", ImageView.class);
    eye1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etDoubleCheck = Utils.findRequiredViewAsType(source, R.id.et_double_check, "field 'etDoubleCheck'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_eye2, "field 'ivEye2' and method 'onViewClicked'");
    target.ivEye2 = Utils.castView(view, R.id.iv_eye2, "field 'ivEye2'", ImageView.class);
    eye2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    confirmClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_eye0, "field 'ivEye0' and method 'onViewClicked'");
    target.ivEye0 = Utils.castView(view, R.id.iv_eye0, "field 'ivEye0'", ImageView.class);
    eye0ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The line views are bound as plain View, so no cast is made.
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    target.line3 = Utils.findRequiredView(source, R.id.line3, "field 'line3'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordUpdateActivity target = this.target;
    // A null target marks the bindings as cleared, so a second unbind throws instead of touching
    // released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.etOldPassword = null;
    target.etNewPassword = null;
    target.ivEye1 = null;
    target.etDoubleCheck = null;
    target.ivEye2 = null;
    target.tvConfirm = null;
    target.ivEye0 = null;
    target.line1 = null;
    target.line2 = null;
    target.line3 = null;

    // The listeners are removed because they capture target and would otherwise keep the activity
    // reachable from its views.
    backClickView.setOnClickListener(null);
    backClickView = null;
    eye1ClickView.setOnClickListener(null);
    eye1ClickView = null;
    eye2ClickView.setOnClickListener(null);
    eye2ClickView = null;
    confirmClickView.setOnClickListener(null);
    confirmClickView = null;
    eye0ClickView.setOnClickListener(null);
    eye0ClickView = null;
  }
}
