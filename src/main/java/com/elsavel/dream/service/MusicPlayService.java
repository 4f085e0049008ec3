/*
 * Plays songs through one MediaPlayer from a queue loaded from one of two Hawk-stored lists,
 * recent or favorites, and on Android 8.0 and up keeps a notification with last, play/pause and
 * next buttons. Bound screens call play(), next(), last(), pause() and the rest, while
 * notification buttons reach the same methods as broadcasts through MusicReceiver. play() loads
 * currentUrl and prepares it asynchronously, onPrepared starts playback, and onCompletion picks
 * the following position by playType and announces it with a local broadcast. Queue, position,
 * current song and playing flag are static fields shared with other classes, and they can be
 * re-synced with the stored list by song id before a step.
 */
package com.elsavel.dream.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RemoteViews;

import com.elsavel.dream.R;
import com.elsavel.dream.entity.MusicListBean;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
* TODO 播放音乐
*
* */
public class MusicPlayService extends Service {
    /**
     * Each action name has two uses: a local broadcast this service sends to in-app listeners, and
     * the action of a notification button's PendingIntent that MusicReceiver handles.
     */
    public static final String MUSIC_PLAY_START="com.elsavel.dream.start";
    public static final String MUSIC_CHANGE_NEXT="com.elsavel.dream.next_music";
    public static final String MUSIC_CHANGE_LAST="com.elsavel.dream.last_music";
    public static final String MUSIC_PLAY_PAUSE="com.elsavel.dream.pause";
    public static final String MUSIC_PLAY_COMPLETED="com.elsavel.dream.completed";
    /**
     * Values of playType; the chosen one is stored under "music_play_type".
     */
    public static final  int TYPE_SEQUENCE = 0;
    public static final  int TYPE_RANDOM = 1;
    public static final  int TYPE_SINGLE = 2;



    /**
     * The shared play queue, replaced by the stored recent or favorites list whenever that list no
     * longer equals it; every position below indexes into it.
     */
    public static List<MusicListBean.MusicBean> musicBeans=new ArrayList<>();
    private MediaPlayer mediaPlayer;
    /**
     * Index into musicBeans of the song loaded last; -1 means nothing is selected, and it makes
     * next() and last() reload the queue through initDataSource().
     */
    private static int currentPos = -1;
    private String currentUrl=null;
    /**
     * True only between onPrepared and the next reset, so resume, seek and position calls never
     * touch a player that is still preparing.
     */
    private boolean isPrepare=false;
    /**
     * play() sets this true before preparation finishes, so it already reads true while a track is
     * still loading.
     */
    public static  boolean isPlaying =false;
    /**
     * The song loaded last and its getQqmusicId() value; the id is what finds the playing song
     * again after the stored list changes.
     */
    public static MusicListBean.MusicBean currMB;
    public  static String qqMusicId;



    /**
     * An instance setter over a static field, so every reader shares this one position.
     */
    public void setCurrentPos(int currentPos) {
        MusicPlayService.currentPos = currentPos;
    }

    public static int getCurrentPos() {
        return currentPos;
    }

    public static boolean isNeedToPlayNext = true; //TODO 是否需要播放下一首
    /**
     * While true, play() first loads the queue from the stored list; initDataSource() clears it
     * even when no list is stored.
     */
    public static boolean isNeedtoInitData = true;
    /**
     * Read from Hawk once, when the class loads; play() and onCompletion consult only this field.
     */
    public static int playType = Hawk.get("music_play_type",0);  //TODO 播放的类型，默认是顺序播放

    /**
     * Set once onCompletion has already moved currentPos to the following song, so the next next()
     * plays that index as it is instead of re-syncing and stepping again. It is cleared once a
     * song in range is loaded.
     */
    private boolean isPosChanged = false;



    private static int whichList = 0;  //TODO 为0，就表示最近播放栏，为1就表示收藏栏

    public static int getWhichList() {
        return whichList;
    }

