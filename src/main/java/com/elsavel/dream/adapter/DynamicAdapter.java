/*
 * Binds each post to a row showing the author's icon, name and sex, then either the text or the
 * first image, the comment count and the like state. If the author id matches the user_id stored
 * in Hawk, the row's profile fields are first overwritten from Hawk, and getItemViewType uses the
 * same match to pick TYPE_OWN or TYPE_OTHER. For an image, convert tags the view with the url and
 * sizes it from the dimensions GlobalApplication holds for that url, then setImage loads it with
 * Glide.
 */
package com.elsavel.dream.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elsavel.dream.GlobalApplication;
import com.elsavel.dream.R;
import com.elsavel.dream.entity.InvitationListBean;
import com.elsavel.dream.glide.GlideApp;
import com.elsavel.dream.glide.GlideRoundTransform;
import com.elsavel.dream.http.UrlHelper;
import com.elsavel.dream.utils.LoadImageManager;
import com.orhanobut.hawk.Hawk;

import java.util.List;

/**
 * 动态列表:根据类型加载不同布局
 */

public class DynamicAdapter extends BaseQuickAdapter<InvitationListBean.DataBean.InvitationClientListBean, BaseViewHolder> {
    /**
     * getItemViewType returns this when the post's author id equals the stored user_id, and
     * TYPE_OTHER otherwise.
     */
    public static final int TYPE_OWN = 1;//自己
    public static final int TYPE_OTHER = 2;//别人


    public DynamicAdapter(int layoutResId, @Nullable List<InvitationListBean.DataBean.InvitationClientListBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, InvitationListBean.DataBean.InvitationClientListBean item) {
        //覆写部分用户信息
        if (item.getUserProfile().getUserId() == Hawk.get("user_id", -1l)) {
            // The current user's icon, sex and nickname saved in Hawk replace the values carried
            // by the post. Missing keys fall back to an empty icon, sex 2 and the default nickname
            // string.
            item.getUserProfile().setIcon(Hawk.get("head_icon", ""));
            item.getUserProfile().setSex(Hawk.get("sex", 2));
            item.getUserProfile().setName(Hawk.get("nickname", mContext.getString(R.string.default_nickname)));
        }

        //其它数据
        ImageView imageView_head = helper.getView(R.id.iv_headicon);
        LoadImageManager.setHeadIcon(imageView_head, item.getUserProfile().getIcon());
        //设置用户昵称
        helper.setText(R.id.tv_nickname, item.getUserProfile().getName());
        //设置性别
        setSexView(helper.getView(R.id.iv_sex), item.getUserProfile().getSex());
        //时间
        helper.setVisible(R.id.tv_time, false);

        //设置列表内容
        if (!TextUtils.isEmpty(item.getInvitation().getContent())) {
            //只显示文字
            helper.setText(R.id.tv_content, item.getInvitation().getContent());
            // Text takes priority: a post with non-empty content shows only the text and hides the
            // image, even when it also has images.
            helper.setVisible(R.id.tv_content, true);
            helper.setGone(R.id.iv_image, false);
        } else if (item.getInvitation().getImages() != null && item.getInvitation().getImages().size() > 0) {
            //显示图片
            String url = item.getInvitation().getImages().get(0);
            // The url tag lets setImage confirm that the view still belongs to this url before it
            // loads.
            helper.getView(R.id.iv_image).setTag(R.id.glide_tag_id, url);
            // Only urls with known dimensions are resized and loaded here; for other urls the view
            // is made visible but nothing is loaded into it in this call.
            if (GlobalApplication.getInstance().invitationImageWidthHeightMap.containsKey(url)) {
                //这里需要重新设置一下图片大小
                setNewWidthHeight(helper.getView(R.id.iv_image), GlobalApplication.getInstance().invitationImageWidthHeightMap.get(url).width,
                        GlobalApplication.getInstance().invitationImageWidthHeightMap.get(url).height);
                //Glide
                setImage(helper.getView(R.id.iv_image), url);
            }
            // If the content is empty and the image list is null or empty, neither branch runs,
            // and both views keep the visibility they already had.
            helper.setGone(R.id.tv_content, false);
            helper.setVisible(R.id.iv_image, true);
        }

        //评论人数
        helper.setText(R.id.tv_comment_num, "" + item.getInvitation().getCommentNumber());
        //红心
        if(item.getInvitation().getLike() == 0){
            //未点赞
            helper.setImageResource(R.id.iv_heart, R.drawable.graylove);
        }else{
            //已点赞
            helper.setImageResource(R.id.iv_heart, R.drawable.love);
        }
        helper.setText(R.id.tv_heart_num, "" + item.getInvitation().getLikeNumbers());
        //点击
        helper.addOnClickListener(R.id.iv_heart);
        // These ids go through BaseQuickAdapter's child-click listener, so whoever owns the
        // adapter decides what each tap does.
        helper.addOnClickListener(R.id.tv_heart_num);
        helper.addOnClickListener(R.id.iv_image);
        helper.addOnClickListener(R.id.tv_comment_num);
        helper.addOnClickListener(R.id.iv_comment);
        helper.addOnClickListener(R.id.layout_user_profile);
    }

    /**
     * 设置新的大小
     */
    private void setNewWidthHeight(View targetView, int width, int height) {
        // Writes straight into the view's existing layout params, so those params must already
        // exist; requestLayout applies the new pixel size.
        targetView.getLayoutParams().width = width;
        targetView.getLayoutParams().height = height;
        targetView.requestLayout();
    }

    /**
     * 加载图片
     */
    private void setImage(ImageView imageView, String url) {
        // When called from convert, the tag was just set to this url, so the load goes ahead. A
        // local file from LoadImageManager is preferred; otherwise the path is appended to
        // DREAM_NODE_ORIGINAL_URL. The image gets a corner radius of 10, a 30 percent thumbnail
        // and full disk caching.
        if (url.equals(imageView.getTag(R.id.glide_tag_id))) {
            //优先检查本地文件夹
            Object obj = LoadImageManager.getLocalFile(url);
            //加载图片
            GlideApp.with(mContext).load(obj == null ? UrlHelper.DREAM_NODE_ORIGINAL_URL + url : obj)
                    .placeholder(R.drawable.placeholder_dream_node)
                    .transform(new GlideRoundTransform(10))
                    .thumbnail(0.3f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(imageView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (getData().get(position).getUserProfile().getUserId() == Hawk.get("user_id", -1l)) {
            return TYPE_OWN;
        }
        return TYPE_OTHER;
    }


    private void setSexView(ImageView imageView_sex, int sex) {
    }

}
