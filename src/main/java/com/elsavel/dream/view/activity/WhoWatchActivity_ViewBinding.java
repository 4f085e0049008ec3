/*
 * Connects a WhoWatchActivity's views to its fields and sends taps on seven of them to
 * onViewClicked: back, confirm and the five choice rows. The title and the five check icons are
 * looked up as required views but get no listener. The constructor saves each clickable view in
 * its own field so that unbind can remove the listeners after nulling the activity's fields.
 * unbind may run only once, and a later call throws IllegalStateException.
 */
package com.elsavel.dream.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elsavel.dream.R;

public class WhoWatchActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as cleared.
     */
    private WhoWatchActivity target;
    /**
     * These seven fields keep the clicked views for unbind, because the activity's fields are
     * nulled before the listeners are removed.
     */
    private View view2131296459;
    private View view2131296533;
    private View view2131296704;
    private View view2131296706;
    private View view2131296707;
    private View view2131296708;
    private View view2131296710;

    @UiThread
    public WhoWatchActivity_ViewBinding(WhoWatchActivity target) {
        // Uses the decor view as the source, so the activity's layout must be set before this
        // constructor runs or the lookups below throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WhoWatchActivity_ViewBinding(final WhoWatchActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException, quoting this description, if the layout
        // lacks the id; castView throws if the view is not an ImageView.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onViewClicked'");
        target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", ImageView.class);
        view2131296459 = view;
        // The debouncing listener drops further clicks until its posted re-enable runs, so a
        // double tap confirms or finishes once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The title is bound without a click handler and only has its text set by the activity.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_sure, "field 'ivSure' and method 'onViewClicked'");
        // The confirm view is cast to TextView, to match the type of the activity's ivSure field.
        target.ivSure = Utils.castView(view, R.id.iv_sure, "field 'ivSure'", TextView.class);
        view2131296533 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Every row forwards to the same onViewClicked, which picks the code from the clicked
        // view's id.
        view = Utils.findRequiredView(source, R.id.rl_all_selected, "field 'rlAllSelected' and method 'onViewClicked'");
        target.rlAllSelected = Utils.castView(view, R.id.rl_all_selected, "field 'rlAllSelected'", RelativeLayout.class);
        view2131296704 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_fans_selected, "field 'rlFansSelected' and method 'onViewClicked'");
        target.rlFansSelected = Utils.castView(view, R.id.rl_fans_selected, "field 'rlFansSelected'", RelativeLayout.class);
        view2131296706 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_follow_selected, "field 'rlFollowSelected' and method 'onViewClicked'");
        target.rlFollowSelected = Utils.castView(view, R.id.rl_follow_selected, "field 'rlFollowSelected'", RelativeLayout.class);
        view2131296707 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_friend_selected, "field 'rlFriendSelected' and method 'onViewClicked'");
        target.rlFriendSelected = Utils.castView(view, R.id.rl_friend_selected, "field 'rlFriendSelected'", RelativeLayout.class);
        view2131296708 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_self_selected, "field 'rlSelfSelected' and method 'onViewClicked'");
        target.rlSelfSelected = Utils.castView(view, R.id.rl_self_selected, "field 'rlSelfSelected'", RelativeLayout.class);
        view2131296710 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // All five check icons are required here, so a missing one throws at bind time instead of
        // failing later in initView.
        target.ivAllSelected = Utils.findRequiredViewAsType(source, R.id.iv_all_selected, "field 'ivAllSelected'", ImageView.class);
        target.ivFansSelected = Utils.findRequiredViewAsType(source, R.id.iv_fans_selected, "field 'ivFansSelected'", ImageView.class);
        target.ivFollowSelected = Utils.findRequiredViewAsType(source, R.id.iv_follow_selected, "field 'ivFollowSelected'", ImageView.class);
        target.ivFriendSelected = Utils.findRequiredViewAsType(source, R.id.iv_friend_selected, "field 'ivFriendSelected'", ImageView.class);
        target.ivSelfSelected = Utils.findRequiredViewAsType(source, R.id.iv_self_selected, "field 'ivSelfSelected'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WhoWatchActivity target = this.target;
        // Reading target into a local before nulling the field lets the checks below run while the
        // binding is already marked as cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_back = null;
        target.tvTitle = null;
        target.ivSure = null;
        target.rlAllSelected = null;
        target.rlFansSelected = null;
        target.rlFollowSelected = null;
        target.rlFriendSelected = null;
        target.rlSelfSelected = null;
        target.ivAllSelected = null;
        target.ivFansSelected = null;
        target.ivFollowSelected = null;
        target.ivFriendSelected = null;
        target.ivSelfSelected = null;

        // Listeners are detached through the saved references, so the views stop calling into the
        // activity after unbind.
        view2131296459.setOnClickListener(null);
        view2131296459 = null;
        view2131296533.setOnClickListener(null);
        view2131296533 = null;
        view2131296704.setOnClickListener(null);
        view2131296704 = null;
        view2131296706.setOnClickListener(null);
        view2131296706 = null;
        view2131296707.setOnClickListener(null);
        view2131296707 = null;
        view2131296708.setOnClickListener(null);
        view2131296708 = null;
        view2131296710.setOnClickListener(null);
        view2131296710 = null;
    }
}
