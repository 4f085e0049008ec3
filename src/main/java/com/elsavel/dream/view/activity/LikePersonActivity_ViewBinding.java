/*
 * Fills the five view fields of LikePersonActivity by looking each id up in a root view and
 * casting it to the field's type, and sets them back to null on unbind. The one-argument
 * constructor uses the activity window's decor view as that root.
 */
package com.elsavel.dream.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elsavel.dream.R;
import com.elsavel.dream.ui_lib.ThreeDViewPager;

public class LikePersonActivity_ViewBinding implements Unbinder {
    private LikePersonActivity target;
    
    @UiThread
    public LikePersonActivity_ViewBinding(LikePersonActivity target) {
        this(target, target.getWindow().getDecorView());
    }
    
    @UiThread
    public LikePersonActivity_ViewBinding(LikePersonActivity target, View source) {
        this.target = target;
        
        // If an id is missing or has the wrong view type, Butter Knife throws and names the quoted
        // field in the message.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.ivPosition = Utils.findRequiredViewAsType(source, R.id.iv_position, "field 'ivPosition'", ImageView.class);
        target.vpLikePerson = Utils.findRequiredViewAsType(source, R.id.vp_like_person, "field 'vpLikePerson'", ThreeDViewPager.class);
        target.rvLikePerson = Utils.findRequiredViewAsType(source, R.id.rv_like_person, "field 'rvLikePerson'", RecyclerView.class);
    }
    
    @Override
    @CallSuper
    public void unbind() {
        LikePersonActivity target = this.target;
        // Clearing target makes a second unbind call fail here instead of nulling the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.tvTitle = null;
        target.ivBack = null;
        target.ivPosition = null;
        target.vpLikePerson = null;
        target.rvLikePerson = null;
    }
}