    public void setWhichList(int whichList) {
        MusicPlayService.whichList = whichList;
    }

    /**
     * Returned by onBind; getService() hands binding screens this running instance.
     */
    private MusicBinder musicBinder = new MusicBinder();


    public class MusicBinder extends Binder{
        public MusicPlayService getService(){
            return MusicPlayService.this;
        }
    }



    /**
     * Runs when prepareAsync() in play() finishes. It marks the player ready, starts it, tells
     * listeners that playback began, and redraws the notification's play button.
     */
    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
                isPrepare = true;
                mediaPlayer.start();

                Intent intent = new Intent(MUSIC_PLAY_START);
                LocalBroadcastManager.getInstance((MusicPlayService.this)).sendBroadcast(intent);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    updateNotification();   //TODO 更新通知
               }
        }
    };



    /**
     * Called when a track ends, and also after a playback error because the error listener returns
     * false. It first re-syncs musicBeans with the stored list for whichList and locates the
     * playing song by qqMusicId. The last matching index wins, and currentPos is left unchanged
     * when no song matches.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (whichList==0) {
                //  拿到最近播放界面的音乐列表
                if (Hawk.get("recent_musicList") != null) {
                    List<MusicListBean.MusicBean> list = Hawk.get("recent_musicList");
                    // The stored recent list is reversed to match the order that initDataSource()
                    // gives the queue, with the last stored entry first.
                    Collections.reverse(list);
                    if (!musicBeans.equals(list)) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getQqmusicId().equals(qqMusicId)) {
                                currentPos = i;
                            }
                        }
                        musicBeans = list;
                    }
                }
            }else{
                if (Hawk.get("favority_music_list")!=null) {
                    List<MusicListBean.MusicBean> list = Hawk.get("favority_music_list");
                    if (!musicBeans.equals(list)) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getQqmusicId().equals(qqMusicId)) {
                                currentPos = i;
                            }
                        }
                        musicBeans = list;
                    }
                }
            }

            // Picks the following position. Only the random case and the in-range sequence case
            // broadcast MUSIC_CHANGE_NEXT, with the new index in "pos".
            switch (playType) {
                case TYPE_SEQUENCE:
                    //  顺序播放
                    currentPos += 1;
                    // Example: with five songs, currentPos 3 becomes 4, which is in range, so
                    // index 4 is announced. Starting from 4 it becomes 5, the completed broadcast
                    // goes out, and currentPos is held at 4.
                    if (currentPos >= 0 && currentPos < musicBeans.size()) {
                        //  如果还有下一首，那么就发送广播，并传下一首的pos过去
                        isPosChanged = true;
                        Intent intent = new Intent(MUSIC_CHANGE_NEXT);
                        intent.putExtra("pos", currentPos);
                        LocalBroadcastManager.getInstance(MusicPlayService.this).sendBroadcast(intent);
                    } else {
                        Intent internt = new Intent(MUSIC_PLAY_COMPLETED); //   进入这个分支，说明当前是顺序播放，并且没有下一首了
                        LocalBroadcastManager.getInstance(MusicPlayService.this).sendBroadcast(internt);
                        currentPos = musicBeans.size()-1;

                    }
                    break;
                case TYPE_RANDOM:
                    //  随机播放
                    int randomIndex;
                    do {
                        // Math.random() * size gives an index from 0 to size-1, e.g. 0..4 for 5
                        // songs. A new index is drawn while it equals the current position; a
                        // one-song queue plays its song again.
                        randomIndex = (int) (Math.random() * musicBeans.size());  //随机播放一首歌
                    } while (musicBeans.size() > 1 && currentPos == randomIndex); //  随机到的pos和当前播放的位置一样时重新随机

                    // Sets isPosChanged as the sequence case does, so the next next() plays this
                    // index without stepping. An empty queue draws 0, which next() then finds out
                    // of range and skips.
                    currentPos= randomIndex;
                    Intent intent = new Intent(MUSIC_CHANGE_NEXT);
                    intent.putExtra("pos", currentPos);
                    LocalBroadcastManager.getInstance(MusicPlayService.this).sendBroadcast(intent);
                    isPosChanged = true;
                    break;
                // currentPos stays where it is; the repeat comes from the looping that play()
                // turns on for this mode.
                case TYPE_SINGLE:
                    //  单曲循环

                    break;
            }
            // Marks playback stopped. The notification is not redrawn here, so its button keeps
            // its last state until the next prepare, pause or resume.
            isPlaying =false;
        }
    };


    /**
     * Builds the first foreground notification from the custom layout and wires the last,
     * play-or-pause and next buttons to broadcasts that MusicReceiver handles. Unlike
     * updateNotification(), it sets no song text or play icon, since nothing may be loaded yet.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private Notification getNotification() {
        remoteViews = new RemoteViews(getPackageName(), R.layout.notice_music);
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setCustomContentView(remoteViews);

        Intent it = new Intent();
        it.setAction(MUSIC_CHANGE_LAST);
        // The last and pause buttons share request code 1 but carry different actions, so they
        // stay separate PendingIntents; FLAG_UPDATE_CURRENT reuses one that already exists.
        PendingIntent lastPI = PendingIntent.getBroadcast(this, 1, it, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_last_one, lastPI);

        if (isPlaying){
            Intent it2 = new Intent();
            it2.setAction(MUSIC_PLAY_PAUSE);
            PendingIntent pausePI = PendingIntent.getBroadcast(this, 1, it2, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.iv_play, pausePI);
        }

        if(!isPlaying){
            Intent it2 = new Intent();
            it2.setAction(MUSIC_PLAY_START);
            PendingIntent playPI = PendingIntent.getBroadcast(this, 2, it2, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.iv_play, playPI);
        }


        Intent it3 = new Intent();
        it3.setAction(MUSIC_CHANGE_NEXT);
        PendingIntent nextPI = PendingIntent.getBroadcast(this, 3, it3, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_next_one, nextPI);

        // The id must match the channel created in onCreate().
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){   //   设置通道，必要步骤
            builder.setChannelId("musicPlayService");
        }

        return builder.build();
    }


    private NotificationManager notificationManager;

    private RemoteViews remoteViews;


    @Override
    public void onCreate() {
        super.onCreate();

        // Below Android 8.0, no channel or foreground notification is created and
        // notificationManager stays null, which makes updateNotification() return at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //适配8.0 以上手机
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String channelId = "musicPlayService";
            String channelName = "musicPlayService";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            //创建通知渠道
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);

            notificationManager.createNotificationChannel(notificationChannel);
            // Id 1 is the notification that updateNotification() later replaces through notify(1,
            // ...).
            startForeground(1,getNotification());
        }

        // Registered with the system rather than LocalBroadcastManager, because the notification
        // buttons' PendingIntents deliver ordinary system broadcasts.
        musicReceiver = new MusicReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MUSIC_CHANGE_NEXT);
        intentFilter.addAction(MUSIC_PLAY_PAUSE);
        intentFilter.addAction(MUSIC_CHANGE_LAST);
        intentFilter.addAction(MUSIC_PLAY_START);
        registerReceiver(musicReceiver, intentFilter);

        // The screens only bind this service, so the player is made here as well as on a start.
        onStartCommand(null, 0, 0);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Releases any earlier player, so each start command leaves a fresh, unprepared player and
        // drops whatever was loaded.
        if (mediaPlayer!=null){
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer=null;
            isPrepare=false;
        }

        mediaPlayer = new MediaPlayer();
        //  设置播放完的监听事件
        mediaPlayer.setOnCompletionListener(onCompletionListener);
        //  准备完毕的监听事件
        mediaPlayer.setOnPreparedListener(onPreparedListener);
        //  错误监听
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false marks the error as unhandled, which makes MediaPlayer call the
                // completion listener, so a failed track moves on the way a finished one does.
                return false;
            }
        });

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Recent list: starts from index 0 after reversal. Favorites list: uses the existing
     * currentPos, or its first song when none is selected (-1); an empty list throws here.
     */
    private void initDataSource(){
        if (whichList==0){
            if (Hawk.get("recent_musicList")!=null) {
                musicBeans=Hawk.get("recent_musicList");
                // Reverses the list Hawk returned, so index 0 is its last stored entry.
                Collections.reverse(musicBeans);
                currentUrl = musicBeans.get(0).getUrl();
                qqMusicId = musicBeans.get(0).getQqmusicId();
                currentPos=0;
                currMB=musicBeans.get(0);
            }
        }else{
            if (Hawk.get("favority_music_list")!=null) {
                musicBeans=Hawk.get("favority_music_list");
                if (currentPos==-1) currentPos=0;
                currentUrl=musicBeans.get(currentPos).getUrl();
                qqMusicId = musicBeans.get(currentPos).getQqmusicId();
                currMB=musicBeans.get(currentPos);
            }
        }
        isNeedtoInitData=false; //  数据源已经初始化了，不需要再重做了
    }

    /**
     * @Title: play
     * @Description: 播放
     *
     */
    public void play(){
        // The first call loads the queue and its starting song; later calls play the currentUrl
        // that next() or last() set.
        if (isNeedtoInitData)
            initDataSource();



        // Does nothing while no song is chosen, for example after stop() cleared currentUrl, until
        // next() or last() picks one.
        if (mediaPlayer!=null&&currentUrl!=null){
            try {
                // 音频url，可以是字符串，可以是raw/asserts 也可以直接是Uri
                mediaPlayer.reset();
                // Cleared before the new source loads, so seek, resume and position calls wait for
                // onPrepared.
                isPrepare=false;
                mediaPlayer.setDataSource(currentUrl);
                // reset() clears looping, so single-loop mode is set again for each track.
                mediaPlayer.setLooping(playType == TYPE_SINGLE);
                // 准备异步创建和加载多媒体资源
                // prepare()是同步方法。
                // 因为音乐可能很大，需要较长时间解码、创建并缓冲等
                mediaPlayer.prepareAsync();  //  异步方法，不阻塞ui线程

                isPlaying =true; //暂时这样
            } catch (IOException e) {
                // A failed source leaves isPlaying unchanged and no prepare pending.
                e.printStackTrace();
            }
        }

    }

    /*
    * TODO 播放下一首
    *
    * */

    public void next(){  //  currentPos是当前播放音乐的位置
        // With nothing selected, loads the queue and plays its starting song without stepping past
        // it.
        if (currentPos==-1){
            initDataSource();
        }
          else if (!isPosChanged){  //   位置未改变时，按当前列表重新找到正在播放的歌的位置
            if (whichList==0&&Hawk.get("recent_musicList")!=null){

                    List<MusicListBean.MusicBean> list = Hawk.get("recent_musicList");
                    Collections.reverse(list);
                    if (!musicBeans.equals(list)) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getQqmusicId().equals(qqMusicId)) {
                                currentPos = i;  // TODO 这里也可能改变currentpos
                            }
                        }
                        musicBeans = list;
                    }

            } else if (whichList==1&&Hawk.get("favority_music_list")!=null){

                    List<MusicListBean.MusicBean> list = Hawk.get("favority_music_list");
                    if (!musicBeans.equals(list)) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getQqmusicId().equals(qqMusicId)) {
                                currentPos = i;
                            }
                        }
                        musicBeans = list;
                    }
            }
            // Example: three songs, index 1 playing, list unchanged: currentPos becomes 2 and
            // index 2 plays. From index 2 it becomes 3, nothing loads, and currentPos stays at 3.
            currentPos++;
        }

        // An index outside the queue loads nothing and leaves the previous song loaded.
        if (currentPos>=0&&currentPos<musicBeans.size()){
            currentUrl=musicBeans.get(currentPos).getUrl();
            qqMusicId = musicBeans.get(currentPos).getQqmusicId();
            currMB=musicBeans.get(currentPos);
            // When isNeedToPlayNext is false, the song is only selected, not played.
            if (isNeedToPlayNext)
              play();
            isPosChanged  = false;
        }

    }
    /*
     * TODO 播放上一首
     *
     * */
    public void last(){
        // Mirrors next() one step back, except that it always plays the chosen song.
        if (currentPos==-1){
            initDataSource();
        }
        else if (!isPosChanged){  //   位置未改变时，按当前列表重新找到正在播放的歌的位置
            if (whichList==0&&Hawk.get("recent_musicList")!=null){

                List<MusicListBean.MusicBean> list = Hawk.get("recent_musicList");
                Collections.reverse(list);
                if (!musicBeans.equals(list)) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getQqmusicId().equals(qqMusicId)) {
                            currentPos = i;  // TODO 这里也可能改变currentpos
                        }
                    }
                    musicBeans = list;
                }

            } else if (whichList==1&&Hawk.get("favority_music_list")!=null){

                List<MusicListBean.MusicBean> list = Hawk.get("favority_music_list");
                if (!musicBeans.equals(list)) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getQqmusicId().equals(qqMusicId)) {
                            currentPos = i;
                        }
                    }
                    musicBeans = list;
                }
            }
            // From index 0 this gives -1: nothing plays, and the -1 makes the following next() or
            // last() reload the queue through initDataSource().
            currentPos--;
        }

        if (currentPos>=0&&currentPos<musicBeans.size()){
            currentUrl=musicBeans.get(currentPos).getUrl();
            qqMusicId = musicBeans.get(currentPos).getQqmusicId();
            currMB=musicBeans.get(currentPos);
            play();
            isPosChanged  = false;
        }

    }

    /**
     * @return void
     * @Title: continuePlay
     * @Description: 继续播放
     */
    public void continuePlay() {
        // Resumes only a prepared player; before onPrepared the call is ignored and no broadcast
        // goes out.
        if (mediaPlayer != null && isPrepare) {
            mediaPlayer.start();
            isPlaying =true;  //暂时这样，之后要监听

            Intent intent = new Intent(MUSIC_PLAY_START);
            LocalBroadcastManager.getInstance((MusicPlayService.this)).sendBroadcast(intent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                updateNotification();
            }
        }
    }


    /**
     * @return void
     * @Title: pause
     * @Description: 暂停
     *
     *
     */
    public void pause() {
        // Acts only while the player is really playing, so a pause during preparation does nothing
        // and onPrepared still starts the track.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            isPlaying =false;

            Intent intent = new Intent(MUSIC_PLAY_PAUSE);
            LocalBroadcastManager.getInstance((MusicPlayService.this)).sendBroadcast(intent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                updateNotification();
            }
        }
    }

    /**
     * @return void
     * @Title: stop
     * @Description: 停止
     */
    public void stop() {
        // Needs the player that onStartCommand() creates. It clears the selection so that play()
        // waits for next() or last(), which reload the queue because currentPos is -1; isPlaying
        // and currMB keep their values.
        mediaPlayer.stop();
        mediaPlayer.seekTo(0);
        mediaPlayer.reset();
        isPrepare=false;
        currentUrl=null;
        qqMusicId = null;
        currentPos = -1;
    }
    /**
     *
     * @Title: seekTo
     * @Description: 定位
     * @param positon
     * @return: void
     */
    public void seekTo(int positon){
        // The position is in milliseconds; calls made before onPrepared are ignored.
        if (mediaPlayer!=null&&isPrepare){
            mediaPlayer.seekTo(positon);
        }
    }


    /**
     * Affects only the loaded track, since play() sets looping again from playType for each new
     * one.
     */
    public void setLooping(boolean isone){
        mediaPlayer.setLooping(isone);
    }


    private MusicReceiver musicReceiver;

    /**
     * 通知栏按钮发送的广播在这里进行逻辑处理
     */
    class MusicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the four actions registered in onCreate() arrive here, sent by the notification
            // buttons.
            String action = intent.getAction();

            if (action.equals(MUSIC_PLAY_START)) {  //  开始播放
                // A paused track goes on where it stopped; play() would load it again from 0.
                if (isPrepare) continuePlay(); else play();
            } else if (action.equals(MUSIC_PLAY_PAUSE)) { //  暂停播放
                pause();
            } else if (action.equals(MUSIC_CHANGE_NEXT)) { //  下一首
                next();
            } else if (action.equals(MUSIC_CHANGE_LAST)) {    //  上一首
                last();
            }

        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return  musicBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The binder field is dropped once all clients unbind; super returns false, so onRebind()
        // is not requested.
        musicBinder = null;

        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops and releases the player, then resets selection and flags. musicBeans, currMB,
        // playType and isNeedtoInitData are static and are not reset here.
        if (mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer=null;
        }
        isPrepare=false;
        isPlaying =false;
        currentUrl=null;
        qqMusicId =null;
        currentPos=-1;
        // Pairs with the registration in onCreate().
        unregisterReceiver(musicReceiver);
    }


    public int getSeekbarPos(){
        // Playback position in milliseconds, or 0 while nothing is prepared.
        if (mediaPlayer!=null&&isPrepare)
            return mediaPlayer.getCurrentPosition();
        return 0;
    }


    /**
     * Rebuilds the whole notification instead of editing the old one: fresh RemoteViews, the same
     * button wiring as getNotification(), a play button whose icon and action follow isPlaying,
     * and the current song's name and singer. Posting under id 1 replaces the foreground
     * notification from onCreate().
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void updateNotification(){
        // Null below Android 8.0, where onCreate() sets up no notification.
        if (notificationManager==null){
            return;
        }
        remoteViews = new RemoteViews(getPackageName(), R.layout.notice_music);
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setCustomContentView(remoteViews);

        Intent it = new Intent();
        it.setAction(MUSIC_CHANGE_LAST);
        PendingIntent lastPI = PendingIntent.getBroadcast(this, 1, it, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_last_one, lastPI);

        // While playing, the button shows notice_play and sends pause; otherwise it shows
        // notice_suspend and sends start, which MusicReceiver turns into a resume or a fresh play.
        if (isPlaying){
            Intent it2 = new Intent();
            it2.setAction(MUSIC_PLAY_PAUSE);
            PendingIntent pausePI = PendingIntent.getBroadcast(this, 1, it2, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setImageViewResource(R.id.iv_play,R.drawable.notice_play);
            remoteViews.setOnClickPendingIntent(R.id.iv_play, pausePI);
        }

        if(!isPlaying){
            Intent it2 = new Intent();
            it2.setAction(MUSIC_PLAY_START);
            PendingIntent playPI = PendingIntent.getBroadcast(this, 2, it2, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setImageViewResource(R.id.iv_play,R.drawable.notice_suspend);
            remoteViews.setOnClickPendingIntent(R.id.iv_play, playPI);
        }


        Intent it3 = new Intent();
        it3.setAction(MUSIC_CHANGE_NEXT);
        PendingIntent nextPI = PendingIntent.getBroadcast(this, 3, it3, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_next_one, nextPI);

        // The song loaded last: currentPos may stand one past the list after a next() at its end.
        remoteViews.setTextViewText(R.id.tv_music_name,currMB.getMusicName());
        remoteViews.setTextViewText(R.id.tv_singer,currMB.getSinger());

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){   //   设置通道，必要步骤
            builder.setChannelId("musicPlayService");
        }
        Notification notification=builder.build();
        notificationManager.notify(1,notification);
    }

}
