/*
 * Shows music search results for a keyword passed in the launching intent, and offers a bottom
 * menu per track for next-play, collection and favorite actions. initView reads the keyword and
 * the isAddDream flag, has the presenter set up the list and binds MusicPlayService; initData then
 * asks the presenter to load results for that keyword. The presenter calls back into showDialog,
 * hideDialog, play, pause and stop, which drive the dialog and the bound service. When isAddDream
 * is 1, a new search is started for a result, and a RESULT_OK from it is passed up while this
 * screen closes.
 */
package com.elsavel.dream.view.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseActivity;
import com.elsavel.dream.model.MusicModel;
import com.elsavel.dream.presenter.MusicSearchResultPresenter;
import com.elsavel.dream.service.MusicPlayService;

import java.io.IOException;

public class MusicSearchResultActivity extends BaseActivity<MusicSearchResultPresenter> {
    @BindView(R.id.tv_keytag)
    TextView tv_keytag;
    @BindView(R.id.rl_music_search)
    RelativeLayout rl_musicSearch;
    @BindView(R.id.rv_music_search_result)
    RecyclerView rv_musicSearchResult;
    @BindView(R.id.tv_music_title)
    TextView tv_musicTitle;
    @BindView(R.id.iv_music_back)
    ImageView iv_musicBack;

    public String keyTag;
    /**
     * 1 marks the add-dream flow; any other value, including the default 0, is a plain search.
     */
    public int isAddDream = 0;
    private Dialog musicLibDialog;
    /**
     * Read when showDialog builds the menu: true shows the filled heart and makes the favorite row
     * unclickable.
     */
    public boolean isLike = false;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service reference exists only after this callback runs; until then
            // musicPlayService is null, so play, pause and stop need the binding to have connected
            // first.
            musicPlayService = ((MusicPlayService.MusicBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private MusicPlayService musicPlayService;

    @Override
    protected MusicSearchResultPresenter loadPresenter() {
        return new MusicSearchResultPresenter(this, new MusicModel());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_search_result;
    }

    @Override
    protected void initView() {
        if (getIntent() != null) {
            // Both values are read before the lines below, because tv_keytag shows the keyword and
            // initData later searches with it.
            keyTag = getIntent().getExtras().getString("keyword");
            isAddDream = getIntent().getIntExtra("isAddDream", 0);
        }
        tv_keytag.setText(keyTag);
        tv_musicTitle.setText("搜索音乐");
        mPresenter.initRecyclerView(rv_musicSearchResult);
        // BIND_AUTO_CREATE creates the service if it is not running; onDestroy undoes this
        // binding.
        bindService();
    }

    @Override
    protected void initData() {
        mPresenter.getResultList(keyTag);
    }


    @Override
    protected void initListener() {

    }

    @OnClick({R.id.rl_music_search, R.id.iv_music_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_music_search:
                Intent intent = new Intent(this, MusicSearchActivity.class);
                intent.putExtra("isAddDream", isAddDream);
                // In the add-dream flow this screen stays below the new search so onActivityResult
                // can relay its outcome; otherwise this screen closes first and the new search
                // takes its place.
                if(isAddDream == 1){
                    startActivityForResult(intent,340);
                }else{
                    finish();
                    startActivity(intent);
                }
                break;
            case R.id.iv_music_back:
                finish();
                break;
        }
    }

    /**
     * Builds a fresh dialog on each call, stretched to the full screen width and anchored to the
     * bottom, with the delete row always hidden. The tapped row passes position on to the matching
     * presenter call.
     */
    public void showDialog(Context context, int position) {
        musicLibDialog = new Dialog(context, R.style.dialog_all);
        View child = LayoutInflater.from(this).inflate(R.layout.dialog_musiclib, null);
        musicLibDialog.setContentView(child);
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        layoutParams.width = metrics.widthPixels;
        child.setLayoutParams(layoutParams);
        musicLibDialog.getWindow().setGravity(Gravity.BOTTOM);
        musicLibDialog.getWindow().setWindowAnimations(R.style.Dialog_Animation);
        child.findViewById(R.id.ll_delete).setVisibility(View.GONE);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_nextPlay:
                        try {
                            addNextPlay(position);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.ll_collection:
                        musicCollection(position);
                        break;
                    case R.id.ll_favorite:
                        musicFaorite(position);
                        break;
                }
            }
        };
        child.findViewById(R.id.ll_nextPlay).setOnClickListener(listener);
        child.findViewById(R.id.ll_collection).setOnClickListener(listener);
        child.findViewById(R.id.ll_favorite).setOnClickListener(listener);
        // isLike has to be set before this call; it only affects the dialog being built now.
        if(isLike){
            ImageView isLikeView = child.findViewById(R.id.iv_music_isLike);
            isLikeView.setImageResource(R.drawable.heart);
            child.findViewById(R.id.ll_favorite).setClickable(false);
        }else{
            ImageView isLikeView = child.findViewById(R.id.iv_music_isLike);
            isLikeView.setImageResource(R.drawable.music_not_like);
            child.findViewById(R.id.ll_favorite).setClickable(true);
        }
        musicLibDialog.show();
    }

    public void hideDialog() {
        // Each showDialog() builds a new one, so this one is dismissed.
        musicLibDialog.dismiss();
    }

    private void musicFaorite(int position) {
        mPresenter.addFavorityMusic(position);
        // Changes the icon at once in the open dialog; the row's clickable state stays as it was
        // set when the dialog was built.
        ImageView isLikeView = musicLibDialog.findViewById(R.id.iv_music_isLike);
        isLikeView.setImageResource(R.drawable.heart);
    }

    private void musicCollection(int position) {
        mPresenter.addGeneralCollection(position);
    }

    private void addNextPlay(int position) throws IOException {
        mPresenter.addNextPlay(position);
    }

    private void bindService() {
        Intent intent = new Intent(this, MusicPlayService.class);
        bindService(intent, connection, BIND_AUTO_CREATE);
    }

    public void play() throws IOException {
        // Both settings are made on the service before play() so they are in place when playback
        // starts.
        MusicPlayService.isNeedtoInitData = true;
        musicPlayService.setWhichList(0);
        musicPlayService.play();
    }

    public void pause() {
        musicPlayService.pause();
    }

    public void stop() {
        musicPlayService.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(connection);
    }

    @Override
    public boolean isActive() {
        // Always reports false to the base class.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 340, started from the search bar click, is handled; on RESULT_OK the same
        // result is set here and this screen closes, so the OK travels back to whichever screen
        // started this one.
        if(requestCode == 340){
            if(resultCode == RESULT_OK){
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
