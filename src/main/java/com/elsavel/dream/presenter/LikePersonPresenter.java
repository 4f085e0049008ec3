/*
 * Drives a screen of profiles from a paged request: the first three profiles of the first page go
 * to a 3D ViewPager, and the rest, plus every later page, go to a RecyclerView. getLikeUserList
 * fills both lists, and the adapter's load-more listener passes the end_id of the previous
 * response as the next cursor. Music taps start, switch or pause playback through the activity and
 * record which list row (lastPosition) or pager page (lastPosition_top3) counts as playing;
 * resetLastPosition re-derives both from MusicPlayService. Call initRecyclerView and setViewPager
 * before the first getLikeUserList, because its callback uses both the list adapter and the pager.
 */
package com.elsavel.dream.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elsavel.dream.GlobalApplication;
import com.elsavel.dream.R;
import com.elsavel.dream.adapter.LikePersonAdapter;
import com.elsavel.dream.adapter.ThreeDPagerAdapter;
import com.elsavel.dream.base.BaseHttpResult;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BasePresenter;
import com.elsavel.dream.entity.LoginBean;
import com.elsavel.dream.entity.MusicListBean;
import com.elsavel.dream.entity.UserProfileListBean;
import com.elsavel.dream.model.LikePersonModel;
import com.elsavel.dream.service.MusicPlayService;
import com.elsavel.dream.ui_lib.LoadFooterView;
import com.elsavel.dream.ui_lib.RotateYTransformer;
import com.elsavel.dream.ui_lib.ThreeDViewPager;
import com.elsavel.dream.utils.LoadImageManager;
import com.elsavel.dream.utils.ToastUtils;
import com.elsavel.dream.view.activity.InvitationActivity;
import com.elsavel.dream.view.activity.LikePersonActivity;
import com.elsavel.dream.view.activity.MusicDiscActivity;
import com.elsavel.dream.view.activity.OthersDreamActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LikePersonPresenter extends BasePresenter<LikePersonActivity, LikePersonModel> {
    /**
     * Created in initRecyclerView; every other list operation here dereferences it, so that method
     * must run first.
     */
    private LikePersonAdapter likePersonAdapter;
    
    /**
     * Binds the top pages from userProfileBeanList_Top3; the pager is given the wrapper below, not
     * this adapter directly.
     */
    private Pager3DAdapter pager3DAdapter;
    private ThreeDPagerAdapter threeDPagerAdapter;
    /**
     * Supplied by setViewPager together with ivPosition; initViewPager reads both when the first
     * page of data arrives.
     */
    ThreeDViewPager vpLikePerson;
    /**
     * Rows of the RecyclerView. A first page with more than three profiles replaces this field
     * with a subList view of the response list from index 3, so later appends go through that
     * view.
     */
    private List<LoginBean.DataBean.UserProfileBean> userProfileBeanList = new ArrayList<>();
    /**
     * Pager profiles, filled only by first-page responses with at most three entries taken from
     * each.
     */
    private List<LoginBean.DataBean.UserProfileBean> userProfileBeanList_Top3 = new ArrayList<>();
    ImageView ivPosition;
    
    /**
     * Positions here index userProfileBeanList, the list the adapter was last given through
     * setNewData.
     */
    private BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            switch (view.getId()) {
                case R.id.ll_user_info://进入梦想他的空间
                    Bundle bundle = new Bundle();
                    // Opens the tapped user's space, passing the id under the key "viewedUserId".
                    bundle.putLong("viewedUserId", userProfileBeanList.get(position).getUserId());
                    iView.startActivity(new Intent(iView, OthersDreamActivity.class).putExtras(bundle));
                    break;
                case R.id.fl_music:
                    try {
                        // After a list tap, any pager page stops counting as playing, so the next
                        // tap on that page's music row starts its track again instead of being
                        // skipped.
                        musicPlay(position);
                        if (lastPosition_top3 != -1) {
                            lastPosition_top3 = -1;
                        }
                        
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.tv_dream:
                    Intent intent = new Intent(iView, InvitationActivity.class);
                    // The row position travels with the invitation id, matching the extras sent
                    // from the pager.
                    intent.putExtra("invitationId", userProfileBeanList.get(position).getInvitationId());
                    intent.putExtra("position", position);
                    iView.startActivity(intent);
                    break;
                case R.id.tv_follow:
                    follow(userProfileBeanList.get(position).getUserId());
                    // The local status changes before the server answers and is not rolled back on
                    // failure, since follow only shows a toast on success.
                    userProfileBeanList.get(position).setFollowStatus(1);
                    likePersonAdapter.setNewData(userProfileBeanList);
                    // Rebinds just this one row with the "follow" payload instead of refreshing
                    // the whole list.
                    likePersonAdapter.notifyItemRangeChanged(position, 1, "follow");
                    break;
            }
        }
    };
    
    /**
     * Index in userProfileBeanList of the row shown as playing, or -1 when no row is.
     */
    private int lastPosition = -1;
    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // The cursor is the end_id stored by the last non-empty successful response.
            getLikeUserList(end_id);
        }
    };
    
    /**
     * Pager page whose track was last started here or found playing, or -1.
     */
    private int lastPosition_top3 = -1;
    /**
     * Paging cursor; a value of 0 or less after a response means there is no further page.
     */
    private long end_id;
    
    public LikePersonPresenter(LikePersonActivity iView, LikePersonModel iModel) {
        super(iView, iModel);
    }
    
    public void initRecyclerView(RecyclerView recyclerView) {
        // The adapter starts out with the current list object; later responses hand it a new list
        // through setNewData.
        likePersonAdapter = new LikePersonAdapter(R.layout.item_like_person, userProfileBeanList);
        recyclerView.setAdapter(likePersonAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(iView));
        // Binds load-more to this RecyclerView so scrolling to the footer calls loadMoreListener.
        likePersonAdapter.setOnLoadMoreListener(loadMoreListener, recyclerView);
        likePersonAdapter.setLoadMoreView(new LoadFooterView());
        likePersonAdapter.setOnItemChildClickListener(onItemChildClickListener);
        // Whole-row taps do nothing; every row action goes through the child-click listener.
        likePersonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        
    }
    
    /**
     * Toggles list playback. Example: nothing marked and row 2 tapped gives row 2 "playing" and
     * lastPosition 2; tapping row 2 again pauses and resets to -1; tapping row 5 while row 2 plays
     * marks row 2 "stopPlaying", row 5 "playing", starts row 5 and sets lastPosition 5.
     */
    private void musicPlay(int position) throws IOException {
        if (lastPosition == -1) {
            likePersonAdapter.notifyItemRangeChanged(position, 1, "playing");
            // If the row's track id equals the service's current id, playback resumes and no
            // recent-music entry is added.
            if (userProfileBeanList.get(position).getQqmusicId().equals(MusicPlayService.qqMusicId)) {
                iView.continuePlay();
            } else {
                GlobalApplication.addRecentMusic(new MusicListBean.MusicBean(userProfileBeanList.get(position).getQqmusicId(), userProfileBeanList.get(position).getMusicName(), userProfileBeanList.get(position).getMusicTime(), userProfileBeanList.get(position).getSinger(), userProfileBeanList.get(position).getUrl(), userProfileBeanList.get(position).getPic(), userProfileBeanList.get(position).getLrc()));
                iView.play();
            }
            this.lastPosition = position;
        } else {
            if (position == lastPosition) {
                likePersonAdapter.notifyItemRangeChanged(position, 1, "stopPlaying");
                iView.pause();
                this.lastPosition = -1;
            } else {
                // Switching rows always adds the new track to recent music and calls play, with no
                // check against the service's current id.
                likePersonAdapter.notifyItemRangeChanged(lastPosition, 1, "stopPlaying");
                likePersonAdapter.notifyItemRangeChanged(position, 1, "playing");
                GlobalApplication.addRecentMusic(new MusicListBean.MusicBean(userProfileBeanList.get(position).getQqmusicId(), userProfileBeanList.get(position).getMusicName(), userProfileBeanList.get(position).getMusicTime(), userProfileBeanList.get(position).getSinger(), userProfileBeanList.get(position).getUrl(), userProfileBeanList.get(position).getPic(), userProfileBeanList.get(position).getLrc()));
                iView.play();
                this.lastPosition = position;
            }
        }
    }
    
    /**
     * Only stores the views; initViewPager, reached from the first-page response, reads them.
     */
    public void setViewPager(ThreeDViewPager viewPager, ImageView ivPosition) {
        this.vpLikePerson = viewPager;
        this.ivPosition = ivPosition;
    }
    
    public void initViewPager(){
        pager3DAdapter = new Pager3DAdapter();
        
        // The pager receives the wrapper, which is built around pager3DAdapter.
        threeDPagerAdapter = new ThreeDPagerAdapter(pager3DAdapter);
        // At most three pages exist, so a limit of 3 keeps every page attached once it is built.
        vpLikePerson.setOffscreenPageLimit(3);
    
        // Gap between pages in pixels.
        vpLikePerson.setPageMargin(120);
        vpLikePerson.setAdapter(threeDPagerAdapter);
        
        RotateYTransformer transformer = new RotateYTransformer();
        transformer.setOnTransformListener(new RotateYTransformer.OnTransformListener() {
            @Override
            public void onTransform(View page, float position) {
                // A page within half a page width of the centre counts as the current one: full
                // opacity, with the indicator updated; other pages are dimmed to half.
                if (position < 0.5 && position > -0.5) {
                    // The indicator follows the pager's current item rather than the transformed
                    // page, mapping items 0, 1 and 2 to drawables one, two and three.
                    switch (vpLikePerson.getCurrentItem()) {
                        case 0:
                            ivPosition.setImageResource(R.drawable.one);
                            break;
                        case 1:
                            ivPosition.setImageResource(R.drawable.two);
                            break;
                        case 2:
                            ivPosition.setImageResource(R.drawable.three);
                            break;
                    }
                    
                    page.setAlpha(1);
                    
                    
                } else {
                    page.setAlpha(0.5f);
                }
            }
        });
        // false keeps the normal drawing order of pages.
        vpLikePerson.setPageTransformer(false, transformer);
    }
    
    
    /**
     * An id of 0 or less requests the first page. The response is used only when code is 1000 and
     * the list is non-empty. Otherwise nothing changes, including end_id.
     * Only the load-more ends on an empty further page, and shows a retry on a failed one.
     */
    public void getLikeUserList(long nextId) {
        // The callback branches on nextId, not on the response, to tell a first load from a
        // further page.
        mModel.getLikePerson(nextId, bindLifecycle(), new BaseModel.Callback<UserProfileListBean>() {
            @Override
            public void successInfo(UserProfileListBean userProfileListBean) {
                if (userProfileListBean.getCode() == 1000) {
                    if (userProfileListBean.getData().getUserProfileList() != null && userProfileListBean.getData().getUserProfileList().size() > 0) {
                        //第一次加载
                        if (nextId <= 0) {
                            //前三个显示在viewpager中
                            if (userProfileListBean.getData().getUserProfileList().size() <= 3) {
                                // Example: a first page of 2 profiles puts both in the pager and
                                // leaves the RecyclerView list as it was.
                                for (int i = 0; i < userProfileListBean.getData().getUserProfileList().size(); i++) {
                                    userProfileBeanList_Top3.add(userProfileListBean.getData().getUserProfileList().get(i));
                                }
                            } else {
                                // Example: a first page of 10 profiles sends indices 0 to 2 to the
                                // pager and subList(3, 10), seven rows, to the list.
                                for (int i = 0; i < 3; i++) {
                                    userProfileBeanList_Top3.add(userProfileListBean.getData().getUserProfileList().get(i));
                                }
                                userProfileBeanList = userProfileListBean.getData().getUserProfileList().subList(3, userProfileListBean.getData().getUserProfileList().size());
                                likePersonAdapter.setNewData(userProfileBeanList);//传入列表
                                likePersonAdapter.notifyDataSetChanged();
                            }
                            // Runs for every non-empty first page, including one of three or fewer
                            // profiles.
                            initViewPager();
                        } else {
                            //加载更多
                            userProfileBeanList.addAll(userProfileListBean.getData().getUserProfileList());
                            // The list was appended in place just above; setNewData hands the same
                            // object back to the adapter.
                            likePersonAdapter.setNewData(userProfileBeanList);
                            likePersonAdapter.notifyDataSetChanged();
                        }
                        
                        // Stored after either branch, so the next load-more sends this value as
                        // nextId.
                        end_id = userProfileListBean.getData().getEnd_id();
                        
                        // A positive cursor re-arms the footer for another request; otherwise
                        // load-more is turned off and the footer is ended with gone set to true.
                        if (end_id > 0) {
                            likePersonAdapter.loadMoreComplete();//完成
                        } else {
                            likePersonAdapter.setEnableLoadMore(false);
                            likePersonAdapter.loadMoreEnd(true);//结束
                        }
                    } else if (nextId > 0) {
                        // An empty further page has nothing more after it either.
                        likePersonAdapter.loadMoreEnd(true);
                    }
                }
                
            }
            
            @Override
            public void failInfo(String message) {
                // Runs whatever nextId was, so a failed first request also puts the load-more
                // footer into its failed state.
                likePersonAdapter.loadMoreFail();
            }
        });
    }
    
    
    /**
     * Builds each top page from userProfileBeanList_Top3 at bind time; click handlers read the
     * list again when tapped, so follow changes made later are seen.
     */
    private class Pager3DAdapter extends PagerAdapter {
        
        @NotNull
        @Override
        public Object instantiateItem(@NotNull ViewGroup container, final int position) {
            // Inflated without a parent and added to the container only on the paths that reach
            // addView.
            View view = iView.getLayoutInflater().inflate(R.layout.item_like_person_top3, null);
            LinearLayout llUserInfo_Top3 = view.findViewById(R.id.ll_user_info_top3);
            ImageView ivUserIcon_Top3 = view.findViewById(R.id.iv_userIcon_top3);
            TextView tvUserName_Top3 = view.findViewById(R.id.tv_userName_top3);
            LinearLayout llUserPrivate_Top3 = view.findViewById(R.id.ll_userPrivate_top3);
            TextView tvAge_Top3 = view.findViewById(R.id.tv_age_top3);
            TextView tvConstellation_Top3 = view.findViewById(R.id.tv_constellation_top3);
            TextView tvTrade_Top3 = view.findViewById(R.id.tv_trade_top3);
            TextView tvDream_Top3 = view.findViewById(R.id.tv_dream_top3);
            ImageView ivDreamPic_Top3 = view.findViewById(R.id.iv_dream_img_top3);
            LinearLayout llMusic_Top3 = view.findViewById(R.id.ll_music_top3);
            ImageView ivMusicIcon_Top3 = view.findViewById(R.id.iv_music_icon_top3);
            TextView tvMusicName_Top3 = view.findViewById(R.id.tv_music_name_top3);
            LinearLayout llFollowStatus_Top3 = view.findViewById(R.id.ll_follow_top3);
            
            //如果size=0  添加空白view
            if (userProfileBeanList_Top3.size() <= 0) {
                // With no profiles a blank inflated page is still added so the pager has a view to
                // show.
                container.addView(view);
                return view;
            }
            LoginBean.DataBean.UserProfileBean profileBean = userProfileBeanList_Top3.get(position);
            if (profileBean == null) {
                // A null entry returns the view without adding it to the container.
                return view;
            }
            //头像
            LoadImageManager.setHeadIcon(ivUserIcon_Top3, profileBean.getIcon());
            //姓名
            tvUserName_Top3.setText(profileBean.getName());
            //公开信息
            if (profileBean.getAgeDisplay() == 1 || profileBean.getConstellationDisplay() == 1 || profileBean.getTradeDisplay() == 1) {
                // The public-info row appears when any of the three display flags is 1; each field
                // then also needs a non-zero flag and a value, an age above 0 or a non-empty
                // string.
                llUserPrivate_Top3.setVisibility(View.VISIBLE);
                //年龄
                if (profileBean.getAgeDisplay() != 0 && profileBean.getAge() > 0) {
                    tvAge_Top3.setText(profileBean.getAge() + "岁");
                    tvAge_Top3.setVisibility(View.VISIBLE);
                } else {
                    tvAge_Top3.setVisibility(View.GONE);
                }
                //星座
                if (profileBean.getConstellationDisplay() != 0 && !TextUtils.isEmpty(profileBean.getConstellation())) {
                    tvConstellation_Top3.setVisibility(View.VISIBLE);
                    tvConstellation_Top3.setText(profileBean.getConstellation());
                } else {
                    tvConstellation_Top3.setVisibility(View.GONE);
                }
                //行业
                if (profileBean.getTradeDisplay() != 0 && !TextUtils.isEmpty(profileBean.getTrade())) {
                    tvTrade_Top3.setVisibility(View.VISIBLE);
                    tvTrade_Top3.setText(profileBean.getTrade());
                } else {
                    tvTrade_Top3.setVisibility(View.GONE);
                }
                
            } else {
                llUserPrivate_Top3.setVisibility(View.GONE);
            }
            //梦想
            if (TextUtils.isEmpty(profileBean.getDream())) {
                // With no dream text the image takes its place, and is hidden as well when there
                // is no image.
                tvDream_Top3.setVisibility(View.GONE);
                //如果梦想图片是空 也不显示图片
                if (!TextUtils.isEmpty(profileBean.getImage())) {
                    ivDreamPic_Top3.setVisibility(View.VISIBLE);
                    LoadImageManager.showDreamNodeFullImage(iView, profileBean.getImage(), ivDreamPic_Top3);
                } else {
                    ivDreamPic_Top3.setVisibility(View.GONE);
                }
            } else {
                // Dream text wins over the image whenever both exist.
                ivDreamPic_Top3.setVisibility(View.GONE);
                tvDream_Top3.setVisibility(View.VISIBLE);
                tvDream_Top3.setText(profileBean.getDream());
            }
            //1为关注了    2为互相关注
            if (profileBean.getFollowStatus() == 1 || profileBean.getFollowStatus() == 2) {
                //有音乐并且已经关注 就显示出来
                if (profileBean.getHasMusic() == 1) {
                    // Followed (status 1 or 2) and owning music shows the music row normally; the
                    // follow button is then hidden.
                    llMusic_Top3.setVisibility(View.VISIBLE);
                    LoadImageManager.setMusicIcon(ivMusicIcon_Top3, profileBean.getPic());
                    tvMusicName_Top3.setText(profileBean.getMusicName());
                } else {
                    llMusic_Top3.setVisibility(View.GONE);
                }
                llFollowStatus_Top3.setVisibility(View.GONE);
            } else {
                llFollowStatus_Top3.setVisibility(View.VISIBLE);
                //有音乐但是没关注显示透明
                if (profileBean.getHasMusic() == 1) {
                    // Not followed: the music row is bound but INVISIBLE, keeping its space so a
                    // later follow tap can simply make it visible without rebinding.
                    llMusic_Top3.setVisibility(View.INVISIBLE);
                    LoadImageManager.setMusicIcon(ivMusicIcon_Top3, profileBean.getPic());
                    tvMusicName_Top3.setText(profileBean.getMusicName());
                } else {
                    llMusic_Top3.setVisibility(View.GONE);
                }
            }
            /****
             * 点击事件
             */
            //点击用户头像进入详情
            llUserInfo_Top3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // position is the page index captured when this page was built.
                    bundle.putLong("viewedUserId", userProfileBeanList_Top3.get(position).getUserId());
                    iView.startActivity(new Intent(iView, OthersDreamActivity.class).putExtras(bundle));
                }
            });
            //点击关注用户
            llFollowStatus_Top3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The page switches to the followed look at once, before the follow request
                    // answers.
                    llFollowStatus_Top3.setVisibility(View.GONE);
                    if(llMusic_Top3.getVisibility() == View.INVISIBLE){
                        llMusic_Top3.setVisibility(View.VISIBLE);
                    }
                    follow(userProfileBeanList_Top3.get(position).getUserId());
                    // Keeps the cached status at 1 so the page binds as followed if it is rebuilt.
                    userProfileBeanList_Top3.get(position).setFollowStatus(1);
            
                }
            });
            tvDream_Top3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(iView, InvitationActivity.class);
                    // Dream text and dream image open the same invitation screen with the same
                    // extras.
                    intent.putExtra("invitationId", userProfileBeanList_Top3.get(position).getInvitationId());
                    intent.putExtra("position", position);
                    iView.startActivity(intent);
                }
            });
    
            //点击梦想图片进入详情
            ivDreamPic_Top3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(iView, InvitationActivity.class);
                    intent.putExtra("invitationId", userProfileBeanList_Top3.get(position).getInvitationId());
                    intent.putExtra("position", position);
                    iView.startActivity(intent);
                }
            });
            //点击音符播放音乐
            llMusic_Top3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears any list row marked as playing so only one place shows playback.
                    if(lastPosition != -1){
                        likePersonAdapter.notifyItemRangeChanged(lastPosition,1,"stopPlaying");
                        lastPosition = -1;
                    }
                    // If this page already started or was found playing, playback is left alone;
                    // the music screen opens in both cases.
                    if(lastPosition_top3 != position){
                        try {
                            musicPlay_Top3(position);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    iView.startActivity(new Intent(iView,MusicDiscActivity.class));
                }
            });
            //如果当前的音乐在播放
            if (MusicPlayService.isPlaying && userProfileBeanList_Top3.get(position).getHasMusic() == 1) {
                if (MusicPlayService.qqMusicId.equals(userProfileBeanList_Top3.get(position).getQqmusicId())) {
                    lastPosition_top3 = position;
                }
            } else {
                //没有音乐 没有在播放
                lastPosition_top3 = -1;
            }
            container.addView(view);
            return view;
        }
        
        @Override
        public int getCount() {
            // Zero to three pages, one per cached pager profile.
            return userProfileBeanList_Top3.size();
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Matches instantiateItem, which returns the page view itself as the key object.
            container.removeView((View) object);
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
    
    /**
     * Unlike musicPlay there is no pause toggle; the music-row click guards against restarting the
     * same page.
     */
    private void musicPlay_Top3(int position) throws IOException {
        GlobalApplication.addRecentMusic(new MusicListBean.MusicBean(userProfileBeanList_Top3.get(position).getQqmusicId(), userProfileBeanList_Top3.get(position).getMusicName(), userProfileBeanList_Top3.get(position).getMusicTime(), userProfileBeanList_Top3.get(position).getSinger(), userProfileBeanList_Top3.get(position).getUrl(), userProfileBeanList_Top3.get(position).getPic(), userProfileBeanList_Top3.get(position).getLrc()));
        iView.play();
        lastPosition_top3 = position;
    }
    
    
    //关注用户
    private void follow(long userId) {
        // Result handling is only a toast on code 1000; failures are ignored, so local status set
        // by callers stays as it is.
        mModel.follow(userId, bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {
            @Override
            public void successInfo(BaseHttpResult baseHttpResult) {
                if (baseHttpResult.getCode() == 1000) {
                    ToastUtils.show(iView, "关注成功", true);
                }
            }
            
            @Override
            public void failInfo(String message) {
            
            }
        });
    }
    
    /**
     * Recomputes both playing indices, then rebinds every row so the list reflects them.
     */
    public void resetPlayPosition() {
        resetLastPosition();
        likePersonAdapter.notifyDataSetChanged();
    }
    
    /**
     * Only acts while the service is playing; otherwise both indices keep their values. Each scan
     * ends with the index of the first matching track id, or -1 if none matches; an empty list
     * leaves its index unchanged.
     */
    public void resetLastPosition() {
        if(MusicPlayService.isPlaying){
            for (int i = 0; i < userProfileBeanList_Top3.size(); i++) {
                if(MusicPlayService.qqMusicId.equals(userProfileBeanList_Top3.get(i).getQqmusicId())){
                    lastPosition_top3 = i;
                    break;
                }
                // Reset after each miss and broken out of on a hit. Example: ids [a, b, c] with b
                // playing give -1 at i=0, then 1 at i=1.
                lastPosition_top3 = -1;
            }
    
            for (int i = 0; i < userProfileBeanList.size(); i++) {
                if(MusicPlayService.qqMusicId.equals(userProfileBeanList.get(i).getQqmusicId())){
                    lastPosition = i;
                    break;
                }
                lastPosition = -1;
            }
        }
    }
}
