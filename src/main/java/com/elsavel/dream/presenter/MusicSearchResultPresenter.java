/*
 * Drives the music search results screen: it pages search results from MusicModel into a list
 * shared with MusicSearchResultAdapter, and turns row taps into either picking a song or playing
 * it. initRecyclerView must run before getResultList, because every callback writes through
 * musicSearchResultAdapter and its header. The adapter has one header row, so adapter positions
 * are data indices plus one; lastPosition holds an adapter position while choosePos holds a data
 * index. In pick mode a chosen song goes to Hawk under "choose_music" and the activity finishes
 * with RESULT_OK; otherwise taps play songs, and the more button leads to the favourite,
 * collection and next-play actions.
 */
package com.elsavel.dream.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elsavel.dream.GlobalApplication;
import com.elsavel.dream.R;
import com.elsavel.dream.adapter.MusicSearchResultAdapter;
import com.elsavel.dream.base.BaseHttpResult;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BasePresenter;
import com.elsavel.dream.entity.MusicListBean;
import com.elsavel.dream.entity.MusicSearchBean;
import com.elsavel.dream.model.MusicModel;
import com.elsavel.dream.service.MusicPlayService;
import com.elsavel.dream.ui_lib.LoadFooterView;
import com.elsavel.dream.utils.ToastUtils;
import com.elsavel.dream.view.activity.MusicDiscActivity;
import com.elsavel.dream.view.activity.MusicSearchResultActivity;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicSearchResultPresenter extends BasePresenter<MusicSearchResultActivity, MusicModel> {

    /**
     * Handed to the adapter by reference, so getResultList only appends and notifies; indices into
     * it are data indices, one less than adapter positions.
     */
    private List<MusicSearchBean.SearchBean> searchBeans = new ArrayList<>();

    private MusicSearchResultAdapter musicSearchResultAdapter;

    /**
     * Data index of the picked song in pick mode; it starts at 0, so the header's finish button
     * picks the first result if no row was tapped.
     */
    private int choosePos;

    /**
     * Page number sent to searchMusic; it starts at 1 and rises by one only after a page answered
     * with code 200, so a failed page is asked for again on the next load-more request.
     */
    private int offset = 1;

    public MusicSearchResultPresenter(MusicSearchResultActivity iView, MusicModel mModel) {
        super(iView, mModel);
    }

    /**
     * Builds the adapter over searchBeans, adds the header and wires the listeners; the load-more
     * listener calls getResultList with iView.keyTag to fetch later pages.
     */
    public void initRecyclerView(RecyclerView recyclerView) {
        musicSearchResultAdapter = new MusicSearchResultAdapter(R.layout.item_music, searchBeans);
        musicSearchResultAdapter.setIsAddDream(iView.isAddDream);
        musicSearchResultAdapter.setHeaderView(getHeaderView());
        recyclerView.setLayoutManager(new LinearLayoutManager(iView));
        musicSearchResultAdapter.setOnItemChildClickListener(onItemChildClickListener);
        musicSearchResultAdapter.setOnItemClickListener(onItemClickListener);
        musicSearchResultAdapter.setOnLoadMoreListener(loadMoreListener, recyclerView);
        musicSearchResultAdapter.setLoadMoreView(new LoadFooterView());
        recyclerView.setAdapter(musicSearchResultAdapter);
    }

    /**
     * Inflates the header that shows the result count; getResultList later finds tv_music_num
     * inside it.
     */
    private View getHeaderView() {
        View headerView = LayoutInflater.from(iView).inflate(R.layout.header_musiclib, null);
        TextView tv_result = headerView.findViewById(R.id.tv_result);
        tv_result.setText("结果");
        headerView.findViewById(R.id.ll_chooseMore).setVisibility(View.GONE);
        // The finish button is wired only in pick mode (isAddDream == 1). With no result loaded
        // it does nothing.
        if (iView.isAddDream == 1) {
            headerView.findViewById(R.id.tv_choose_finish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchBeans.isEmpty()) return;
                    // The search item is copied field by field into a MusicBean, the same shape
                    // the recent and favourite lists use.
                    Hawk.put("choose_music", new MusicListBean.MusicBean(
                            searchBeans.get(choosePos).getId(),
                            searchBeans.get(choosePos).getName(),
                            searchBeans.get(choosePos).getTime(),
                            searchBeans.get(choosePos).getSinger(),
                            searchBeans.get(choosePos).getUrl(),
                            searchBeans.get(choosePos).getPic(),
                            searchBeans.get(choosePos).getLrc()));
                    iView.setResult(Activity.RESULT_OK);
                    iView.finish();
                }
            });
        }
        return headerView;
    }

    /**
     * Adapter position (data index + 1) of the row shown as playing, or -1 when none is.
     */
    private int lastPosition = -1;

    /**
     * Toggles playback for data index position and sends "playing" or "stopPlaying" payloads so
     * only those rows rebind. Nothing playing: this song starts. Same row again: it pauses and
     * lastPosition resets to -1. Another row: it is marked, the old row unmarked, and it plays.
     * Example: lastPosition 3 (data index 2), tap data index 5: row 6 gets "playing", row 3 gets
     * "stopPlaying", lastPosition becomes 6.
     */
    private void musicPlay(int position) throws IOException {
        if (lastPosition == -1) {
            musicSearchResultAdapter.notifyItemRangeChanged(position + 1, 1, "playing");
            // Each song that starts is added to the app's recent music before play() is called.
            GlobalApplication.addRecentMusic(new MusicListBean.MusicBean(
                    searchBeans.get(position).getId(),
                    searchBeans.get(position).getName(),
                    searchBeans.get(position).getTime(),
                    searchBeans.get(position).getSinger(),
                    searchBeans.get(position).getUrl(),
                    searchBeans.get(position).getPic(),
                    searchBeans.get(position).getLrc()));
            iView.play();
            lastPosition = position + 1;
        } else {
            // Compared in adapter positions, hence the +1.
            if (position + 1 == lastPosition) {
                musicSearchResultAdapter.notifyItemRangeChanged(position + 1, 1, "stopPlaying");
                iView.pause();
                lastPosition = -1;
            } else {
                musicSearchResultAdapter.notifyItemRangeChanged(position + 1, 1, "playing");
                musicSearchResultAdapter.notifyItemRangeChanged(lastPosition, 1, "stopPlaying");
                GlobalApplication.addRecentMusic(new MusicListBean.MusicBean(
                        searchBeans.get(position).getId(),
                        searchBeans.get(position).getName(),
                        searchBeans.get(position).getTime(),
                        searchBeans.get(position).getSinger(),
                        searchBeans.get(position).getUrl(),
                        searchBeans.get(position).getPic(),
                        searchBeans.get(position).getLrc()));
                iView.play();
                lastPosition = position + 1;
            }
        }
    }

    private BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // In pick mode a tap picks the song and closes the screen without playing anything.
            if (iView.isAddDream == 1) {
                choosePos = position;
                // The adapter marks the pick by adapter position, hence +1, and every row is
                // redrawn to move the mark.
                musicSearchResultAdapter.setChoosePos(position + 1);
                musicSearchResultAdapter.notifyDataSetChanged();
                Hawk.put("choose_music", new MusicListBean.MusicBean(
                        searchBeans.get(choosePos).getId(),
                        searchBeans.get(choosePos).getName(),
                        searchBeans.get(choosePos).getTime(),
                        searchBeans.get(choosePos).getSinger(),
                        searchBeans.get(choosePos).getUrl(),
                        searchBeans.get(choosePos).getPic(),
                        searchBeans.get(choosePos).getLrc()));
                iView.setResult(Activity.RESULT_OK);
                iView.finish();
                return;
            }
            // musicPlay toggles, so it is skipped for the row already playing to keep the tap from
            // pausing it; the disc screen opens in either case.
            if (lastPosition != position + 1) {
                try {
                    musicPlay(position);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            iView.startActivity(new Intent(iView, MusicDiscActivity.class));
        }
    };
    private BaseQuickAdapter.OnItemChildClickListener onItemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // The play button toggles playback; the more button first asks whether the song is
            // liked, and queryIsLike then shows the dialog.
            switch (view.getId()) {
                case R.id.cv_musiclib_play:
                    try {
                        musicPlay(position);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.iv_moreOpera:
                    queryIsLike(position);
                    break;
            }
        }
    };

    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            getResultList(iView.keyTag);
        }
    };

    /**
     * Fetches the page at offset for keyword and appends it; used for the first load and, through
     * the load-more listener, for every later page.
     */
    public void getResultList(String keyword) {
        mModel.searchMusic(keyword, offset, bindLifecycle(), new BaseModel.Callback<MusicSearchBean>() {
            @Override
            public void successInfo(MusicSearchBean bean) {
                // Search results treat 200 as success, while the other calls here use 1000. Other
                // codes leave offset and the list unchanged, and end the loading row as failed.
                if (bean.getCode() == 200) {
                    searchBeans.addAll(bean.getData());
                    musicSearchResultAdapter.notifyDataSetChanged();
                    View headerLayout = musicSearchResultAdapter.getHeaderLayout();
                    TextView tv_music_num = headerLayout.findViewById(R.id.tv_music_num);
                    // Shows the total number loaded so far, not the size of this page.
                    tv_music_num.setText(String.valueOf(searchBeans.size()));
                    // After the first page, load-more is turned off when the results do not fill
                    // the screen, so a short single page does not trigger further requests.
                    if (offset == 1) musicSearchResultAdapter.disableLoadMoreIfNotFullPage();
                    offset++;
                    // An empty page is the last one.
                    if (bean.getData().isEmpty()) musicSearchResultAdapter.loadMoreEnd(true);
                    else musicSearchResultAdapter.loadMoreComplete();
                } else {
                    musicSearchResultAdapter.loadMoreFail();
                }
            }

            @Override
            public void failInfo(String errorInfo) {
                musicSearchResultAdapter.loadMoreFail();
            }
        });
    }

    /**
     * 收藏的音乐、查看是否点过喜欢
     */
    private void queryIsLike(final int position) {
        // The dialog is shown on every answer; a code other than 1000 leaves iView.isLike as the
        // previous query left it, while a failed request sets it false.
        String musicId = searchBeans.get(position).getId();
        mModel.queryIsLike(musicId, bindLifecycle(), new BaseModel.Callback<MusicListBean>() {
            @Override
            public void successInfo(MusicListBean bean) {
                if (bean.getCode() == 1000) {
                    iView.isLike = bean.getData().getLike() == 1;
                }
                iView.showDialog(iView, position);
            }

            @Override
            public void failInfo(String errorInfo) {
                iView.isLike = false;
                iView.showDialog(iView, position);
            }
        });
    }

    /**
     * Adds the song to the favourites; the dialog closes and the toast shows only for code 1000,
     * other codes do nothing and failures are only logged.
     */
    public void addFavorityMusic(int position) {
        Log.e("lrc", searchBeans.get(position).getLrc());
        MusicListBean.MusicBean musicBean = new MusicListBean.MusicBean(
                searchBeans.get(position).getId(),
                searchBeans.get(position).getName(),
                searchBeans.get(position).getTime(),
                searchBeans.get(position).getSinger(),
                searchBeans.get(position).getUrl(),
                searchBeans.get(position).getPic(),
                searchBeans.get(position).getLrc());
        mModel.addFavoriteMusic(musicBean, bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {
            @Override
            public void successInfo(BaseHttpResult bean) {
                if (bean.getCode() == 1000) {
                    iView.hideDialog();
                    ToastUtils.show(iView, "喜欢成功", true);
                }
            }

            @Override
            public void failInfo(String errorInfo) {
                Log.e("favorite", errorInfo);
            }
        });
    }

    /**
     * Same flow as addFavorityMusic but for the general collection; failures are ignored.
     */
    public void addGeneralCollection(int position) {
        MusicListBean.MusicBean musicBean = new MusicListBean.MusicBean(
                searchBeans.get(position).getId(),
                searchBeans.get(position).getName(),
                searchBeans.get(position).getTime(),
                searchBeans.get(position).getSinger(),
                searchBeans.get(position).getUrl(),
                searchBeans.get(position).getPic(),
                searchBeans.get(position).getLrc());
        mModel.addGeneralCollection(musicBean, bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {
            @Override
            public void successInfo(BaseHttpResult bean) {
                if (bean.getCode() == 1000) {
                    ToastUtils.show(iView, "收藏成功", true);
                    iView.hideDialog();
                }
            }

            @Override
            public void failInfo(String errorInfo) {

            }
        });
    }

    /**
     * Inserts the song near the one now playing in the list the play service is using: the recent
     * list when getWhichList() is 0, the favourite list otherwise. If the current song is not
     * found, index stays 0 and the song goes to the front.
     */
    public void addNextPlay(int position) throws IOException {
        int which = MusicPlayService.getWhichList();
        List<MusicListBean.MusicBean> list;
        MusicListBean.MusicBean musicBean;
        int index = 0;
        boolean isIn = false;
        if (which == 0) {
            //最近
            list = new ArrayList<>();
            if (Hawk.get("recent_musicList") != null) {
                list = Hawk.get("recent_musicList");
                for (int i = 0; i < list.size(); i++) {
                    // Finds the playing song by qqMusicId.
                    if (list.get(i).getQqmusicId().equals(MusicPlayService.qqMusicId)) {
                        index = i;
                        break;
                    }
                }
            }
            musicBean = new MusicListBean.MusicBean(
                    searchBeans.get(position).getId(),
                    searchBeans.get(position).getName(),
                    searchBeans.get(position).getTime(),
                    searchBeans.get(position).getSinger(),
                    searchBeans.get(position).getUrl(),
                    searchBeans.get(position).getPic(),
                    searchBeans.get(position).getLrc());
            // A song equal to one already in the list is not added again, though the list is still
            // saved and the toast still shown.
            for (MusicListBean.MusicBean mb : list) {
                if (mb.equals(musicBean)) {
                    isIn = true;
                    break;
                }
            }
            if (!isIn) {
                // Recent list [A, B, C] with B playing: index 1, giving [A, new, B, C].
                list.add(index, musicBean);
            }
            Hawk.put("recent_musicList", list);
            iView.hideDialog();
            ToastUtils.show(iView, "添加成功", true);
        } else {
            //收藏
            list = new ArrayList<>();
            if (Hawk.get("favority_music_list") != null) {
                list = Hawk.get("favority_music_list");
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getQqmusicId().equals(MusicPlayService.qqMusicId)) {
                        // Here the index is one past the playing song: favourites [A, B, C] with B
                        // playing gives index 2 and [A, B, new, C].
                        index = i + 1;
                        break;
                    }
                }
            }
            musicBean = new MusicListBean.MusicBean(
                    searchBeans.get(position).getId(),
                    searchBeans.get(position).getName(),
                    searchBeans.get(position).getTime(),
                    searchBeans.get(position).getSinger(),
                    searchBeans.get(position).getUrl(),
                    searchBeans.get(position).getPic(),
                    searchBeans.get(position).getLrc());
            for (MusicListBean.MusicBean mb : list) {
                if (mb.equals(musicBean)) {
                    isIn = true;
                    break;
                }
            }
            if (!isIn) {
                list.add(index, musicBean);
            }
            Hawk.put("favority_music_list", list);
            iView.hideDialog();
            ToastUtils.show(iView, "添加成功", true);
        }
    }

}
