/*
 * Drives the collected-music list: it loads the user's collections page by page into
 * collectClients and turns row taps into play, pause and continue calls on the fragment.
 * lastPosition holds the row shown as playing, or -1 for none; musicPlay moves it and sends
 * "playing" and "stopPlaying" payloads so only the affected rows rebind. resetPlayPosition
 * recomputes lastPosition from MusicPlayService.qqMusicId and redraws every row. initRecyclerView
 * must run before getCollectList or musicPlay, since both use the adapter it creates.
 */
package com.elsavel.dream.presenter;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elsavel.dream.GlobalApplication;
import com.elsavel.dream.R;
import com.elsavel.dream.adapter.GenernalCollectAdapter;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BasePresenter;
import com.elsavel.dream.entity.CollectionClientBean;
import com.elsavel.dream.entity.MusicListBean;
import com.elsavel.dream.model.GenernalCollectModel;
import com.elsavel.dream.service.MusicPlayService;
import com.elsavel.dream.view.activity.MusicDiscActivity;
import com.elsavel.dream.view.fragment.GenernalCollectFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GenernalCollectPresenter extends BasePresenter<GenernalCollectFragment,GenernalCollectModel>  {
    /**
     * The same list is given to the adapter and to setNewData, so edits here are what the rows
     * show.
     */
    private List<CollectionClientBean.Data.CollectClient> collectClients = new ArrayList<>();
    private long endId;
    private GenernalCollectAdapter genernalCollectAdapter;
    /**
     * Index into collectClients of the row shown as playing; -1 when none is.
     */
    private int lastPosition = -1;

    public GenernalCollectPresenter(GenernalCollectFragment iView, GenernalCollectModel iModel) {
        super(iView,iModel);
    }

    public void initRecyclerView(RecyclerView recyclerView) {
        genernalCollectAdapter = new GenernalCollectAdapter(R.layout.item_genernal_collect, collectClients);
        recyclerView.setAdapter(genernalCollectAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(iView.getContext()));
        // The adapter's load-more stays off; paging is driven through iView.trlCollect.
        genernalCollectAdapter.setEnableLoadMore(false);
        genernalCollectAdapter.setOnItemChildClickListener(onItemChildClickListener);
        genernalCollectAdapter.setOnItemClickListener(onItemClickListener);
    }

    private BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            switch (view.getId()) {
                case R.id.cv_music_collect://点击播放按钮
                    try {
                        musicPlay(position);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.ll_music_info://点击音乐信息
                    // When this row is already the playing one, musicPlay is skipped because it
                    // would pause it. For example, with row 3 playing, tapping row 3's info just
                    // opens MusicDiscActivity, while tapping row 5's info first switches playback
                    // to row 5.
                    if (position != lastPosition) {
                        try {
                            musicPlay(position);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    iView.getActivity().startActivity(new Intent(iView.getActivity(), MusicDiscActivity.class));
                    break;
            }
        }
    };

    private BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        }
    };

    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
        }
    };

    public void getCollectList(final long end_id) {
        if (mModel!=null&&iView!=null){
            // An end_id of 0 or below means a pull-to-refresh; any higher value means load-more
            // from that id.
            mModel.getCollectList(end_id, bindLifecycle(), new BaseModel.Callback<CollectionClientBean>() {//获取用户收藏列表
                @Override
                public void successInfo(CollectionClientBean response) {
                    // The refresh indicator stops before the code is checked, so every successful
                    // response stops it.
                    iView.setRefreshing(false);
                    if (response.getCode() == 1000) {
                        // An empty page returns early: it ends the load-more, and a refresh
                        // (end_id of 0 or below) empties the list.
                        if (response.getData().getCollectClientList().size() <= 0){
                            if (end_id <= 0) {
                                collectClients.clear();
                                genernalCollectAdapter.notifyDataSetChanged();
                            }
                            iView.trlCollect.finishLoadmore();
                            return;
                        }
                        if (end_id <=0) { //下拉刷新时清除数据再加数据
                            collectClients.clear();
                            collectClients.addAll(response.getData().getCollectClientList());
                            genernalCollectAdapter.setNewData(collectClients);
                            genernalCollectAdapter.notifyDataSetChanged();

                        } else { //上拉加载更多时直接添加数据
                            // Load-more appends to the existing rows; setNewData receives the same
                            // list again.
                            collectClients.addAll(response.getData().getCollectClientList());
                            genernalCollectAdapter.setNewData(collectClients);
                            genernalCollectAdapter.notifyDataSetChanged();
                        }

                        iView.trlCollect.finishLoadmore();
                        // After a refresh load-more is switched off; after a load-more it is left
                        // as it was.
                        if (end_id <=0) {
                            iView.trlCollect.setEnableLoadmore(false);
                        }
                    }
                }
                @Override
                public void failInfo(String msg) {
                    iView.setRefreshing(false);
                }
            });
        }

    }

    /**
     * 音乐播放、暂停
     *
     * @param position
     */
    private void musicPlay(int position) throws IOException {
        // The position indexes collectClients directly, which matches the adapter because both
        // share the list.
        CollectionClientBean.Data.CollectClient collectClient = collectClients.get(position);
        // Three cases follow: nothing marked playing, the playing row tapped again (pause), or a
        // different row tapped while one plays.
        if(lastPosition == -1){//第一次点击，记录播放的位置
            genernalCollectAdapter.notifyItemRangeChanged(position, 1, "playing");
            //判断是否属于同一首歌
            if (collectClient.getCollect().getQqmusicId().equals(MusicPlayService.qqMusicId)) {//属于
                iView.continuePlay();//直接继续播放
            } else {
                // The song is recorded as a MusicBean in GlobalApplication's recent music before
                // the fragment is asked to play.
                GlobalApplication.addRecentMusic(new MusicListBean.MusicBean(collectClient.getCollect().getQqmusicId(),
                        collectClient.getCollect().getMusicName(),collectClient.getCollect().getMusicTime(),
                        collectClient.getCollect().getSinger(), collectClient.getCollect().getUrl(),
                        collectClient.getCollect().getPic(),collectClient.getCollect().getLrc()));
                iView.play();
            }
            lastPosition = position;
        }else if(position == lastPosition ){//播放或暂停的是同一个item
            // Tapping the playing row pauses it and clears the mark, so the next tap takes the
            // first branch.
            genernalCollectAdapter.notifyItemRangeChanged(position, 1, "stopPlaying");
            iView.pause();
            lastPosition = -1;
        }else{//别的item播放了。先变回初始状态（已经被回收的或者正在显示的，播放吧！）
            // Unlike the first branch, this one does no same-song check and always calls play. For
            // example, with row 2 playing, tapping row 5 marks 5 playing, unmarks 2 and sets
            // lastPosition to 5.
            genernalCollectAdapter.notifyItemRangeChanged(position, 1, "playing");
            genernalCollectAdapter.notifyItemRangeChanged(lastPosition,1, "stopPlaying");
            GlobalApplication.addRecentMusic(new MusicListBean.MusicBean(collectClient.getCollect().getQqmusicId(),
                    collectClient.getCollect().getMusicName(),collectClient.getCollect().getMusicTime(),
                    collectClient.getCollect().getSinger(), collectClient.getCollect().getUrl(),
                    collectClient.getCollect().getPic(),collectClient.getCollect().getLrc()));
            iView.play();
            lastPosition = position;
        }
    }

    public void resetPlayPosition(){
        // When the service has no current song id, lastPosition and the rows are left untouched.
        if(MusicPlayService.qqMusicId!=null){
            resetLastPosition();
            // Every row is redrawn because both the old and the new playing rows may have changed.
            genernalCollectAdapter.notifyDataSetChanged();
        }
    }
    /**
     * 根据当前播放的歌曲找出播放位置
     */
    public void resetLastPosition() {
        // The first row whose song matches the service's current one becomes lastPosition. With no
        // match, no row is playing: -1.
        for(int i=0;i<collectClients.size();i++){
            // Rows with no song id are skipped, so they never become the playing row.
            if(collectClients.get(i).getCollect().getQqmusicId()!=null&&
                    collectClients.get(i).getCollect().getQqmusicId().equals(MusicPlayService.qqMusicId)){
                lastPosition = i;
                return;
            }
        }
        lastPosition = -1;
    }

}
