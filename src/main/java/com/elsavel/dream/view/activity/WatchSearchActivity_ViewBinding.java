/*
 * Connects a WatchSearchActivity's views to its fields and sends taps on four of them to its
 * onViewClicked. The constructor finds each view in a source view, casts it to the field's type
 * and, for the four clickable ones, attaches a DebouncingOnClickListener. It also keeps its own
 * reference to each clickable view so that unbind can detach the listeners after the activity's
 * fields are cleared. unbind may run only once, and a second call throws IllegalStateException.
 */
package com.elsavel.dream.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.elsavel.dream.R;

public class WatchSearchActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a null target marks the bindings as already cleared.
     */
    private WatchSearchActivity target;
    /**
     * These four fields keep the clicked views apart from the activity's fields, because unbind
     * nulls those fields before it removes the listeners.
     */
    private View view2131296400;
    private View view2131296462;
    private View view2131296910;
    private View view2131296859;

    @UiThread
    public WatchSearchActivity_ViewBinding(WatchSearchActivity target) {
        // Uses the window's decor view as the source, so the content view must already be set or
        // the required lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WatchSearchActivity_ViewBinding(final WatchSearchActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException, naming the field and method from this
        // description, when the id is not found; castView throws if the view is not an EditText.
        view = Utils.findRequiredView(source, R.id.et_search, "field 'et_search' and method 'onViewClicked'");
        target.et_search = Utils.castView(view, R.id.et_search, "field 'et_search'", EditText.class);
        view2131296400 = view;
        // A DebouncingOnClickListener ignores further clicks until its posted re-enable runs, so a
        // rapid double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All four clickable views share one handler, which must tell them apart by the
                // clicked view's id.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_clear, "field 'iv_clear' and method 'onViewClicked'");
        target.iv_clear = Utils.castView(view, R.id.iv_clear, "field 'iv_clear'", ImageView.class);
        view2131296462 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_quit_search, "field 'tv_quit_search' and method 'onViewClicked'");
        target.tv_quit_search = Utils.castView(view, R.id.tv_quit_search, "field 'tv_quit_search'", TextView.class);
        view2131296910 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_delete_all, "field 'tv_delete_all' and method 'onViewClicked'");
        target.tv_delete_all = Utils.castView(view, R.id.tv_delete_all, "field 'tv_delete_all'", TextView.class);
        view2131296859 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.fl_record = Utils.findRequiredViewAsType(source, R.id.fl_record, "field 'fl_record'", FlexboxLayout.class);
        target.wb_watch = Utils.findRequiredViewAsType(source, R.id.wb_watch, "field 'wb_watch'", WebView.class);
        target.layoutHistory = Utils.findRequiredViewAsType(source, R.id.layout_history, "field 'layoutHistory'", LinearLayout.class);
        // Plain findViewById makes this view optional: if the layout lacks it the field stays null
        // and no exception is thrown.
        target.divider_view = source.findViewById(R.id.divider_view);
    }

    @Override
    @CallSuper
    public void unbind() {
        WatchSearchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.et_search = null;
        target.iv_clear = null;
        target.tv_quit_search = null;
        target.tv_delete_all = null;
        target.fl_record = null;
        target.wb_watch = null;
        target.layoutHistory = null;
        target.divider_view = null;

        // Listeners are removed through the saved references, since the activity's fields are
        // already null at this point.
        view2131296400.setOnClickListener(null);
        view2131296400 = null;
        view2131296462.setOnClickListener(null);
        view2131296462 = null;
        view2131296910.setOnClickListener(null);
        view2131296910 = null;
        view2131296859.setOnClickListener(null);
        view2131296859 = null;
    }
}
