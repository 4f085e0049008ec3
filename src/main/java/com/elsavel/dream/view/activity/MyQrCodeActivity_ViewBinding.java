/*
 * Binds MyQrCodeActivity's views to its fields and sends clicks on the back icon, the download row
 * and the scan row to onViewClicked. Five display views are stored on the activity; the three
 * clickable views have no field there and are kept only here, so unbind can detach their
 * listeners. unbind clears everything and throws on a second call.
 */
package com.elsavel.dream.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elsavel.dream.R;

public class MyQrCodeActivity_ViewBinding implements Unbinder {
  private MyQrCodeActivity target;

  private View view2131296459;

  private View view2131296605;

  private View view2131296623;

  @UiThread
  public MyQrCodeActivity_ViewBinding(MyQrCodeActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyQrCodeActivity_ViewBinding(final MyQrCodeActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is missing from the layout or maps to another view type.
    target.ivQr = Utils.findRequiredViewAsType(source, R.id.iv_qr, "field 'ivQr'", ImageView.class);
    target.llMyQr = Utils.findRequiredViewAsType(source, R.id.ll_my_qr, "field 'llMyQr'", LinearLayout.class);
    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The description names only the method because this view is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131296459 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_download, "method 'onViewClicked'");
    view2131296605 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_scan, "method 'onViewClicked'");
    view2131296623 = view;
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
    MyQrCodeActivity target = this.target;
    // A cleared target means unbind already ran, so a repeat call throws instead of touching the
    // nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivQr = null;
    target.llMyQr = null;
    target.ivUserIcon = null;
    target.tvName = null;
    target.tvTitle = null;

    view2131296459.setOnClickListener(null);
    view2131296459 = null;
    view2131296605.setOnClickListener(null);
    view2131296605 = null;
    view2131296623.setOnClickListener(null);
    view2131296623 = null;
  }
}
