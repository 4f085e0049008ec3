/*
 * Runs the full-screen player: it loads a saved song list, hands it to the disc view and binds to
 * the playback service. The disc view reports song, picture and play-state changes through the
 * IPlayInfo callbacks. onMusicChanged routes each state to a method that drives the service and
 * starts or stops a one-second Handler loop that mirrors the playback position into the seek bar.
 * Local broadcasts from the service (next song, completed, started) flow back into the disc view.
 * Cover pictures are downloaded and blurred on a worker thread, then applied to the animated
 * background on the UI thread. Play mode, playing flag and current position are shared through
 * static members of MusicPlayService.
 */
package com.elsavel.dream.view.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseActivity;
import com.elsavel.dream.entity.MusicListBean;
import com.elsavel.dream.model.MusicModel;
import com.elsavel.dream.presenter.MusicDiscpresenter;
import com.elsavel.dream.service.MusicPlayService;
import com.elsavel.dream.ui_lib.MusicBgAnimationView;
import com.elsavel.dream.ui_lib.MusicDiscView;
import com.elsavel.dream.utils.DiscUtils;
import com.elsavel.dream.utils.FastBlurUtil;
import com.elsavel.dream.utils.ShareUtils;
import com.elsavel.dream.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;

public class MusicDiscActivity extends BaseActivity<MusicDiscpresenter> implements MusicDiscView.IPlayInfo {


    @BindView(R.id.iv_music_back)
    ImageView iv_music_back;
    @BindView(R.id.rootLayout)
    MusicBgAnimationView rootView;
    @BindView(R.id.iv_music_mode)
    ImageView iv_music_mode;
    @BindView(R.id.iv_music_Like)
    ImageView iv_music_like;
    @BindView(R.id.tv_music_name)
    TextView tv_music_name;
    @BindView(R.id.tv_singer)
    TextView tv_singer;
    @BindView(R.id.music_disc)
    MusicDiscView musicDiscView;
    @BindView(R.id.iv_last_one)
    ImageView iv_last_one;
    @BindView(R.id.iv_play)
    ImageView iv_play;
    @BindView(R.id.iv_next_one)
    ImageView iv_next_one;

    @BindView(R.id.iv_share)
    ImageView iv_share;
    @BindView(R.id.musicSeekBar)
    SeekBar musicSeekBar;
    @BindView(R.id.tvCurrentTime)
    TextView tvCurrentTime;
    @BindView(R.id.tvTotalTime)
    TextView tvTotalTime;
    /**
     * Registered in onResume and unregistered in onPause, so service broadcasts reach this screen
     * only while it is in the foreground.
     */
    private MusicReceiver musicReceiver = new MusicReceiver();
    /**
     * Null until onServiceConnected runs; methods that call it directly (seekTo, changePlayMode,
     * play, pause, continuePlay and the ticker) rely on the binding having completed first.
     */
    private MusicPlayService musicPlayService;
    /**
     * Stays null when the chosen Hawk key holds no list; the like, share and info callbacks index
     * or iterate it without a null check.
     */
    private List<MusicListBean.MusicBean> musicBeans;




