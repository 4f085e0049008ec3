/*
 * Binds a user's dream cards. In the owner's view every card shows its background, text and font
 * colour; for other viewers the card's isPublic code together with the stored followStatus decides
 * whether it shows those or a blurred placeholder. Owners can long-press a card to reveal its
 * delete icon, which a single shared Timer hides again after five seconds, and taps on that icon
 * go to the base adapter's child-click listener. A card with no background gets a random one that
 * is written back into the item, so later binds reuse the same image.
 */
package com.elsavel.dream.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elsavel.dream.R;
import com.elsavel.dream.contract.DreamContract;
import com.elsavel.dream.entity.UserDreamBean;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 梦界列表
 */
public class DreamListAdapter extends BaseQuickAdapter<UserDreamBean, BaseViewHolder> {
    private int currentPosition = 0;
    private boolean isOwn;
    /**
     * Compared against fixed codes in convert; the setter does not notify, so a change only shows
     * on the next bind.
     */
    private int followStatus;
    private Timer timer;
    /**
     * The delete icon revealed by the latest long press, kept so the next long press can hide it
     * first; at most one icon is revealed this way at a time.
     */
    private View showingDeleteView;

    public DreamListAdapter(int layoutResId, @Nullable List<UserDreamBean> data, boolean isOwn) {
        super(layoutResId, data);
        this.isOwn = isOwn;
    }

    public void setFollowStatus(int followStatus) {

        this.followStatus = followStatus;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserDreamBean item) {
        View layoutItem = helper.getView(R.id.layout_item);

        if (isOwn) {
            setBackground(helper, item.getAndroidDreamBackground());
            if (!TextUtils.isEmpty(item.getDream())) {
                helper.setText(R.id.tv_dream, item.getDream());
            } else {
                helper.setText(R.id.tv_dream, "");
            }

            // Color.parseColor throws IllegalArgumentException for a string it can't parse; an
            // empty value falls back to white.
            if (!TextUtils.isEmpty(item.getAndroidDreamFontColour())) {
                helper.setTextColor(R.id.tv_dream, Color.parseColor(item.getAndroidDreamFontColour()));
            } else {
                helper.setTextColor(R.id.tv_dream, mContext.getResources().getColor(R.color.white));
            }
        } else {
            // Non-owner visibility: code 0 is always blurred; 2 blurs for followStatus 0 or 3; 3
            // blurs unless followStatus is 2 or 3; 4 blurs unless it is 2. Any other code, such as
            // 1, shows the card as the owner would see it.
            if (item.getIsPublic() == 0) {
                helper.setText(R.id.tv_dream, "");
                helper.setImageResource(R.id.iv_dream, R.drawable.blurry_2);
            } else if (item.getIsPublic() == 2 && (followStatus == 0 || followStatus == 3)) {
                //isPublic ==2 又不是自己的粉丝
                helper.setText(R.id.tv_dream, "");
                helper.setImageResource(R.id.iv_dream, R.drawable.blurry_2);
            } else if (item.getIsPublic() == 3 && (followStatus != 2 && followStatus != 3)) {
                helper.setText(R.id.tv_dream, "");
                helper.setImageResource(R.id.iv_dream, R.drawable.blurry_2);
            } else if (item.getIsPublic() == 4 && followStatus != 2) {//如果不是好友
                helper.setText(R.id.tv_dream, "");
                helper.setImageResource(R.id.iv_dream, R.drawable.blurry_2);
            } else {
                setBackground(helper, item.getAndroidDreamBackground());
                if (!TextUtils.isEmpty(item.getDream())) {
                    helper.setText(R.id.tv_dream, item.getDream());
                } else {
                    helper.setText(R.id.tv_dream, "");
                }

                if (!TextUtils.isEmpty(item.getAndroidDreamFontColour())) {
                    helper.setTextColor(R.id.tv_dream, Color.parseColor(item.getAndroidDreamFontColour()));
                } else {
                    helper.setTextColor(R.id.tv_dream, mContext.getResources().getColor(R.color.white));
                }
            }
        }


        // Status 1 shows the medal; any other value hides it.
        if (item.getStatus() == 1) {
            helper.setGone(R.id.iv_medal, true);
        } else {
            helper.setGone(R.id.iv_medal, false);
        }

        // Every bind hides the delete icon, so a recycled view never carries over a revealed one.
        helper.setGone(R.id.iv_delete_dream, false);


        if (isOwn) {
            //长按删除梦界
            layoutItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Hide the icon revealed by an earlier long press before showing this one.
                    if (showingDeleteView != null) {
                        showingDeleteView.setVisibility(View.GONE);
                    }
                    showingDeleteView = helper.getView(R.id.iv_delete_dream);
                    helper.setGone(R.id.iv_delete_dream, true);
                    setTimer(helper.getView(R.id.iv_delete_dream));
                    // Returning true consumes the event, so no click follows the long press.
                    return true;
                }
            });
        }

        helper.addOnClickListener(R.id.iv_delete_dream);
    }


    /**
     * Only one hide is ever pending: the previous Timer is cancelled and replaced. Its task runs
     * on the Timer's own thread, so the hide is posted back to the view's UI thread.
     */
    private void setTimer(View view) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (view != null) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }, 5000);
    }

    private void setBackground(BaseViewHolder helper, String androidDreamBackground) {
        //设置背景图
        String background_name;
        if (TextUtils.isEmpty(androidDreamBackground)) {
            Random rand = new Random();
            // nextInt(13) + 10 yields 10 to 22, and an underscore goes after the first digit, so
            // 17 becomes background_1_7.png and 22 becomes background_2_2.png.
            StringBuffer rnded = new StringBuffer(String.valueOf(rand.nextInt(13) + 10));
            Log.e("random", String.valueOf(rnded));
            // The chosen name is stored into the item at the holder's adapter position, so the
            // next bind of that item takes the else branch and keeps the same image.
            background_name = "background_" + rnded.insert(1, "_") + ".png";
            // 将这张图片展示在图片区域，并保存到UserDream
            getData().get(helper.getAdapterPosition()).setAndroidDreamBackground(background_name);
        } else {
            background_name = androidDreamBackground;
        }
        ImageView imageView = helper.getView(R.id.iv_dream);
        DreamContract.setDreamBreviary(mContext, imageView, background_name);
    }

    public void setCurrentPosition(int currentPosition) {
        // The full rebind also hides any revealed delete icon, since convert hides it on every
        // bind.
        this.currentPosition = currentPosition;
        notifyDataSetChanged();
    }

}
