/*
 * Drives a song list screen that shows either the recently played songs stored in Hawk or a liked
 * list. The liked list is loaded page by page from the server, for the own user or for another
 * user chosen by viewUserId. initRecyclerView must run first, since it builds the adapter that
 * every later call, getMusicList included, updates. musicList backs the adapter, selectedList
 * holds the data indices picked in multi-select mode, and lastPosition marks the adapter row that
 * shows the playing animation. Row taps start, pause or switch songs through the view and
 * MusicPlayService state, while the dialog and bottom menu actions like, collect, delete or queue
 * songs and write the changed lists back to Hawk.
 */
package com.elsavel.dream.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elsavel.dream.GlobalApplication;
import com.elsavel.dream.R;
import com.elsavel.dream.adapter.MusicLibAdapter;
import com.elsavel.dream.base.BaseHttpResult;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BasePresenter;
import com.elsavel.dream.entity.MusicListBean;
import com.elsavel.dream.model.MusicModel;
import com.elsavel.dream.service.MusicPlayService;
import com.elsavel.dream.ui_lib.LoadFooterView;
import com.elsavel.dream.utils.ToastUtils;
import com.elsavel.dream.view.activity.MusicDiscActivity;
import com.elsavel.dream.view.fragment.MusicLibFragment;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MusicLibPresenter extends BasePresenter<MusicLibFragment, MusicModel> {

    /**
     * Tab types compared both with iView.type and with MusicPlayService.getWhichList(). 0 is the
     * recent list kept only in Hawk, and 1 is the liked list fetched from the server.
     */
    public final int TYPE_RECENT = 0;
    public final int TYPE_FAVORITE = 1;

    /**
     * Paging cursor taken from the last liked page received; the load-more listener passes it back
     * so the next request continues after it.
     */
    private long end_Id;
    /**
     * Created in initRecyclerView; every method that touches it assumes that call has already run.
     */
    private MusicLibAdapter musicLibAdapter;
    /**
     * Backs the adapter and is indexed by data position. In the own user's list that is one less
     * than the adapter position, because a header row sits at adapter position 0.
     */
    private List<MusicListBean.MusicBean> musicList = new ArrayList<>();
    //记录选中的位置
    private List<Integer> selectedList = new ArrayList<>();
    //isAddDream为1时,选择的位置
    private int choosePos = -1;
    //控制headView
    private boolean isChooseAll = false;
    /**
     * True while multi-select mode is on; row taps then toggle selection instead of playing.
     */
    private boolean isChooseMore = false;

    public MusicLibPresenter(MusicLibFragment iView, MusicModel mModel) {
        super(iView, mModel);
    }

    /**
     * 根据分类获取列表
     *
     * @param type 图谱分类
     */
    public void getMusicList(int type) {
        // Any type other than 0 or 1 does nothing and never calls setRefresh(false).
        switch (type) {
            case TYPE_RECENT:
                //最近播放
                getRecentMusicList();
                break;
            case TYPE_FAVORITE:
                //获取自己的收藏
                // A refresh reloads from the first page (endId 0); load-more goes on from end_Id.
                getFavoriteMusicList(0);
                break;
            default:
                break;
        }
    }

    /**
     * 展示最近播放的列表
     */
    private void getRecentMusicList() {
        // Hawk keeps the recent list oldest first. A null value means nothing is stored, and then
        // the shown list is left as it is.
        List<MusicListBean.MusicBean> recent_musicList = Hawk.get("recent_musicList");
        if (recent_musicList != null) {
            // The list and adapter are rebuilt only when the stored list is not equal to the shown
            // one, so an unchanged store causes no redraw.
            if (!recent_musicList.equals(musicList)) {
                musicList = Hawk.get("recent_musicList");
                //反转集合
                Collections.reverse(musicList);
                musicLibAdapter.setNewData(musicList);
                // After the full redraw, resetCurrentPosition moves the playing mark to the row
                // that now holds the service's song.
                musicLibAdapter.notifyDataSetChanged();
                //加载完数据调整当前播放的位置
                resetCurrentPosition();

                //修改headerView的数量
                TextView tv_musicNum = musicLibAdapter.getHeaderLayout().findViewById(R.id.tv_music_num);
                tv_musicNum.setText(String.valueOf(musicList.size()));
            }
        }
        // Runs whether or not the list changed, so a pull-to-refresh always stops here.
        if (iView != null) {
            //结束下拉刷新
            iView.setRefresh(false);
        }
    }

    /**
     * 从网络获取喜欢列表
     */
    private void getFavoriteMusicList(final long endId) {
        // Without a model no request is made, and the refresh state is left unchanged.
        if (mModel == null) {
            return;
        }
        // viewUserId -1 loads the own liked list. Any other value loads that user's list, which
        // has no header row and no local copy in Hawk.
        if (iView.viewUserId == -1) {
            mModel.getFavoriteMusicList(endId, bindLifecycle(), new BaseModel.Callback<MusicListBean>() {
                @Override
                public void successInfo(MusicListBean musicListBean) {
                    if (musicListBean.getCode() == 1000) {
                        // An endId of 0 means the first page, which replaces the list. Any other
                        // endId appends a page. Each page records end_Id for the next one. Code
                        // 1000 is the only response that changes the list.
                        if (endId == 0) {
                            musicList.clear();
                            musicList.addAll(musicListBean.getData().getUserMusicList());
                            musicLibAdapter.setNewData(musicList);
                            musicLibAdapter.notifyDataSetChanged();

                            //获取EndId
                            end_Id = musicListBean.getData().getEndId();
                            // Turns off load-more when the first page does not fill the screen, so
                            // a short list does not ask for a second page.
                            musicLibAdapter.disableLoadMoreIfNotFullPage();

                            TextView tv_musicNum = musicLibAdapter.getHeaderLayout().findViewById(R.id.tv_music_num);
                            // Only the own branch has a header whose song count needs updating.
                            tv_musicNum.setText(String.valueOf(musicList.size()));

                        } else {
                            musicList.addAll(musicListBean.getData().getUserMusicList());
                            musicLibAdapter.setNewData(musicList);
                            musicLibAdapter.notifyDataSetChanged();
                            end_Id = musicListBean.getData().getEndId();
                        }
                        //保存列表
                        Hawk.put("favority_music_list", musicList);
                    }

                    //刷新显示
                    if (endId > 0) {
                        // Only load-more responses settle the footer. A returned endId above 0
                        // allows another page, while 0 or less ends paging with loadMoreEnd(true).
                        // A first-page refresh, with endId 0, skips this step.
                        if (musicListBean.getData().getEndId() > 0) {
                            musicLibAdapter.loadMoreComplete();
                        } else {
                            musicLibAdapter.loadMoreEnd(true);
                        }
                    }
                    if (iView != null) {//结束下拉刷新
                        iView.setRefresh(false);
                    }
                }

                // A failure leaves musicList, end_Id and the footer unchanged; only the refresh
                // indicator is stopped.
                @Override
                public void failInfo(String error) {
                    //结束下拉刷新
                    iView.setRefresh(false);
                }
            });
        } else {
            // Follows the same paging rules as the own branch, but nothing is saved to Hawk and
            // there is no header count. After a 1000 response, resetCurrentPosition marks the
            // playing row again using unshifted positions.
            mModel.getOtherFavoriteMusicList(iView.viewUserId, endId, bindLifecycle(), new BaseModel.Callback<MusicListBean>() {
                @Override
                public void successInfo(MusicListBean musicListBean) {
                    if (musicListBean.getCode() == 1000) {
                        if (endId == 0) {
                            musicList.clear();
                            musicList.addAll(musicListBean.getData().getUserMusicList());
                            musicLibAdapter.setNewData(musicList);
                            musicLibAdapter.notifyDataSetChanged();

                            //获取EndId
                            end_Id = musicListBean.getData().getEndId();
                            musicLibAdapter.disableLoadMoreIfNotFullPage();
                        } else {
                            musicList.addAll(musicListBean.getData().getUserMusicList());
                            musicLibAdapter.setNewData(musicList);
                            musicLibAdapter.notifyDataSetChanged();
                            end_Id = musicListBean.getData().getEndId();
                        }
                        //加载完数据调整当前播放的位置
                        resetCurrentPosition();
                    }

                    //刷新显示
                    if (endId > 0) {
                        if (musicListBean.getData().getEndId() > 0) {
                            musicLibAdapter.loadMoreComplete();
                        } else {
                            musicLibAdapter.loadMoreEnd(true);
                        }
                    }
                    if (iView != null) {//结束下拉刷新
                        iView.setRefresh(false);
                    }
                }

                @Override
                public void failInfo(String error) {
                    //结束下拉刷新
                    iView.setRefresh(false);
                }
            });
        }
    }

    /**
     * 设置RecyclerView的适配器
     *
     * @param rv 对应的RecyclerView
     */
    public void initRecyclerView(RecyclerView rv) {
        //配置Adapter
        musicLibAdapter = new MusicLibAdapter(R.layout.item_music, musicList);
        //是否编辑对应的对话框
        musicLibAdapter.setIsAddDream(iView.isAddDream);
        // Only the own list gets a header row. This choice fixes the offset used everywhere else:
        // own lists map data index i to adapter position i + 1, and other users' lists map it to
        // i.
        if (iView.viewUserId == -1) {
            View headerView = getHeaderView();
            musicLibAdapter.setHeaderView(headerView);
        }

        //设置布局管理
        rv.setLayoutManager(new LinearLayoutManager(iView.getContext()));
        rv.setAdapter(musicLibAdapter);
        // Load-more is wired only for server-backed tabs; the recent list is loaded whole from
        // Hawk.
        if (iView.type != TYPE_RECENT) {
            //给适配器添加上拉刷新
            musicLibAdapter.setOnLoadMoreListener(loadMoreListener, rv);
            musicLibAdapter.setLoadMoreView(new LoadFooterView());
        }

        musicLibAdapter.setOnItemChildClickListener(onItemChildClickListener);
        musicLibAdapter.setOnItemClickListener(onItemClickListener);

    }

    /**
     * 通过布局获取headerView
     */
    private View getHeaderView() {
        // Inflated with no parent; the adapter attaches it once it is set as the header.
        View headView = LayoutInflater.from(iView.getActivity()).inflate(R.layout.header_musiclib, null);
        //edit为1时，即添加音乐到记录时，只显示完成按钮
        if (iView.isAddDream == 1) {
            //隐藏多选布局
            LinearLayout ll_chooseMore = headView.findViewById(R.id.ll_chooseMore);
            // When a song is being picked for a record, a single tap already returns the pick, so
            // the multi-select entry is hidden.
            ll_chooseMore.setVisibility(View.GONE);
        }
        // All three header controls share onHeadChildClickListener, which switches on the view id.
        headView.findViewById(R.id.ll_chooseAll).setOnClickListener(onHeadChildClickListener);
        headView.findViewById(R.id.ll_chooseMore).setOnClickListener(onHeadChildClickListener);
        headView.findViewById(R.id.tv_choose_finish).setOnClickListener(onHeadChildClickListener);
        return headView;
    }

    //Item点击监听
    private BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        // Handles a tap on a row in one of three modes, checked in this order: picking a song for
        // a record, multi-select, and normal playback that then opens MusicDiscActivity.
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
            //添加音乐到记录的跳转
            if (iView.isAddDream == 1) {
                // choosePos is a data index into musicList, while the adapter gets position + 1,
                // the same offset own lists use for their header row.
                choosePos = position;
                musicLibAdapter.setChoosePos(position + 1);
                musicLibAdapter.notifyDataSetChanged();
                //缓存存储的音乐
                Hawk.put("choose_music", musicList.get(choosePos));
                //返回图谱添加条目音乐
                iView.getActivity().setResult(Activity.RESULT_OK);
                // The picked song is handed back only through the Hawk key "choose_music" together
                // with RESULT_OK before the activity closes.
                iView.getActivity().finish();
                return;
            }

            //判断是否是多选模式
            if (isChooseMore) {
                //判断是否已经被选中
                if (findPosIsExist(position)) {//被选中
                    // findPosIsExist has already removed the index, so this row is now unselected
                    // and select-all can no longer hold; its icon and flag are therefore cleared.
                    // Example: tapping selected data row 2 updates adapter row 3 with the
                    // "itemUnSelected" payload.
                    ImageView iv_chooose = musicLibAdapter.getHeaderLayout().findViewById(R.id.iv_chooseAll);
                    iv_chooose.setImageResource(R.drawable.unselected);
                    isChooseAll = false;
                    musicLibAdapter.setCurrentPos(position + 1);
                    musicLibAdapter.notifyItemRangeChanged(position + 1, 1, "itemUnSelected");
                } else {
                    // findPosIsExist has just added this index to selectedList.
                    musicLibAdapter.setCurrentPos(position + 1);
                    musicLibAdapter.notifyItemRangeChanged(position + 1, 1, "itemSelected");
                }
                return;
            }
            //点击歌曲播放或暂停
            if (iView.viewUserId == -1) {
                // A tap on the row already marked as playing does not pause it; only a different
                // row starts playback. Either way, the disc screen opens afterwards.
                if (lastPosition != position + 1) {
                    try {
                        musicPlay(position);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Other users' lists have no header, so lastPosition is compared with the raw
                // index.
                if (lastPosition != position) {
                    try {
                        musicPlay_other(position);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            //跳转至唱片机
            iView.getActivity().startActivity(new Intent(iView.getActivity(), MusicDiscActivity.class));

        }


    };

    //Item内部控件的监听
    private BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        // Handles buttons inside a row. Unlike a row tap, the play button toggles, because
        // musicPlay pauses when the same row is tapped again.
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
            switch (view.getId()) {
                case R.id.cv_musiclib_play:
                    //点击cv_play,进行播放与暂停功能
                    try {
                        if (iView.viewUserId == -1) {
                            musicPlay(position);
                        } else {
                            musicPlay_other(position);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.iv_moreOpera:
                    // In the own liked tab the song is taken as liked without asking the server.
                    // Elsewhere the liked state is requested first.
                    if (iView.type == TYPE_FAVORITE && iView.viewUserId == -1) {
                        //收藏的歌曲是用来编辑删除
                        iView.isLike = true;
                        iView.showDialog(iView.getActivity(), position);
                        return;
                    }
                    iView.isLike = false;
                    // isLike is reset first, so the dialog shows the song as not liked if the
                    // response is not 1000.
                    queryIsLike(position);
                    break;
            }
        }
    };

    /**
     * Adapter position of the row showing the playing animation, or -1 when there is none. Own
     * lists store data index + 1 and other users' lists store the index itself, and musicPlay,
     * musicPlay_other and resetCurrentPosition each use the matching scheme.
     */
    private int lastPosition = -1;

    /**
     * Toggles playback for data index position in the own list and tracks the playing row as
     * position + 1. Example: with nothing playing, tapping index 0 marks adapter row 1 and sets
     * lastPosition to 1. Tapping index 0 again pauses and resets it to -1. Tapping index 2 instead
     * moves the animation from row 1 to row 3 and sets lastPosition to 3.
     */
    private void musicPlay(int position) throws IOException {
        //设置当前歌曲资源路径
        String path = musicList.get(position).getUrl();
        //设置适配器中lastPosition=-1
        if (lastPosition == -1) {
            //改变加载动画动画
            musicLibAdapter.notifyItemRangeChanged(position + 1, 1, "playing");
            //创建musicInfoBean
            MusicListBean.MusicBean musicBean = new MusicListBean.MusicBean(
                    musicList.get(position).getQqmusicId(), musicList.get(position).getMusicName(),
                    musicList.get(position).getMusicTime(), musicList.get(position).getSinger(),
                    musicList.get(position).getUrl(),
                    musicList.get(position).getPic(), musicList.get(position).getLrc());
            //保存到最近播放列表
            GlobalApplication.addRecentMusic(musicBean);
            //当前fragment播放类型为最近播放，在上一歌曲即是此歌曲，说明此歌曲属于之前从某一列表播放过，同时列表条目被删除，看看是否继续
            if (musicBean.getQqmusicId().equals(MusicPlayService.qqMusicId)) {
                // When the song id matches the service's current id, playback is resumed rather
                // than the track being loaded again.
                iView.continuePlay();
            } else {
                //判断fragment是否不是最近播放并且是自己的列表,musicList的itemPos为单号
                if (iView.type != TYPE_RECENT && iView.viewUserId == -1) {
                    // Only the own liked tab passes the row index along with the song.
                    iView.play(musicList.get(position), position);
                } else {
                    iView.play(musicList.get(position));
                }
            }

            // Stored with the header offset so that later taps and resetCurrentPosition compare
            // adapter positions.
            lastPosition = position + 1;
        } else {
            if (position + 1 == lastPosition) {
                //停止加载动画
                musicLibAdapter.notifyItemRangeChanged(position + 1, 1, "stopPlaying");
                //暂停歌曲
                iView.pause();
                lastPosition = -1;//适配器中

            } else {
                //改变加载动画动画
                musicLibAdapter.notifyItemRangeChanged(position + 1, 1, "playing");
                //停止加载动画
                musicLibAdapter.notifyItemRangeChanged(lastPosition, 1, "stopPlaying");

                //创建musicInfoBean
                MusicListBean.MusicBean musicBean = new MusicListBean.MusicBean(
                        musicList.get(position).getQqmusicId(), musicList.get(position).getMusicName(),
                        musicList.get(position).getMusicTime(), musicList.get(position).getSinger(),
                        musicList.get(position).getUrl(),
                        musicList.get(position).getPic(), musicList.get(position).getLrc());
                //保存到最近播放列表
                GlobalApplication.addRecentMusic(musicBean);
                //判断fragment是否为最近播放
                if (iView.type != TYPE_RECENT && iView.viewUserId == -1) {
                    // Switching to another row never takes the continuePlay path; the new song
                    // always goes through play.
                    iView.play(musicList.get(position), position);
                } else {
                    iView.play(musicList.get(position));
                }
                lastPosition = position + 1;
            }
        }
    }

    /**
     * Works the same toggle as musicPlay, but for another user's list. That list has no header, so
     * adapter positions equal data indices and play is always called with the song alone.
     */
    private void musicPlay_other(int position) throws IOException {
        //设置当前歌曲资源路径
        String path = musicList.get(position).getUrl();

        Log.e("lastPos", lastPosition + "," + position);
        //设置适配器中lastPosition=-1
        if (lastPosition == -1) {
            //改变加载动画动画
            musicLibAdapter.notifyItemRangeChanged(position, 1, "playing");
            //创建musicInfoBean
            MusicListBean.MusicBean musicBean = new MusicListBean.MusicBean(
                    musicList.get(position).getQqmusicId(), musicList.get(position).getMusicName(),
                    musicList.get(position).getMusicTime(), musicList.get(position).getSinger(),
                    musicList.get(position).getUrl(),
                    musicList.get(position).getPic(), musicList.get(position).getLrc());
            //保存到最近播放列表
            GlobalApplication.addRecentMusic(musicBean);
            //当前fragment播放类型为最近播放，在上一歌曲即是此歌曲，说明此歌曲属于之前从某一列表播放过，同时列表条目被删除，看看是否继续
            if (musicBean.getQqmusicId().equals(MusicPlayService.qqMusicId)) {
                iView.continuePlay();
            } else {
                iView.play(musicList.get(position));
            }

            lastPosition = position;
        } else {
            if (position == lastPosition) {
                //停止加载动画
                musicLibAdapter.notifyItemRangeChanged(position, 1, "stopPlaying");
                //暂停歌曲
                iView.pause();
                lastPosition = -1;//适配器中

            } else {
                //改变加载动画动画
                musicLibAdapter.notifyItemRangeChanged(position, 1, "playing");
                //停止加载动画
                musicLibAdapter.notifyItemRangeChanged(lastPosition, 1, "stopPlaying");

                //创建musicInfoBean
                MusicListBean.MusicBean musicBean = new MusicListBean.MusicBean(
                        musicList.get(position).getQqmusicId(), musicList.get(position).getMusicName(),
                        musicList.get(position).getMusicTime(), musicList.get(position).getSinger(),
                        musicList.get(position).getUrl(),
                        musicList.get(position).getPic(), musicList.get(position).getLrc());
                //保存到最近播放列表
                GlobalApplication.addRecentMusic(musicBean);
                iView.play(musicList.get(position));
                lastPosition = position;
            }
        }
    }

    //查找是否在
    private boolean findPosIsExist(int pos) {
        // Toggles pos in selectedList and returns its previous state: true when it was present and
        // has now been removed, false when it has now been added. Example: with [0, 3], pos 3
        // returns true and leaves [0], while pos 5 returns false and leaves [0, 5].
        for (int i = 0; i < selectedList.size(); i++) {
            // The Integer element is unboxed for this comparison, so values compare by number;
            // remove(i) then drops the entry by index, not by value.
            if (selectedList.get(i) == pos) {
                //存在移除
                selectedList.remove(i);
                return true;
            }
        }
        //不存在添加
        selectedList.add(pos);
        return false;
    }

    //全部中点 添加全部
    private void addAllSelected(boolean bool) {
        // Select-all clears selectedList and then fills it with every data index from 0 to size -
        // 1, so no index is listed twice; deselect-all just empties it.
        if (bool) {
            if (selectedList != null && selectedList.size() > 0)
                selectedList.clear();
            for (int i = 0; i < musicList.size(); i++) {
                selectedList.add(i);
            }
        } else {
            if (selectedList != null && selectedList.size() > 0)
                selectedList.clear();
        }
    }

    /**
     * headerLayout中点击事件的监听
     */
    private View.OnClickListener onHeadChildClickListener = new View.OnClickListener() {
        // Looks up the header views on each click. The header exists only for the own list, and
        // that list is the only one that registers this listener.
        @Override
        public void onClick(View view) {
            //获取headerLayout
            View mhead = musicLibAdapter.getHeaderLayout();
            LinearLayout ll_noChooseMore = mhead.findViewById(R.id.ll_noChooseMore);
            LinearLayout ll_chooseMore = mhead.findViewById(R.id.ll_chooseMore);
            LinearLayout ll_chooseAll = mhead.findViewById(R.id.ll_chooseAll);
            TextView tv_choose_finish = mhead.findViewById(R.id.tv_choose_finish);
            ImageView iv_chooose = mhead.findViewById(R.id.iv_chooseAll);
            switch (view.getId()) {
                case R.id.ll_chooseAll:
                    //全部全选
                    if (!isChooseAll) {
                        musicLibAdapter.setCurrentPos(-1);
                        musicLibAdapter.setChooseAll(true);
                        musicLibAdapter.notifyDataSetChanged();
                        iv_chooose.setImageResource(R.drawable.selected);
                        // selectedList is rebuilt to match the visual state, so batch actions act
                        // on every row.
                        addAllSelected(true);
                        isChooseAll = true;
                    } else {
                        musicLibAdapter.setChooseAll(false);
                        musicLibAdapter.notifyDataSetChanged();
                        iv_chooose.setImageResource(R.drawable.unselected);
                        addAllSelected(false);
                        isChooseAll = false;
                    }
                    break;

                // Entering multi-select swaps the header controls: the normal row and the
                // multi-select entry are hidden, and select-all and Done are shown. finishChoose
                // undoes each of these steps.
                case R.id.ll_chooseMore:
                    //进入多选模式
                    isChooseMore = true;
                    //展示底部选择
                    iView.showChooseMenu(true);
                    //设置多选样式
                    musicLibAdapter.setChooseMore(true);
                    musicLibAdapter.notifyDataSetChanged();
                    //点击文字进入多选
                    ll_noChooseMore.setVisibility(View.GONE);
                    ll_chooseMore.setVisibility(View.GONE);
                    ll_chooseAll.setVisibility(View.VISIBLE);
                    tv_choose_finish.setVisibility(View.VISIBLE);
                    break;

                case R.id.tv_choose_finish:
                    //点击完成
                    finishChoose();
                    break;
            }
        }
    };

    /**
     * Leaves multi-select. The header and adapter go back to normal mode and the bottom menu is
     * hidden. The flags and the selection are reset here.
     */
    private void finishChoose() {
        View mhead = musicLibAdapter.getHeaderLayout();
        LinearLayout ll_noChooseMore = mhead.findViewById(R.id.ll_noChooseMore);
        LinearLayout ll_chooseMore = mhead.findViewById(R.id.ll_chooseMore);
        LinearLayout ll_chooseAll = mhead.findViewById(R.id.ll_chooseAll);
        TextView tv_choose_finish = mhead.findViewById(R.id.tv_choose_finish);
        ImageView iv_chooose = mhead.findViewById(R.id.iv_chooseAll);
        //退出全选设置
        isChooseAll = false;
        //退出多选
        isChooseMore = false;
        // Each batch action reads selectedList, so stale indices would point at other rows once
        // the list changes.
        selectedList.clear();
        //恢复样式出
        musicLibAdapter.setChooseAll(false);
        iv_chooose.setImageResource(R.drawable.unselected);
        //点击完成
        ll_chooseAll.setVisibility(View.GONE);
        tv_choose_finish.setVisibility(View.GONE);
        ll_noChooseMore.setVisibility(View.VISIBLE);
        ll_chooseMore.setVisibility(View.VISIBLE);
        //隐藏底部选择
        iView.showChooseMenu(false);
        //还原多选样式
        musicLibAdapter.setChooseMore(false);
        musicLibAdapter.notifyDataSetChanged();
    }


    /**
     * 当没有播放的时候lastPosition==-1，正在播放时，可以导致多次切换歌曲，播放的歌曲与记录的lastPosition不相符
     * 导致lastPosition无法播放，即加载动画没显示
     */
    public void resetCurrentPosition() {
        // Brings lastPosition back in line with MusicPlayService after the list or playback has
        // changed. When nothing plays, the old row's animation is stopped and lastPosition becomes
        // -1.
        if (!MusicPlayService.isPlaying) {
            musicLibAdapter.notifyItemRangeChanged(lastPosition, 1, "stopPlaying");
            lastPosition = -1;
        } else {
            for (int i = 0; i < musicList.size(); i++) {

                // Every row whose song id matches the service's current id is checked. The loop
                // does not stop at a match, so with duplicate ids the last match ends up marked.
                if (MusicPlayService.qqMusicId.equals(musicList.get(i).getQqmusicId())) {
                    if (iView != null && iView.viewUserId == -1) {
                        // Own list rows are shifted by the header. Example: the service plays
                        // index 4 while lastPosition is 2, so adapter row 5 gets "playing", row 2
                        // gets "stopPlaying" and lastPosition becomes 5. If lastPosition is
                        // already 5, nothing is redrawn.
                        if (i + 1 != lastPosition) {
                            musicLibAdapter.notifyItemRangeChanged(i + 1, 1, "playing");
                            musicLibAdapter.notifyItemRangeChanged(lastPosition, 1, "stopPlaying");
                            lastPosition = i + 1;
                        }
                    } else {
                        // With no header, the raw index is the adapter position.
                        if (i != lastPosition) {
                            musicLibAdapter.notifyItemRangeChanged(i, 1, "playing");
                            musicLibAdapter.notifyItemRangeChanged(lastPosition, 1, "stopPlaying");
                            lastPosition = i;
                        }
                    }
                }
            }
        }
    }

    /**
     * 查询是否收藏
     */
    private void queryIsLike(final int position) {
        // The id is read now, so the request targets this song even if the list changes before the
        // response arrives.
        String qqmusicId = musicList.get(position).getQqmusicId();

        mModel.queryIsLike(qqmusicId, bindLifecycle(), new BaseModel.Callback<MusicListBean>() {
            @Override
            public void successInfo(MusicListBean musicListBean) {
                // Only a 1000 response updates isLike; otherwise it keeps the false set before
                // this call.
                if (musicListBean.getCode() == 1000) {
                    Log.e("isLike", String.valueOf(musicListBean.getData().getLike()));
                    if (musicListBean.getData().getLike() == 1) {
                        iView.isLike = true;
                    } else {
                        iView.isLike = false;
                    }
                }
                // The dialog opens on every outcome; after a failure it opens with the song shown
                // as not liked.
                iView.showDialog(iView.getActivity(), position);
            }

            @Override
            public void failInfo(String msg) {
                Log.e("collection", msg);
                iView.isLike = false;
                iView.showDialog(iView.getActivity(), position);
            }
        });
    }

    /**
     * 红心收藏
     */
    public void addFavorityMusic(int position) {
        // Only a 1000 response confirms with a toast and closes the dialog; other codes and
        // failures leave it open.
        MusicListBean.MusicBean musicBean = musicList.get(position);

        mModel.addFavoriteMusic(musicBean, bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {

            @Override
            public void successInfo(BaseHttpResult baseHttpResult) {
                if (baseHttpResult.getCode() == 1000) {
                    ToastUtils.show(iView.getActivity(), "喜欢成功", true);
                    iView.hideDialog();
                }
            }

            @Override
            public void failInfo(String error) {
                Log.e("favorite", error);
            }
        });
    }

    /**
     * 将单个或多个歌曲收藏到普通收藏音乐盒子
     *
     * @param position 传-1为多个
     */
    public void addGeneralCollection(final int position) {
        // -1 means the multi-select batch held in selectedList; any other value is a single data
        // index from the row dialog.
        if (position == -1) {
            if (selectedList == null || selectedList.size() <= 0) {
                ToastUtils.show(iView.getActivity(), "请选择");
                return;
            }
            // Sends one request per selected song, and each shows its own toast on success.
            // finishChoose runs right after the requests are sent, not when they answer; each
            // request already holds its song, so clearing selectedList does not change what is
            // collected.
            for (final int index : selectedList) {
                MusicListBean.MusicBean musicBean = musicList.get(index);

                mModel.addGeneralCollection(musicBean, bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {

                    @Override
                    public void successInfo(BaseHttpResult baseHttpResult) {
                        if (baseHttpResult.getCode() == 1000) {
                            ToastUtils.show(iView.getActivity(), "收藏成功", true);
                        }
                    }

                    @Override
                    public void failInfo(String error) {

                    }
                });
            }
            //取消显示选择
            finishChoose();
        } else {
            MusicListBean.MusicBean musicBean = musicList.get(position);

            mModel.addGeneralCollection(musicBean, bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {

                @Override
                public void successInfo(BaseHttpResult baseHttpResult) {
                    // The dialog closes only on a 1000 response.
                    if (baseHttpResult.getCode() == 1000) {
                        ToastUtils.show(iView.getActivity(), "收藏成功", true);
                        iView.hideDialog();
                    }
                }

                @Override
                public void failInfo(String error) {

                }
            });
        }

    }

    /**
     * 多个或单个歌曲删除
     *
     * @param position 图谱列表的位置或-1时为多选删除
     */
    public void musicDelete(final int position) {
        // Recent deletions change only local storage, while liked deletions also call the server.
        // In both cases, deleting the song the service is playing from this same list first calls
        // next(), with isNeedToPlayNext set to whether that song was playing.
        if (iView.type == TYPE_RECENT) {
            if (position == -1) {
                //多选删除
                List<MusicListBean.MusicBean> removeLists = new ArrayList<>();
                // Rows are gathered first and removed together afterwards, because removing by
                // index inside the loop would shift the remaining selected indices.
                for (int index : selectedList) {
                    //收集要删除的音乐列表
                    removeLists.add(musicList.get(index));
                    //如果删除的是当前正在播放的,处理MediaPlayer的播放问题
                    if (musicList.get(index).getQqmusicId().equals(MusicPlayService.qqMusicId)
                            && MusicPlayService.getWhichList() == TYPE_RECENT) {
                        if (MusicPlayService.isPlaying) {
                            //上面的歌是播放类型
                            MusicPlayService.isNeedToPlayNext = true;
                            //直接播放下一首
                            iView.next();
                        } else {
                            //上面的歌是暂停类型
                            MusicPlayService.isNeedToPlayNext = false;
                            //切换
                            iView.next();
                        }
                    }
                }
                // removeAll removes by equality, so any other entry equal to a removed song is
                // removed as well.
                musicList.removeAll(removeLists);

                //保存最近播放列表，或更新最近播放列表
                // Stored oldest first, as the player and addRecentMusic read it; shown newest first.
                List<MusicListBean.MusicBean> storedList = new ArrayList<>(musicList);
                Collections.reverse(storedList);
                Hawk.put("recent_musicList", storedList);
                //重新设置列表
                musicLibAdapter.setNewData(musicList);
                musicLibAdapter.notifyDataSetChanged();
                //关闭选择
                finishChoose();

                ToastUtils.show(iView.getActivity(), "删除成功", true);
            } else {
                //如果删除的是当前正在播放的,处理MediaPlayer的播放问题
                if (musicList.get(position).getQqmusicId().equals(MusicPlayService.qqMusicId)
                        && MusicPlayService.getWhichList() == TYPE_RECENT) {
                    if (MusicPlayService.isPlaying) {
                        //上面的歌是播放类型
                        MusicPlayService.isNeedToPlayNext = true;
                        //直接播放下一首
                        iView.next();
                    } else {
                        //上面的歌是暂停类型
                        MusicPlayService.isNeedToPlayNext = false;
                        //切换
                        iView.next();
                    }
                }

                // The row is removed locally right away; the recent list has no server copy.
                musicList.remove(position);

                //保存最近播放列表
                // Stored oldest first, as the player and addRecentMusic read it; shown newest first.
                List<MusicListBean.MusicBean> storedList = new ArrayList<>(musicList);
                Collections.reverse(storedList);
                Hawk.put("recent_musicList", storedList);
                //重新设置列表
                musicLibAdapter.setNewData(musicList);
                musicLibAdapter.notifyDataSetChanged();

                //关闭
                iView.hideDialog();

                ToastUtils.show(iView.getActivity(), "删除成功", true);
            }
        } else {
            // In the batch branch the rows disappear locally before the server is asked.
            if (position == -1) {
                List<MusicListBean.MusicBean> removeLists = new ArrayList<>();
                for (int index : selectedList) {
                    //收集要删除的音乐列表
                    removeLists.add(musicList.get(index));
                    //如果删除的是当前正在播放的,处理MediaPlayer的播放问题
                    if (musicList.get(index).getQqmusicId().equals(MusicPlayService.qqMusicId)
                            && MusicPlayService.getWhichList() == TYPE_FAVORITE) {
                        if (MusicPlayService.isPlaying) {
                            //上面的歌是播放类型
                            MusicPlayService.isNeedToPlayNext = true;
                            //直接播放下一首
                            iView.next();
                        } else {
                            //上面的歌是暂停类型
                            MusicPlayService.isNeedToPlayNext = false;
                            //切换
                            iView.next();
                        }
                    }
                }
                musicList.removeAll(removeLists);
                // The liked list is the play queue of list 1, played by row index.
                Hawk.put("favority_music_list", musicList);
                //重新设置列表
                musicLibAdapter.setNewData(musicList);
                musicLibAdapter.notifyDataSetChanged();

                //修改headerView的数量
                TextView tv_musicNum = musicLibAdapter.getHeaderLayout().findViewById(R.id.tv_music_num);
                tv_musicNum.setText(String.valueOf(musicList.size()));

                ToastUtils.show(iView.getActivity(), "删除成功", true);

                // One server delete is sent per removed song, after the local list and Hawk have
                // already been updated. The results are not checked, so a failed delete does not
                // restore the row.
                for (MusicListBean.MusicBean musicBean : removeLists) {
                    String qqmusicId = musicBean.getQqmusicId();

                    mModel.deleteFavoriteMusic(qqmusicId, bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {

                        @Override
                        public void successInfo(BaseHttpResult baseHttpResult) {
                            baseHttpResult.getCode();
                        }

                        @Override
                        public void failInfo(String error) {

                        }
                    });
                }
                //取消选择
                finishChoose();
            } else {
                //将目标从歌曲库删除
                if (musicList.get(position).getQqmusicId().equals(MusicPlayService.qqMusicId)
                        && MusicPlayService.getWhichList() == TYPE_FAVORITE) {
                    if (MusicPlayService.isPlaying) {
                        //上面的歌是播放类型
                        MusicPlayService.isNeedToPlayNext = true;
                        //直接播放下一首
                        iView.next();
                    } else {
                        //上面的歌是暂停类型
                        MusicPlayService.isNeedToPlayNext = false;
                        //切换
                        iView.next();
                    }
                }
                // Unlike the batch branch, the single row is removed only after the server answers
                // 1000, using the position captured at call time. next() has already run before
                // that answer.
                String qqmusicId = musicList.get(position).getQqmusicId();

                mModel.deleteFavoriteMusic(qqmusicId, bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {

                    @Override
                    public void successInfo(BaseHttpResult baseHttpResult) {
                        if (baseHttpResult.getCode() == 1000) {
                            //取消dialog
                            iView.hideDialog();
                            //重新设置列表
                            musicList.remove(position);
                            Hawk.put("favority_music_list", musicList);
                            musicLibAdapter.setNewData(musicList);
                            musicLibAdapter.notifyDataSetChanged();

                            //修改headerView的数量
                            TextView tv_musicNum = musicLibAdapter.getHeaderLayout().findViewById(R.id.tv_music_num);
                            tv_musicNum.setText(String.valueOf(musicList.size()));

                            ToastUtils.show(iView.getActivity(), "删除成功", true);
                        }
                    }

                    @Override
                    public void failInfo(String error) {

                    }
                });
            }
        }
    }

    /**
     * 下一首播放
     *
     * @param position 图谱中歌曲的位置
     */
    public void addNextPlay(int position) {
        //判断当前播放的是最近播放还是喜欢列表
        if (MusicPlayService.getWhichList() == TYPE_RECENT) {
            // Queues songs into the stored list that the service is playing from, not into the
            // shown list. Songs already present, compared with equals, are skipped, and a missing
            // stored list starts out empty.
            boolean isExist = false;
            //获取原 List<MusicListBean.MusicBean> musicList
            List<MusicListBean.MusicBean> recent_musicList = new ArrayList<>();
            int currentPos = 0;
            // currentPos is the index of the playing song in the stored recent list, or 0 when it
            // is not found. Songs are inserted at that index, so the playing song moves one place
            // later. Example: [A, B, C] with B playing gives currentPos 1, and adding X yields [A,
            // X, B, C].
            if (Hawk.get("recent_musicList") != null) {
                recent_musicList = Hawk.get("recent_musicList");
                for (int i = 0; i < recent_musicList.size(); i++) {
                    if (recent_musicList.get(i).getQqmusicId().equals(MusicPlayService.qqMusicId)) {
                        currentPos = i;
                        break;
                    }
                }
            }
            if (position != -1) {
                for (MusicListBean.MusicBean musicBean : recent_musicList) {
                    //添加到下一首：找到当前播放的歌曲，然后下一首添加到下一个位置
                    //判断是否存在
                    if (musicBean.equals(musicList.get(position))) {
                        isExist = true;
                        break;
                    }
                }


                //添加到最近播放列表
                if (!isExist) {
                    recent_musicList.add(currentPos, musicList.get(position));
                }

                iView.hideDialog();
            } else {
                for (int index : selectedList) {
                    isExist = false;

                    for (MusicListBean.MusicBean musicBean : recent_musicList) {
                        //判断是否存在
                        if (musicBean.equals(musicList.get(index))) {
                            isExist = true;
                            break;
                        }
                    }

                    //添加到最近播放列表
                    if (!isExist) {
                        // In a batch, each song goes to the same currentPos, so later selections
                        // end up before earlier ones.
                        recent_musicList.add(currentPos, musicList.get(index));
                    }
                }

                finishChoose();
            }

            Hawk.put("recent_musicList", recent_musicList);

            ToastUtils.show(iView.getActivity(), "添加成功", true);
        } else {
            boolean isExist = false;
            //获取原 List<MusicListBean.MusicBean> musicList
            List<MusicListBean.MusicBean> favority_music_list = new ArrayList<>();
            int currentPos = 0;
            if (Hawk.get("favority_music_list") != null) {
                favority_music_list = Hawk.get("favority_music_list");
                for (int i = 0; i < favority_music_list.size(); i++) {
                    if (favority_music_list.get(i).getQqmusicId().equals(MusicPlayService.qqMusicId)) {
                        // Here currentPos is the index after the playing song, or 0 if no song
                        // matches. Example: [A, B, C] with B playing gives 2, and adding X and
                        // then Y in one batch yields [A, B, Y, X, C].
                        currentPos = ++i;
                        break;
                    }
                }
            }

            if (position != -1) {
                for (MusicListBean.MusicBean musicBean : favority_music_list) {
                    //添加到下一首：找到当前播放的歌曲，然后下一首添加到下一个位置
                    //判断是否存在
                    if (musicBean.equals(musicList.get(position))) {
                        isExist = true;
                        break;
                    }
                }

                //添加到喜欢列表
                if (!isExist) {
                    favority_music_list.add(currentPos, musicList.get(position));
                }

                iView.hideDialog();
            } else {
                for (int index : selectedList) {
                    isExist = false;

                    for (MusicListBean.MusicBean musicBean : favority_music_list) {
                        //判断是否存在
                        if (musicBean.equals(musicList.get(index))) {
                            isExist = true;
                            break;
                        }
                    }

                    //添加到喜欢列表
                    if (!isExist) {
                        favority_music_list.add(currentPos, musicList.get(index));
                    }
                }

                finishChoose();
            }
            // The queue is written back even when every song already existed and nothing changed.
            Hawk.put("favority_music_list", favority_music_list);

            ToastUtils.show(iView.getActivity(), "添加成功", true);
        }

    }

    /**
     * 取消喜欢
     */
    public void deleteFavorite(final int position) {
        // The id is taken before the request; position is used again only in the own liked tab,
        // after a 1000 response.
        String qqmusicId = musicList.get(position).getQqmusicId();

        mModel.deleteFavoriteMusic(qqmusicId, bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {

            @Override
            public void successInfo(BaseHttpResult baseHttpResult) {
                // Codes other than 1000 and failures change nothing and leave the dialog open.
                if (baseHttpResult.getCode() == 1000) {
                    iView.hideDialog();
                    // The row is removed only when the user's own favorites tab is showing. In
                    // other tabs and in another user's liked list the song stays listed and only
                    // its liked state changes on the server.
                    if (iView.type == TYPE_FAVORITE && iView.viewUserId == -1) {
                        //从当前列表移除
                        musicList.remove(position);
                        Hawk.put("favority_music_list", musicList);
                        musicLibAdapter.setNewData(musicList);
                        musicLibAdapter.notifyDataSetChanged();
                    }

                    ToastUtils.show(iView.getActivity(), "取消喜欢", true);
                }
            }

            @Override
            public void failInfo(String error) {

            }
        });
    }

    /**
     * 监听加载
     */
    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        // Registered in initRecyclerView only for tabs other than the recent one.
        @Override
        public void onLoadMoreRequested() {
            // Each load-more request continues from the end_Id recorded by the last page.
            getFavoriteMusicList(end_Id);
        }
    };
}