    /**
     * Each message copies the service's position into the seek bar and time label, then schedules
     * the next message, forming a one-second loop that runs until stopUpdateSeekBarProgree removes
     * message 0.
     */
    @SuppressLint("HandlerLeak")
    private Handler mMusicHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            musicSeekBar.setProgress(musicPlayService.getSeekbarPos());
            tvCurrentTime.setText(duration2Time(musicSeekBar.getProgress()));
            startUpdateSeekBarProgress();
        }
    };
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            musicPlayService = ((MusicPlayService.MusicBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    /**
     * Mirrors the heart icon for the current song; onMusicInfoChanged resets it to false and
     * setLike or the like button flips it.
     */
    private boolean isLike = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_play;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected MusicDiscpresenter loadPresenter() {
        return new MusicDiscpresenter(this,new MusicModel());
    }

    @Override
    protected void initView() {
        makeStatusBarTransparent();

        //绑定服务
        bindService();

        //初始化歌曲数据
        initMusicList();

        // The saved mode defaults to 0. Any value that matches neither TYPE_SEQUENCE nor
        // TYPE_RANDOM falls through to single-song mode, and the choice is copied into the static
        // playType that changePlayMode later cycles.
        int playType  = Hawk.get("music_play_type", 0);
        if(playType == MusicPlayService.TYPE_SEQUENCE){
            iv_music_mode.setImageResource(R.drawable.loop_list);
            MusicPlayService.playType = MusicPlayService.TYPE_SEQUENCE;
        }else if(playType == MusicPlayService.TYPE_RANDOM){
            iv_music_mode.setImageResource(R.drawable.random);
            MusicPlayService.playType = MusicPlayService.TYPE_RANDOM;
        }else {
            iv_music_mode.setImageResource(R.drawable.single_tune_circulation);
            MusicPlayService.playType = MusicPlayService.TYPE_SINGLE;
        }
        //注册监听
        musicDiscView.setPlayInfoListener(this);
        // onProgressChanged fires for both user drags and ticker updates, so the time label
        // follows either source. Touching the bar stops the ticker so it cannot pull the thumb
        // back mid-drag; releasing seeks and restarts the ticker only while playing.
        musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvCurrentTime.setText(duration2Time(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                stopUpdateSeekBarProgree();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekTo(seekBar.getProgress());
                if(MusicPlayService.isPlaying){
                    startUpdateSeekBarProgress();
                }
            }
        });

        // Shows 00:00 until the first tick or song info arrives.
        tvCurrentTime.setText(duration2Time(0));
            //设置音乐列表
        musicDiscView.setMusicDataList(musicBeans);
        // When the service is already playing as the screen opens, the disc view is toggled once
        // so its state matches the ongoing playback.
        if(MusicPlayService.isPlaying){
            musicDiscView.playOrPause();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // These action strings must match exactly the ones the service broadcasts, or
        // MusicReceiver never sees them.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elsavel.dream.last_music");
        intentFilter.addAction("com.elsavel.dream.next_music");
        intentFilter.addAction("com.elsavel.dream.completed");
        intentFilter.addAction("com.elsavel.dream.start");
        LocalBroadcastManager.getInstance(this).registerReceiver(musicReceiver, intentFilter);//注册本地广播监听器
    }

    @Override
    protected void initListener() {

    }

    private void bindService() {
        // BIND_AUTO_CREATE starts the service if it is not running; the connection is
        // asynchronous, so musicPlayService is still null when initView continues.
        Intent intent2Service = new Intent(this, MusicPlayService.class);
        bindService(intent2Service, connection, BIND_AUTO_CREATE);
    }

    private void initMusicList() {
        // List 0 selects the recent list and any other value the favorites. Collections.reverse
        // reorders the loaded list in place, so [A, B, C] is shown as [C, B, A]; favorites keep
        // their stored order.
        if(MusicPlayService.getWhichList() == 0){
            if(Hawk.get("recent_musicList") != null){
                musicBeans = Hawk.get("recent_musicList");
                Collections.reverse(musicBeans);
            }

        }else {
            if(Hawk.get("favority_music_list") != null){
                musicBeans = Hawk.get("favority_music_list");
            }
            
        }

    }
    @OnClick({R.id.iv_last_one, R.id.iv_music_Like, R.id.iv_music_back, R.id.iv_music_mode, R.id.iv_next_one, R.id.iv_play,R.id.iv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_last_one:
                // Both skip buttons stay disabled until the service's start broadcast re-enables
                // them, so a second skip cannot be issued while a switch is in progress.
                iv_next_one.setClickable(false);
                iv_last_one.setClickable(false);
                musicDiscView.last();

                break;
            case R.id.iv_music_Like:
                // A current position of -1 maps to the first song. The size check skips the toggle
                // when the position lies past the list; otherwise the icon and flag flip at once
                // while the presenter adds or removes the song by its id.
                int pos = MusicPlayService.getCurrentPos() == -1 ? 0 : MusicPlayService.getCurrentPos();
                if(pos < musicBeans.size()){
                    if(isLike){
                        iv_music_like.setImageResource(R.drawable.disc_not_like);
                        mPresenter.deleteFavorityMusic(musicBeans.get(pos).getQqmusicId());
                        isLike = false;
                    }else {
                        iv_music_like.setImageResource(R.drawable.heart);
                        mPresenter.likeMusic(musicBeans.get(pos));
                        isLike = true;
                    }
                }
                break;
            case R.id.iv_music_back:
                finish();
                break;
            case R.id.iv_music_mode:
                changePlayMode();
                break;
            case R.id.iv_next_one:
                iv_next_one.setClickable(false);
                iv_last_one.setClickable(false);
                // The target is simply current + 1, for example position 3 gives 4; the disc view
                // receives it before next() is called.
                musicDiscView.setNextPos(MusicPlayService.getCurrentPos()+1);
                musicDiscView.next();
                break;
            case R.id.iv_play:
                musicDiscView.playOrPause();
                break;
            case R.id.iv_share:
                // Uses the same -1 to 0 mapping as the like button, but without its size check.
                MusicListBean.MusicBean musicBean = musicBeans.get(MusicPlayService.getCurrentPos()==-1?0:MusicPlayService.getCurrentPos());
                ShareUtils.share(MusicDiscActivity.this,musicBean.getMusicName(),musicBean.getSinger(),musicBean.getPic(),musicBean.getUrl());
                break;
            default:
                break;
        }
    }

    /**
     * Cycles sequence to random to single and back to sequence. Each step persists the new mode so
     * initView restores it next time, and only single mode turns looping on in the service. A
     * playType matching none of the three changes nothing.
     */
    private void changePlayMode() {
        if (MusicPlayService.playType == MusicPlayService.TYPE_SEQUENCE) {
            MusicPlayService.playType = MusicPlayService.TYPE_RANDOM;
            Hawk.put("music_play_type",MusicPlayService.TYPE_RANDOM);
            musicPlayService.setLooping(false);
            iv_music_mode.setImageResource(R.drawable.random);
            ToastUtils.show(this, "随机播放");
        } else if (MusicPlayService.playType == MusicPlayService.TYPE_RANDOM) {
            MusicPlayService.playType = MusicPlayService.TYPE_SINGLE;
            Hawk.put("music_play_type",MusicPlayService.TYPE_SINGLE);
            musicPlayService.setLooping(true);
            iv_music_mode.setImageResource(R.drawable.single_tune_circulation);
            ToastUtils.show(this, "单曲循环");
        } else if (MusicPlayService.playType == MusicPlayService.TYPE_SINGLE) {
            MusicPlayService.playType = MusicPlayService.TYPE_SEQUENCE;
            Hawk.put("music_play_type",MusicPlayService.TYPE_SEQUENCE);
            musicPlayService.setLooping(false);
            iv_music_mode.setImageResource(R.drawable.loop_list);
            ToastUtils.show(this, "顺序播放");
        }
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void onMusicInfoChanged(String musicName, String musicAuthor, int duration) {
        tv_music_name.setText(musicName);
        tv_singer.setText(musicAuthor);
        tvTotalTime.setText(duration2Time(duration));
        musicSeekBar.setMax(duration);
        iv_music_like.setImageResource(R.drawable.disc_not_like);
        setLike(false);
        for(MusicListBean.MusicBean musicBean:musicBeans){
            if(musicName.equals(musicBean.getMusicName())){
                mPresenter.queryIsLike(musicBean.getQqmusicId());
                break;
            }
        }
    }

    @Override
    public void onMusicPicChanged(String picUrl) {
        try2UpdateMusicPicBackground(picUrl);
    }

    /**
     * Translates each disc-view state into the matching private handler; unknown states are
     * ignored.
     */
    @Override
    public void onMusicChanged(MusicDiscView.MusicChangedStatus status) {
        switch (status) {
            case PLAY:
                play();
                break;
            case PAUSE:
                pause();
                break;
            case NEXT:
                next();
                break;
            case LAST:
                last();
                break;
            case STOP:
                stop();
                break;
            case CONTINUE:
                continuePlay();
                break;
            default:
                break;
        }
    }

    private void play() {
        iv_play.setImageResource(R.drawable.disc_play);
        // Avoids restarting a song that is already playing, while the icon and ticker are updated
        // in either case.
        if (!MusicPlayService.isPlaying) {
            musicPlayService.play();
        }
        startUpdateSeekBarProgress();

    }

    private void pause() {
        iv_play.setImageResource(R.drawable.disc_suspend);
        if (MusicPlayService.isPlaying) {
            musicPlayService.pause();
        }
        stopUpdateSeekBarProgree();
    }

    /**
     * Resets only the screen: ticker, icon, label and bar return to idle, and the service is not
     * called.
     */
    private void stop() {
        stopUpdateSeekBarProgree();
        iv_play.setImageResource(R.drawable.disc_suspend);
        tvCurrentTime.setText(duration2Time(0));
        musicSeekBar.setProgress(0);
    }


    //下一首
    private void next() {
        // The screen resets at once, but the service switch is deferred 500 ms on the root view's
        // queue; the null check skips it if the service is not yet bound. The flag is set before
        // next() so the service sees it during the switch.
        stopUpdateSeekBarProgree();
        musicSeekBar.setProgress(0);
        tvCurrentTime.setText(duration2Time(0));
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (musicPlayService != null) {
                    //设置标志位
                    MusicPlayService.isNeedToPlayNext = true;
                    musicPlayService.next();
                    startUpdateSeekBarProgress();
                }
            }
        }, 500);
    }


    //上一首
    private void last() {
        stopUpdateSeekBarProgree();
        musicSeekBar.setProgress(0);
        tvCurrentTime.setText(duration2Time(0));

        // Same deferred switch as next(), without setting the play-next flag.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (musicPlayService != null) {
                    musicPlayService.last();
                    startUpdateSeekBarProgress();
                }
            }
        }, 500);
    }


    //播放完成时停止，否则切换到下一首
    private void complete(boolean completed) {

        // true comes from the completed broadcast and marks the disc view finished before stopping
        // it; false comes from next_music, after the receiver has already set the disc view's next
        // position.
        if (completed) {
            musicDiscView.isCompleted = true;
            musicDiscView.stop();
        } else {
            musicDiscView.next();//切换歌曲
        }
    }

    //继续播放
    private void continuePlay() {
        // Unlike play(), resumes without checking isPlaying first.
        iv_play.setImageResource(R.drawable.disc_play);
        startUpdateSeekBarProgress();
        musicPlayService.continuePlay();
    }

    private void seekTo(int progress) {
        // progress is in the same milliseconds as the seek bar maximum set in onMusicInfoChanged.
        musicPlayService.seekTo(progress);

    }

    //开始显示歌曲进度
    private void startUpdateSeekBarProgress(){
        // A closed screen ticks no more, whatever asks after onDestroy.
        if (!isDestroyed()) mMusicHandler.sendEmptyMessageDelayed(0,1000);
    }

    //停止显示歌曲进度
    private void stopUpdateSeekBarProgree(){
        // Removes every pending tick, since all ticks use what 0.
        mMusicHandler.removeMessages(0);
    }

  
    class MusicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // next_music carries the new position in its "pos" extra; completed stops the disc;
            // start re-enables the skip buttons and the disc view's paging that the skip handlers
            // disabled.
            if(action.equals("com.elsavel.dream.next_music")){
                //若切换成功就会得到这个广播，然后更新信息
                int musicPos = intent.getExtras().getInt("pos");
                musicDiscView.setNextPos(musicPos);
                complete(false);
            }else if(action.equals("com.elsavel.dream.completed")){
                complete(true);
            }else if(action.equals("com.elsavel.dream.start")){
                iv_next_one.setClickable(true);
                iv_last_one.setClickable(true);
                viewPagerScrollOn();
            }
        }
    }
    public void viewPagerScrollOn() {
        musicDiscView.viewPagerScrollOn();
    }
    
    /**
     * Sets the icon and the isLike flag together so the like button's next toggle starts from the
     * shown state.
     */
    public void setLike(boolean isLike){
        if(isLike){
            iv_music_like.setImageResource(R.drawable.heart);
            this.isLike = true;
        }else{
            iv_music_like.setImageResource(R.drawable.disc_not_like);
            this.isLike = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(musicReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ticker reads the bound views, which are cleared on destroy.
        stopUpdateSeekBarProgree();
        unbindService(connection);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(musicReceiver);
    }

    /**
     * 设置全透明状态栏
     */

    private void makeStatusBarTransparent() {
        // From API 21 the content is laid out under a transparent status bar; API 19 and 20 fall
        // back to the translucent flag; older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    //转换duration为播放时间
    private String duration2Time(int dur) {
        // Converts milliseconds to mm:ss with truncating division: 185000 gives 185 s, 3 min 5 s,
        // "03:05". Minutes are not capped at 59, so 3725000 gives "62:05".
        String time = "";
        int totalSeconds = dur / 1000;
        int min = totalSeconds / 60;
        int sec = totalSeconds % 60;
        time = (min < 10 ? "0" + min + "" : min + "") + ":" + (sec < 10 ? "0" + sec + "" : sec + "");
        return time;
    }

    //尝试更新音乐图片背景
    private void try2UpdateMusicPicBackground(final String musicPic) {
        // The download blocks, so it runs on a new thread; a null drawable (failed download or
        // decode) leaves the background unchanged.
        if (rootView.isNeed2UpdateBackground(musicPic)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Drawable drawable = getForegroundDrawable(musicPic);
                    if (drawable != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (rootView == null) {
                                    return; // the screen was left before the cover came
                                }
                                rootView.setForeground(drawable);
                                rootView.beginAnimation();
                            }
                        });
                    }

                }
            }).start();

        }
    }

    //根据音乐图片地址获取音乐背景drawable
    private Drawable getForegroundDrawable(String picUrl) {
        /*屏幕宽高比*/
        float scale = (float) (DiscUtils.getScreenWidth(this) * 1.0 / DiscUtils.getScreenHeight(this) * 1.0);

        //获取网络图片
        Bitmap bitmap = getBipmap(picUrl);
        // getBipmap returns null on any I/O failure or undecodable data, and no drawable is built
        // then.
        if(bitmap == null)
            return null;
        //按屏幕宽高比居中裁剪图片
        int width = (int) (bitmap.getHeight() * scale);
        // Crops the center to the screen's aspect ratio: on a 1080x1920 screen scale is 0.5625, so
        // a 500x500 cover gives width 281 and offset 109, keeping columns 109 to 389 at full
        // height.
        int offset = (int) ((bitmap.getWidth() - width) / 2.0);
        Bitmap croppedBitmap;
        // A negative offset means the picture is narrower than the screen ratio needs, so its whole
        // width is kept.
        if (offset < 0) {
            croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        } else {
            croppedBitmap = Bitmap.createBitmap(bitmap, offset, 0, width, bitmap.getHeight());
        }
        //将图片缩小后模糊处理
        // At least 1 px: a picture under 50 px would otherwise scale to 0 and throw.
        Bitmap blurBitmap = FastBlurUtil.doBlur(Bitmap.createScaledBitmap(croppedBitmap, Math.max(1, bitmap.getWidth() / 50), Math.max(1, bitmap.getHeight() / 50), false), 1, true);
        // The blur input is 1/50 of the downloaded picture's size (500x500 gives 10x10), so most
        // softening comes from the downscale, and the gray MULTIPLY filter then scales each color
        // channel by about 136/255 to darken it.
        Drawable foregroundDrawable = new BitmapDrawable(blurBitmap);
        //使用混合滤镜，给图片加上灰色遮罩
        foregroundDrawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        return foregroundDrawable;
    }
    //获取网络图片
    public static Bitmap getBipmap(String picUrl) {
        // Blocks on the network, so callers must run it off the UI thread. A malformed URL or
        // connection failure throws an IOException subclass and yields null, and a stream that is
        // not an image also ends up as null.
        Bitmap bitmap = null;
        URL url = null;
        try {
            url = new URL(picUrl);
            // 根据URL取得输入流
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream is = connection.getInputStream();
            // 从输入流中解析出Bitmap实例
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            return null;
        }

        return bitmap;
    }
    
}
