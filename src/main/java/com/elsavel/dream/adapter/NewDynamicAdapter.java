/*
 * Binds a feed of invitation posts into a RecyclerView and mixes in native express ads wherever a
 * data item is null. For a post, convert fills the row from its bean, overlays locally stored
 * profile data on the user's own posts, and sets the music playback indicators. For a null item,
 * convert takes the next unused ad view from the last loaded batch, pins it to that adapter
 * position in two maps, and renders it into the row's container. When a batch is used up, convert
 * requests another. The ad callbacks map an ad view back to its position to hide its row when
 * rendering fails or the ad is closed, and onBindViewHolder applies String or NotifyItemBean
 * payloads as partial updates.
 */
package com.elsavel.dream.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elsavel.dream.R;
import com.elsavel.dream.entity.InvitationListBean;
import com.elsavel.dream.entity.LoginBean;
import com.elsavel.dream.entity.NotifyItemBean;
import com.elsavel.dream.glide.GlideApp;
import com.elsavel.dream.service.MusicPlayService;
import com.elsavel.dream.utils.DisplayUtils;
import com.elsavel.dream.utils.LoadImageManager;
import com.elsavel.dream.utils.TimeUtils;
import com.orhanobut.hawk.Hawk;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewDynamicAdapter extends BaseQuickAdapter<InvitationListBean.DataBean.InvitationClientListBean,BaseViewHolder> implements NativeExpressAD.NativeExpressADListener{

    /**
     * Value of the profile display flags (age, constellation, trade) that hides the field in
     * convert.
     */
    private final int NOT_PUBLIC = 0;
    private boolean isFirst = true;
    private boolean isPlayingPos = false;
    private int currentPosition;
    private Activity activity;

    /**
     * Adapter position to the ad view assigned to it, so rebinding the same position reuses its ad
     * instead of consuming a new one from the batch.
     */
    private Map<Integer,NativeExpressADView> mAdViewMap = new HashMap<>();
    /**
     * Reverse of mAdViewMap. The SDK callbacks receive only the ad view, and they use this map to
     * find the position it was placed at.
     */
    private Map<NativeExpressADView,Integer> adViewMap = new HashMap<>();
    /**
     * Container of the row last bound at each ad position, looked up by onRenderFail and
     * onADClosed to hide it. It is overwritten on every rebind of that position.
     */
    private Map<Integer,ViewGroup> mAdContainer = new HashMap<>();
    private Map<Integer,View> mAdDivider = new HashMap<>();

    /**
     * Positions whose ad the user closed; convert leaves these slots empty on every later bind.
     */
    private List<Integer> closedAd = new ArrayList<>();
    /**
     * Index in mAdViewList of the next ad view not yet given to a position. It is reset to 0
     * whenever a new batch arrives.
     */
    private int used_num_ad = 0 ;

    /**
     * True until the first convert starts a load; onNoAD sets it back so the next bind retries.
     */
    private boolean isFirstToLoad = true;

    // 在页面中初始化一个mAdManager ：list中存放addview
    private NativeExpressAD mADManager;
    /**
     * Builds a new loader on the activity passed to setActivity, with full width, auto height and
     * this adapter as listener, then asks for a batch of 10 ads. The result arrives in onADLoaded
     * or onNoAD.
     */
    private void initNativeExpressAD() {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        mADManager = new NativeExpressAD(activity,adSize,"YOUR_APP_ID",
                "YOUR_POS_ID",
                this);
        mADManager.loadAD(10);}

    /**
     * 广告加载失败、数组为空
     */
   @Override
   public void onNoAD(AdError error) {
       Log.i(
               TAG,
               String.format("onNoAD, error code: %d, error msg: %s",
                       error.getErrorCode(), error.getErrorMsg()));
       // Re-arming the flag makes the next convert call start a new request, so a failed load is
       // retried on the next bind rather than never.
       isFirstToLoad = true;
   }

   /**
    * 广告加载成功
    */
   @Override
   public void onADLoaded(List<NativeExpressADView> list) {
       Log.i(TAG, "onADLoaded: " + list.size());
       // Positions already in mAdViewMap keep their old views. New ad slots draw from this batch
       // starting again at index 0.
       used_num_ad = 0;
       mAdViewList = list;
   }

   /**
    * 渲染失败
    */
   @Override
   public void onRenderFail(NativeExpressADView adView) {
       Log.i(TAG, "onRenderFail: " + adView.toString());
       // The position comes from adViewMap, filled when convert assigned this view; both the
       // container and the divider of that row are hidden.
       mAdContainer.get(adViewMap.get(adView)).setVisibility(View.GONE);
       mAdDivider.get(adViewMap.get(adView)).setVisibility(View.GONE);
   }

   /**
    * 渲染成功
    */
   @Override
   public void onRenderSuccess(NativeExpressADView adView) {
       Log.i(TAG, "onRenderSuccess: " + adView.toString()+", adInfo: "+getAdInfo(adView));
   }

   /**
    * 曝光了
    */
   @Override
   public void onADExposure(NativeExpressADView adView) {
       Log.i(TAG, "onADExposure: " + adView.toString());
   }

   /**
    * 点击了
    */
   @Override
   public void onADClicked(NativeExpressADView adView) {
       Log.i(TAG, "onADClicked: " + adView.toString());
   }

   /**
    * 关闭了
    */
   @Override
   public void onADClosed(NativeExpressADView adView) {
       Log.i(TAG, "onADClosed: " + adView.toString());

       mAdContainer.get(adViewMap.get(adView)).setVisibility(View.GONE);
       mAdDivider.get(adViewMap.get(adView)).setVisibility(View.GONE);

       // Recording the position makes convert skip this slot from now on, so the closed ad does
       // not come back when the row is scrolled back into view.
       closedAd.add(adViewMap.get(adView));

   }
   @Override
   public void onADLeftApplication(NativeExpressADView adView) {
       Log.i(TAG, "onADLeftApplication: " + adView.toString());
   }

   @Override
   public void onADOpenOverlay(NativeExpressADView adView) {
       Log.i(TAG, "onADOpenOverlay: " + adView.toString());
   }

   @Override
   public void onADCloseOverlay(NativeExpressADView adView) {
       Log.i(TAG, "onADCloseOverlay");
   }

    /**
     * 设置广告事件的监听器，比如：视频开始播放、暂停、停止、播放完成；视频播放progress信息；
     */
   private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
       @Override
       public void onVideoInit(NativeExpressADView nativeExpressADView) {
           Log.i(TAG, "onVideoInit: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData
                   .VideoPlayer.class)));
       }

       @Override
       public void onVideoLoading(NativeExpressADView nativeExpressADView) {
           Log.i(TAG, "onVideoLoading: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData
                   .VideoPlayer.class)));
       }

       @Override
       public void onVideoReady(NativeExpressADView nativeExpressADView,long duration) {
           Log.i(TAG, "onVideoReady: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData
                   .VideoPlayer.class)));
       }

       @Override
       public void onVideoStart(NativeExpressADView nativeExpressADView) {
           Log.i(TAG, "onVideoStart: " + getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData
                   .VideoPlayer.class)));
       }

       @Override
       public void onVideoPause(NativeExpressADView nativeExpressADView) {
           Log.i(TAG, "onVideoPause: "+getVideoInfo(nativeExpressADView
                           .getBoundData()
                           .getProperty(AdData.VideoPlayer.class)));
       }

       @Override
       public void onVideoComplete(NativeExpressADView nativeExpressADView) {
           Log.i(TAG, "onVideoComplete: "+getVideoInfo(nativeExpressADView.getBoundData().getProperty(AdData
                   .VideoPlayer.class)));
       }

       @Override
       public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
           Log.i(TAG, "onVideoError");
       }

       @Override
       public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {

           Log.i(TAG, "onVideoPageOpen");
       }

       @Override
       public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
           Log.i(TAG, "onVideoPageClose");
       }
   };

    /**
     * 保存广告View用
     */
   private List<NativeExpressADView> mAdViewList;

    /**
     * 拼接广告的属性数据
     */
    private String getAdInfo(NativeExpressADView nativeExpressADView) {
        AdData adData = nativeExpressADView.getBoundData();
        if (adData != null) {
            StringBuilder infoBuilder = new StringBuilder();
            infoBuilder.append("title:").append(adData.getTitle()).append(",");
            infoBuilder.append("desc:").append(adData.getDesc()).append(",");
            infoBuilder.append("patternType:").append(adData.getAdPatternType());
            if (adData.getAdPatternType() == 2) { // 视频广告
                infoBuilder.append(", video info: ").append(getVideoInfo(adData.getProperty(AdData.VideoPlayer.class)));
            }
            return infoBuilder.toString();
        }
        return null;
    }

    /**
     * Returns null when the ad has no video player; the log calls then print "null" through string
     * concatenation.
     */
    private String getVideoInfo(AdData.VideoPlayer videoPlayer) {
        if (videoPlayer != null) {
            return "state:" + videoPlayer.getVideoState() + ",duration:" + videoPlayer.getDuration() + ",position:" +
                    videoPlayer.getCurrentPosition();
        }
        return null;
    }
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setPlayingPos(boolean flag) {
        isPlayingPos = flag;
    }

    /**
     * Items in data are posts, and a null entry marks a slot where an ad is placed.
     */
    public NewDynamicAdapter(int layoutResId, @Nullable List<InvitationListBean.DataBean.InvitationClientListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvitationListBean.DataBean.InvitationClientListBean item) {

        // setGone here takes a visibility flag: the last row shows bottom_line and every other row
        // hides it. Both branches are needed because holders are recycled.
        if (helper.getAdapterPosition() == getItemCount()-1){
            helper.setGone(R.id.bottom_line,true);
        }else {
            helper.setGone(R.id.bottom_line,false);
        }

        /*第一次加载首页时候*/
        if (isFirstToLoad) {
            // The first bind of any row starts the first ad request, so setActivity must have been
            // called before the list is shown.
            initNativeExpressAD();
            isFirstToLoad = false;
        }
        /*广告*/
        if (item == null) {
            // A slot without an ad (none loaded yet, or closed) shows nothing; an ad shows its container.
            helper.setGone(R.id.dream,false);
            helper.setGone(R.id.express_ad_container,false);
            helper.setGone(R.id.divider_view,false);

            // indexOf returns -1 for a position that is not in closedAd, meaning its ad was never
            // closed.
            if (closedAd.indexOf(helper.getAdapterPosition()) <0) { // 没有关闭

                // A new slot waits while every loaded view is handed out and the next load is not in.
                if (mAdViewList == null || mAdViewList.size() <= 0
                        || (used_num_ad >= mAdViewList.size() && !mAdViewMap.containsKey(helper.getAdapterPosition()))) {
                    return;
                }

                NativeExpressADView nativeExpressADView;

                // Example: with a batch of 10 and used_num_ad at 3, a new slot at position 12 gets
                // view index 3. Both maps record 12 and that view, and the counter becomes 4. A
                // later rebind of position 12 takes the first branch.
                if (mAdViewMap.containsKey(helper.getAdapterPosition())) {
                    nativeExpressADView = mAdViewMap.get(helper.getAdapterPosition());
                } else {
                    nativeExpressADView = mAdViewList.get(used_num_ad);
                    mAdViewMap.put(helper.getAdapterPosition(), nativeExpressADView);
                    adViewMap.put(nativeExpressADView,helper.getAdapterPosition());
                    used_num_ad++;
                }

                // A view can have only one parent, and Android throws on addView if the ad is
                // still attached to another recycled row, so it is detached first.
                if (nativeExpressADView.getParent() != null) {
                    ((ViewGroup) nativeExpressADView.getParent()).removeView(nativeExpressADView);
                }

                ViewGroup container = helper.getView(R.id.express_ad_container);
                // Clears an ad that a recycled holder still shows from a different position.
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }
                container.addView(nativeExpressADView);

                // Lays out the ad; success or failure is reported through onRenderSuccess or
                // onRenderFail, which rely on the maps filled above.
                nativeExpressADView.render();

                View dividerView = helper.getView(R.id.divider_view);

                mAdContainer.put(helper.getAdapterPosition(), container);
                mAdDivider.put(helper.getAdapterPosition(), dividerView);
                container.setVisibility(View.VISIBLE);
                helper.setGone(R.id.divider_view,true);
                helper.setGone(R.id.dream,false);

                /*已消耗完毕*/
                if (used_num_ad >= mAdViewList.size()) {
                    initNativeExpressAD();
                }

            }
        }else {
            helper.setGone(R.id.express_ad_container,false);
            helper.setGone(R.id.dream,true);
            helper.setGone(R.id.divider_view,true);

            final InvitationListBean.DataBean.InvitationClientListBean.InvitationBean invitationBean = item.getInvitation();
            if (item.getUserProfile() != null){
                // Ids are compared against the saved user_id, which defaults to -1 when none is
                // stored. On a match, the profile is overwritten with the locally saved icon, sex
                // (default 2) and nickname (default string resource), so the row shows the local
                // copy.
                if (item.getUserProfile().getUserId() == Hawk.get("user_id",-1L)){ // 自己的动态用本地保存的资料
                    item.getUserProfile().setIcon(Hawk.get("head_icon",""));
                    item.getUserProfile().setSex(Hawk.get("sex",2));
                    item.getUserProfile().setName(Hawk.get("nickname",mContext.getString(R.string.default_nickname)));
                }
                //取出用户头像、昵称个人信息内容
                LoginBean.DataBean.UserProfileBean userProfile = item.getUserProfile();
                LoadImageManager.setHeadIcon(helper.getView(R.id.iv_headicon), userProfile.getIcon());
                helper.setText(R.id.tv_nickname,userProfile.getName());

                //判断年龄显示与否
                if(userProfile.getAgeDisplay() == NOT_PUBLIC || userProfile.getAge() <=0) {
                    helper.setGone(R.id.tv_age,false);
                } else {
                    helper.setText(R.id.tv_age,
                            mContext.getString(R.string.age, userProfile.getAge()));
                    helper.setGone(R.id.tv_age,true);
                }

                //判断星座显示与否
                if(userProfile.getConstellationDisplay() == NOT_PUBLIC || TextUtils.isEmpty(userProfile.getConstellation())) {
                    helper.setGone(R.id.tv_constellation,false);
                } else {
                    helper.setGone(R.id.tv_constellation,true);
                    helper.setText(R.id.tv_constellation,userProfile.getConstellation());
                }

                //判断行业显示与否
                if(userProfile.getTradeDisplay() == NOT_PUBLIC || TextUtils.isEmpty(userProfile.getTrade())) {
                    helper.setGone(R.id.tv_profession,false);
                } else {
                    helper.setGone(R.id.tv_profession,true);
                    helper.setText(R.id.tv_profession,userProfile.getTrade());
                }

                // Only other users' posts get a follow button. setVisible(false) makes it
                // invisible rather than gone, so it keeps its space on the user's own posts.
                if (userProfile.getUserId() != Hawk.get("user_id",-1L) ){ //他人的关注状态
                    setFollowState(invitationBean.getFollow(), helper);
                } else { //自己的不显示
                    helper.setVisible(R.id.tv_follow, false);
                }
            }

            //加载图片
            if(invitationBean.getImages() != null && invitationBean.getImages().size() > 0) {
                helper.setGone(R.id.layout_image_content,true);

                int imageNum = invitationBean.getImages().size();
                if(imageNum > 1) {
                    helper.setGone(R.id.layout_image_num,true);
                    helper.setText(R.id.tv_image_num,"" + imageNum);
                } else {
                    helper.setGone(R.id.layout_image_num,false);
                }

                String image = invitationBean.getImages().get(0);
                // The URL is stored under R.id.glide_tag_id rather than the plain view tag, which
                // Glide uses for its own request tracking.
                helper.getView(R.id.iv_image).setTag(R.id.glide_tag_id, image);
                ((ImageView)helper.getView(R.id.iv_image)).setMaxHeight(DisplayUtils.getScreenWidth(mContext));
                //设置图片
                ImageView imageView = helper.getView(R.id.iv_image);
                LoadImageManager.showInvitationImage(GlideApp.with(imageView),imageView, image);

            } else {
                helper.setGone(R.id.layout_image_content,false);
            }

                //处理内容
                TextView tvContent = helper.getView(R.id.tv_content);
                tvContent.setTextIsSelectable(false);
                if(!TextUtils.isEmpty(invitationBean.getContent())) {
                    helper.setText(R.id.tv_content,invitationBean.getContent());
                    helper.setGone(R.id.tv_content,true);
                } else {
                    helper.setGone(R.id.tv_content,false);
                }

                //判断地址是否显示
                if(TextUtils.isEmpty(invitationBean.getLocation())) {
                    helper.setGone(R.id.tv_location,false);
                } else {
                    helper.setGone(R.id.tv_location,true);
                    helper.setText(R.id.tv_location,invitationBean.getLocation());
                }
                // The music card is shown only when hasMusic is exactly 1; any other value hides
                // it.
                if(invitationBean.getHasMusic() == 1) {
                    helper.setGone(R.id.cv_music,true);
                    helper.setText(R.id.tv_music_name,invitationBean.getMusicName());
                    helper.setText(R.id.tv_singer,invitationBean.getSinger());
                    ImageView imageView = helper.getView(R.id.iv_music_icon);
                    Glide.with(mContext).load(invitationBean.getPic()).into(imageView);
                }else {
                    helper.setGone(R.id.cv_music,false);
                }
                // The creation time is turned into a hint text by TimeUtils with the "MM-dd HH:mm"
                // pattern.
                helper.setText(R.id.tv_time, TimeUtils.getTimeHint(mContext,item.getInvitation().getCreateTime(),"MM-dd HH:mm"));
                helper.setImageResource(R.id.iv_collect, invitationBean.getCollect() == 1 ? R.drawable.collected : R.drawable.uncollect);
                helper.setText(R.id.tv_comment_num,""+ invitationBean.getCommentNumber());
                //判断点赞
                helper.setImageResource(R.id.iv_heart, invitationBean.getLike() == 0 ? R.drawable.heart_dis : R.drawable.heart);
                helper.setText(R.id.tv_heart_num,""+ invitationBean.getLikeNumbers());
                helper.setTextColor(R.id.tv_heart_num,mContext.getResources().getColor(invitationBean.getLike() == 0 ? R.color.colorLikeText : R.color.colorTextRed));

                // These ids are registered with the base adapter's child-click mechanism; the
                // actions are handled by whoever listens for item child clicks.
                helper.addOnClickListener(R.id.layout_user_info); //去用户主页
                helper.addOnClickListener(R.id.tv_follow); // 关注
                helper.addOnClickListener(R.id.iv_image); // 大图
                //评论
                helper.addOnClickListener(R.id.layout_comment);
                //点赞
                helper.addOnClickListener(R.id.layout_heart);
                //收藏
                helper.addOnClickListener(R.id.iv_collect);
                //分享
                helper.addOnClickListener(R.id.iv_share);
                helper.addOnClickListener(R.id.cv_music);
                helper.addOnClickListener(R.id.cv_music_play);



            //检测播放状态
            if (!MusicPlayService.isPlaying) { // 所有的都定为非播放
                helper.setImageResource(R.id.iv_play, R.drawable.suspend);
                helper.setGone(R.id.iv_notPlay,true);
                helper.setGone(R.id.la_playing,false);
            } else {
                if (MusicPlayService.qqMusicId != null && item.getInvitation().getQqMusicId() != null) {
                    //正在播放的这一条显示播放界面,否则显示暂停界面
                    if (item.getInvitation().getQqMusicId().equals(MusicPlayService.qqMusicId)) {
                        helper.setImageResource(R.id.iv_play, R.drawable.play);
                        helper.setGone(R.id.iv_notPlay, false);
                        helper.setGone(R.id.la_playing, true);
                    } else {
                        helper.setImageResource(R.id.iv_play, R.drawable.suspend);
                        helper.setGone(R.id.iv_notPlay, true);
                        helper.setGone(R.id.la_playing, false);
                    }
                }
            }
        }
    }
   /**
    * 0 shows a clickable follow button, and 1 and 2 hide it. Any other value leaves the button as
    * the recycled holder had it.
    */
   private void setFollowState(int state, BaseViewHolder helper){
       switch(state){
           case 0://未关注
               helper.getView(R.id.tv_follow).setClickable(true);
               helper.setVisible(R.id.tv_follow,true);
               break;
           case 1: //已关注
               helper.setVisible(R.id.tv_follow,false);
               break;
           case 2:  //回关
               helper.setVisible(R.id.tv_follow,false);
               break;
       }
   }



   /**
    * Writes width and height into the view's existing layout params and requests a new layout; the
    * view must already have layout params.
    */
   private void setNewWidthHeight(View v , int width , int height){
        v.getLayoutParams().width = width ;
        v.getLayoutParams().height = height ;
        v.requestLayout();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Partial rebind: a String toggles single controls, and a NotifyItemBean refreshes the
        // counts and like state. Any other payload type, or no payload, falls back to a full
        // convert. Payloads queued for the same row (e.g. a collect and then the detail screen's
        // update while the feed sat behind it) are applied one by one, in order.
        if (payloads.size() > 1) {
            for (Object payload : payloads) {
                onBindViewHolder(holder, position, Collections.singletonList(payload));
            }
            return;
        }
        if (payloads.size() > 0) {
            // payload的消息是status的变化
            if (payloads.get(0) instanceof String) {
                // Each string payload changes only the controls it names. A string not listed here
                // changes nothing and does not fall back to a full bind.
                if ("followed".equals(payloads.get(0))) { // 关注（隐藏）
                    holder.setVisible(R.id.tv_follow,false);
                    holder.getView(R.id.tv_follow).setClickable(false);
                }else if ("unfollow".equals(payloads.get(0))){ // 未关注
                    holder.setVisible(R.id.tv_follow,true);
                    holder.getView(R.id.tv_follow).setClickable(true);
                }else if ("like".equals(payloads.get(0))){ // 点赞
                    holder.setImageResource(R.id.iv_heart,R.drawable.heart);
                    // The count is read from getData() at the holder's current position, so the
                    // item's like number must be updated before the notify call.
                    holder.setText(R.id.tv_heart_num,""+getData().get(holder.getAdapterPosition()).getInvitation().getLikeNumbers());
                    holder.setTextColor(R.id.tv_heart_num,mContext.getResources().getColor(R.color.colorTextRed));
                }else if ("unlike".equals(payloads.get(0))){ // 取消点赞
                    holder.setImageResource(R.id.iv_heart,R.drawable.heart_dis);
                    holder.setText(R.id.tv_heart_num,""+getData().get(holder.getAdapterPosition()).getInvitation().getLikeNumbers());
                    holder.setTextColor(R.id.tv_heart_num,mContext.getResources().getColor(R.color.colorLikeText));
                }else if ("collected".equals(payloads.get(0))){ // 收藏
                    holder.setImageResource(R.id.iv_collect,R.drawable.collected);
                }else if ("uncollect".equals(payloads.get(0))){ // 取消收藏
                    holder.setImageResource(R.id.iv_collect,R.drawable.uncollect);
                }else if ("playing".equals(payloads.get(0))){
                    holder.setImageResource(R.id.iv_play,R.drawable.play);
                    holder.setGone(R.id.iv_notPlay,false);
                    holder.setGone(R.id.la_playing,true);
                }else if ("stopPlaying".equals(payloads.get(0))){
                    holder.setImageResource(R.id.iv_play,R.drawable.suspend);
                    holder.setGone(R.id.la_playing,false);
                    holder.setGone(R.id.iv_notPlay,true);
                }
            }else if (payloads.get(0) instanceof NotifyItemBean){
                // Counts and like state come from the payload itself, not from the data list. A
                // nonzero isLike shows the liked state.
                NotifyItemBean notifyItemBean = (NotifyItemBean)payloads.get(0);
                holder.setText(R.id.tv_heart_num,""+notifyItemBean.getLikeNum());
                holder.setText(R.id.tv_comment_num,""+notifyItemBean.getCommentNum());
                holder.setTextColor(R.id.tv_heart_num,mContext.getResources().getColor(notifyItemBean.getIsLike() != 0 ? R.color.colorTextRed : R.color.colorLikeText));
                holder.setImageResource(R.id.iv_heart,notifyItemBean.getIsLike() != 0 ? R.drawable.heart : R.drawable.heart_dis);
            }else {
                super.onBindViewHolder(holder, position, payloads);
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    /**
     * Supplies the activity the ad loader is built on; call it before the first bind, because
     * convert starts loading ads on its first run.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
