/*
 * Binds rows of a follow or fans list: avatar, name, optional age, constellation, profession and
 * dream, plus a follow badge. The badge's size, background, icon, colour and label come from the
 * row's follow status. The signed-in user's id is read from Hawk on each bind, and the badge is
 * hidden on that user's own row. Only the badge is registered as clickable, so the list's
 * item-child click handler decides what a tap does.
 */
package com.elsavel.dream.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elsavel.dream.R;
import com.elsavel.dream.entity.LoginBean;
import com.elsavel.dream.utils.LoadImageManager;
import com.orhanobut.hawk.Hawk;
import com.uuzuche.lib_zxing.DisplayUtil;

import java.util.List;

public class FollowOrFansAdapter extends BaseQuickAdapter<LoginBean.DataBean.UserProfileBean, BaseViewHolder> {
    private int type ;

    public FollowOrFansAdapter(int layoutResId, @Nullable List<LoginBean.DataBean.UserProfileBean> data, int type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, LoginBean.DataBean.UserProfileBean bean) {
        // A null bean returns before any view is touched, so the holder keeps what its previous
        // row showed.
        if (bean == null) {
            return;
        }
        LoadImageManager.setHeadIcon(holder.getView(R.id.iv_headicon), bean.getIcon());
        holder.setText(R.id.tv_nickname, bean.getName());
        // Each optional field shows only when its display flag is 1 and its value is present. Age
        // must also be above 0, so ageDisplay 1 with age 0 hides tv_age.
        if (bean.getAgeDisplay() == 1 && bean.getAge() > 0) {
            holder.setText(R.id.tv_age, mContext.getString(R.string.age, bean.getAge()));
            holder.setGone(R.id.tv_age, true);
        } else {
            holder.setGone(R.id.tv_age, false);
        }
        //星座
        if (bean.getConstellationDisplay() == 1 && !TextUtils.isEmpty(bean.getConstellation())) {
            holder.setText(R.id.tv_constellation, bean.getConstellation());
            holder.setGone(R.id.tv_constellation, true);
        } else {
            holder.setGone(R.id.tv_constellation, false);
        }
        //职业
        if (bean.getTradeDisplay() == 1 && !TextUtils.isEmpty(bean.getTrade())) {
            holder.setText(R.id.tv_profession, bean.getTrade());
            holder.setGone(R.id.tv_profession, true);
        } else {
            holder.setGone(R.id.tv_profession, false);
        }
        //梦想
        if (!TextUtils.isEmpty(bean.getDream())) {
            holder.setText(R.id.tv_dream, bean.getDream());
            holder.setGone(R.id.tv_dream, true);
        } else {
            holder.setGone(R.id.tv_dream, false);
        }
        //关注
        LinearLayout view = holder.getView(R.id.ll_follow_status);
        // These layout params are the badge's own object and are edited in place in the branches
        // below, without being passed back through setLayoutParams.
        ViewGroup.LayoutParams lp = view.getLayoutParams();

        // A guest has no "user_id" in Hawk and reads -1, so no row is taken as their own.
        long userId = Hawk.get("user_id", -1L);
        //自己不显示关注

        if (bean.getUserId() == userId) {
            holder.setGone(R.id.ll_follow_status, false);
        } else {
            holder.setGone(R.id.ll_follow_status, true);
            // Badge width follows the label length. Status 0 or 3 (they follow me, not followed back)
            // gives 43dp with "关注", status 1 gives 50dp with "已关注", and 2 gives 64dp with "相互关注".
            // Height is always 20dp. For example, 43dp is 86px at density 2.0.
            if (bean.getFollowStatus() == 0 || bean.getFollowStatus() == 3) {
                lp.width = DisplayUtil.dip2px(mContext, 43);
                lp.height = DisplayUtil.dip2px(mContext, 20);
                view.setBackgroundResource(R.drawable.bg_unfollow_fans);
                // Text colour, icon and background are set in every branch because holders are
                // recycled, and a row bound after one with another status would otherwise keep
                // that status's look.
                holder.setTextColor(R.id.tv_follow_status, Color.parseColor("#97cc00"));
                holder.setImageResource(R.id.iv_follow_status, R.drawable.plus);
                holder.setText(R.id.tv_follow_status, "关注");
            } else if (bean.getFollowStatus() == 1) {
                lp.width = DisplayUtil.dip2px(mContext, 50);
                lp.height = DisplayUtil.dip2px(mContext, 20);
                view.setBackgroundResource(R.drawable.bg_follow_only);
                holder.setImageResource(R.id.iv_follow_status, R.drawable.checkmark);
                holder.setTextColor(R.id.tv_follow_status, Color.parseColor("#958378"));
                holder.setText(R.id.tv_follow_status, "已关注");
            } else {
                // Any status other than 0, 1 or 3, status 2 included, gets the mutual badge.
                lp.width = DisplayUtil.dip2px(mContext, 64);
                lp.height = DisplayUtil.dip2px(mContext, 20);
                view.setBackgroundResource(R.drawable.bg_follow_each);
                holder.setImageResource(R.id.iv_follow_status, R.drawable.follow_mutual);
                holder.setTextColor(R.id.tv_follow_status, Color.parseColor("#958378"));
                holder.setText(R.id.tv_follow_status, "相互关注");
            }
        }
        //点击关注
        holder.addOnClickListener(R.id.ll_follow_status);

    }
}
