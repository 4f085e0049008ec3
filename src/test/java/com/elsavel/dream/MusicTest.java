/*
 * Exercises the music screens and MusicPlayService under Robolectric, with songs, favourites and
 * collections held in the store, and checks playback by what the service's MediaPlayer is actually
 * playing. freshPlayer resets the service's static fields, clears the LocalBroadcastManager
 * singleton, pauses the Choreographer and installs a media-info provider before it binds the
 * service. Each test therefore starts with a silent player whose clock moves only through pass.
 * Tests seed state through Hawk and the store, open screens with open, drive them with click and
 * wait with await, which advances 16 ms of looper time per check. playing maps the MediaPlayer's
 * data source back to a store song id, and every playback assertion is made through it.
 */
package com.elsavel.dream;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elsavel.dream.entity.MusicListBean;
import com.elsavel.dream.http.UrlHelper;
import com.elsavel.dream.service.MusicPlayService;
import com.elsavel.dream.stub.Store;
import com.elsavel.dream.view.activity.CollectActivity;
import com.elsavel.dream.view.activity.MainActivity;
import com.elsavel.dream.view.activity.MusicDiscActivity;
import com.elsavel.dream.view.activity.MusicLibraryActivity;
import com.elsavel.dream.view.activity.MusicSearchActivity;
import com.elsavel.dream.view.activity.MusicSearchResultActivity;
import com.elsavel.dream.view.activity.OtherFavoriteMusicActivity;
import com.elsavel.dream.view.activity.RecordActivity;
import com.elsavel.dream.view.fragment.GenernalCollectFragment;
import com.elsavel.dream.view.fragment.MusicLibFragment;
import com.google.android.flexbox.FlexboxLayout;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.orhanobut.hawk.Hawk;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMusic;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * U1–U5: music library, search, disc player, playback service and another user's liked list, reached from
 * their screens and run against the backend stand-in, which serves the songs' audio.
 */
public class MusicTest extends AppTest {

    /**
     * Every song is added with this length, and finishSong waits it out plus a second, so both
     * must change together.
     */
    private static final int SONG_SECONDS = 30;

    private final Application app = RuntimeEnvironment.getApplication();
    private Store.User me;
    /**
     * Set by the service connection in freshPlayer; playback checks reach the service's
     * MediaPlayer through it.
     */
    private MusicPlayService player;

    @Before
    public void freshPlayer() {
        me = loginAs("52000001", "listener");
        // the player keeps its state in statics: start as a newly started app does
        MusicPlayService.isPlaying = false;
        MusicPlayService.currMB = null;
        MusicPlayService.qqMusicId = null;
        MusicPlayService.playType = 0;
        MusicPlayService.isNeedToPlayNext = true;
        MusicPlayService.isNeedtoInitData = true;
        MusicPlayService.musicBeans = new ArrayList<>();
        // nor do earlier tests' screens listen to it any more
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // time passes only as a test lets it (the endless disc animations would run the clock, and the songs, on)
        ShadowChoreographer.setPaused(true);
        // Both are static, so the installed platforms and the last share are cleared for share
        // assertions to see only this test's share.
        UMShareAPI.INSTALLED.clear();
        ShareAction.lastShare = null;
        // the device plays a url for the song's length when the stand-in serves audio for it
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ArrayList<>(store.songs).stream()
                .filter(s -> DataSource.toDataSource(s.url).equals(source) && isAudio(s.url))
                .map(s -> new ShadowMediaPlayer.MediaInfo(s.musicTime * 1000, 0)).findFirst().orElse(null));
        // BIND_AUTO_CREATE creates the service; await then runs the looper until the connection
        // hands back the instance.
        app.bindService(new Intent(app, MusicPlayService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                player = ((MusicPlayService.MusicBinder) service).getService();
            }
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        await(() -> player != null);
        // Resets the service's current position to -1 and its setWhichList value to 0 before any
        // test plays.
        player.setCurrentPos(-1);
        player.setWhichList(0);
    }

    @Test
    public void libraryPlaysLikesCollectsAndDeletes() {
        // 21 liked songs are one past a page of 20, so the refresh below must load exactly the
        // first 20.
        for (int i = 0; i < 21; i++) {
            like(me, song("l" + i, "Liked " + i));
        }
        // played takes songs oldest first and the recent list shows them newest first, so row 0 is
        // Night, row 1 Noon and row 2 Morning.
        played(song("a01", "Morning"), song("b02", "Noon"), song("c03", "Night"));
        MusicLibraryActivity lib = open(MusicLibraryActivity.class, new Intent(app, MusicLibraryActivity.class));
        RecyclerView recent = list(lib, 0);
        loaded(recent, 3);
        assertEquals("Night", text(row(recent, 0), R.id.tv_music_name));
        click(row(recent, 1).findViewById(R.id.cv_musiclib_play));
        await(() -> "b02".equals(playing()));
        // Row 2 is Morning; the favourite entry in its menu must add a01 to the store's
        // favourites.
        click(row(recent, 2).findViewById(R.id.iv_moreOpera));
        await(() -> ShadowDialog.getLatestDialog() != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_favorite));
        await(() -> liked(me, "a01"));
        // a refresh of the liked list reloads its first page
        page(lib, 1).setRefresh(true);
        loaded(list(lib, 1), 20);
        assertEquals(20, Hawk.<List<?>>get("favority_music_list").size());
        // choose two and collect them; choose one more: only that one is deleted
        View header = adapter(recent).getHeaderLayout();
        click(header.findViewById(R.id.ll_chooseMore));
        click(row(recent, 0));
        click(row(recent, 1));
        click(page(lib, 0).getView().findViewById(R.id.ll_collection));
        await(() -> collected("c03") && collected("b02"));
        // Choose mode is entered again for a new pick: only row 2, Morning, is deleted, leaving
        // c03 and b02. Hawk keeps two songs and no delete request is sent, so recent deletes stay
        // local.
        click(header.findViewById(R.id.ll_chooseMore));
        click(row(recent, 2));
        click(page(lib, 0).getView().findViewById(R.id.ll_delete));
        assertEquals(Arrays.asList("c03", "b02"), shown(recent));
        assertEquals(2, Hawk.<List<?>>get("recent_musicList").size());
        assertFalse(requested("POST /music/delete"));
    }

    /** The liked list pages on past its second page, each song shown once. */
    @Test
    public void likedListPagesOnWithoutRepeats() {
        // 41 likes make pages of 20, 20 and 1. The count of distinct ids equalling the list size
        // shows that no page was appended twice.
        for (int i = 0; i < 41; i++) {
            like(me, song("l" + i, "Liked " + i));
        }
        MusicLibraryActivity lib = open(MusicLibraryActivity.class, new Intent(app, MusicLibraryActivity.class));
        RecyclerView liked = list(lib, 1);
        loaded(liked, 20);
        more(liked);
        await(() -> adapter(liked).getData().size() == 40);
        more(liked);
        await(() -> adapter(liked).getData().size() >= 41);
        assertEquals(41, shown(liked).stream().distinct().count());
        assertEquals(41, shown(liked).size());
    }

    /** A song deleted from the recent list leaves the others newest first, also when the library opens again. */
    @Test
    public void recentListKeepsItsOrderAfterADelete() {
        // After Noon, row 1, is deleted, the rest keep newest-first order, and reopening the
        // library reads the shortened Hawk list back in that same order.
        played(song("a01", "Morning"), song("b02", "Noon"), song("c03", "Night"));
        RecyclerView recent = list(open(MusicLibraryActivity.class, new Intent(app, MusicLibraryActivity.class)), 0);
        loaded(recent, 3);
        click(row(recent, 1).findViewById(R.id.iv_moreOpera));
        await(() -> ShadowDialog.getLatestDialog() != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_delete));
        assertEquals(Arrays.asList("c03", "a01"), shown(recent));
        RecyclerView again = list(open(MusicLibraryActivity.class, new Intent(app, MusicLibraryActivity.class)), 0);
        loaded(again, 2);
        assertEquals(Arrays.asList("c03", "a01"), shown(again));
    }

    /** U1: the first row's song is paused: the rows that come into view after, in recycled rows, show no playing mark. */
    @Test
    public void pausedSongsMarkStaysOffTheRowsScrolledTo() {
        // Twenty songs p00 to p19 fill more than a screen, so scrolling recycles rows; row 0 is
        // p19, the newest.
        Store.Music[] songs = new Store.Music[20];
        for (int i = 0; i < songs.length; i++) {
            songs[i] = song(String.format("p%02d", i), "Song " + i);
        }
        played(songs);
        MusicLibraryActivity lib = open(MusicLibraryActivity.class, new Intent(app, MusicLibraryActivity.class));
        RecyclerView recent = list(lib, 0);
        loaded(recent, 20);
        click(row(recent, 0).findViewById(R.id.cv_musiclib_play));
        await(() -> "p19".equals(playing()));
        // Pausing stops the device, so playing() turns null, while p19 remains the current song;
        // only its row may keep the mark.
        player.pause();
        assertNoPlayingMarkWhileScrolling(recent);
    }

    @Test
    public void searchShowsPagedResultsKeepsHistoryAndPlays() {
        // 23 songs match "rain" and Sunny does not; the header count follows what is loaded, 20
        // after the first page and 23 after the second.
        for (int i = 1; i <= 23; i++) {
            song(String.format("r%02d", i), "Rain song " + i);
        }
        song("s01", "Sunny");
        MusicLibraryActivity lib = open(MusicLibraryActivity.class, new Intent(app, MusicLibraryActivity.class));
        click(lib.findViewById(R.id.rl_music_search));
        RecyclerView rows = search(open(MusicSearchActivity.class, nextStarted(lib)), "rain");
        await(() -> adapter(rows).getData().size() == 20);
        assertEquals("20", text(adapter(rows).getHeaderLayout(), R.id.tv_music_num));
        more(rows);
        await(() -> adapter(rows).getData().size() == 23);
        assertEquals("23", text(adapter(rows).getHeaderLayout(), R.id.tv_music_num));
        // Scrolling back first is needed because row only finds holders for laid-out rows; row 2
        // is r03.
        rows.scrollToPosition(0);
        click(row(rows, 2).findViewById(R.id.cv_musiclib_play));
        await(() -> "r03".equals(playing()));
        // Playing from the results adds the song at the end of Hawk's recent list, the newest
        // place in its oldest-first order.
        List<MusicListBean.MusicBean> recent = Hawk.get("recent_musicList");
        assertEquals("r03", recent.get(recent.size() - 1).getQqmusicId());
        FlexboxLayout history = open(MusicSearchActivity.class, new Intent(app, MusicSearchActivity.class))
                .findViewById(R.id.fl_music_record);
        assertEquals("rain", ((TextView) history.getChildAt(0)).getText().toString());
        // a search with no match shows none
        RecyclerView none = search((MusicSearchActivity) history.getContext(), "snow");
        await(() -> "0".equals(text(adapter(none).getHeaderLayout(), R.id.tv_music_num)));
        assertTrue(adapter(none).getData().isEmpty());
    }

    /** U2: once a page comes back empty, the results ask for no more pages. */
    @Test
    public void searchStopsAskingPastTheLastPage() {
        // 23 songs give pages of 20 and 3; the second more asks for a third page, which comes back
        // empty and must be the last request.
        RecyclerView rows = rainSearched(23);
        more(rows);
        await(() -> adapter(rows).getData().size() == 23);
        more(rows);
        await(() -> searches() >= 3);
        // The wait is in real time, since requests are answered outside the looper; await still
        // draws frames meanwhile, so any further load-more would fire and be counted.
        long later = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > later);
        assertEquals(3, searches());
    }

    /** U2: the first result's song is paused: the rows that come into view after, in recycled rows, show no playing mark. */
    @Test
    public void pausedResultsMarkStaysOffTheRowsScrolledTo() {
        // The same check as the library's, on the first search result, r01.
        RecyclerView rows = rainSearched(20);
        click(row(rows, 0).findViewById(R.id.cv_musiclib_play));
        await(() -> "r01".equals(playing()));
        player.pause();
        assertNoPlayingMarkWhileScrolling(rows);
    }

    @Test
    public void discPlaysPausesSkipsSharesAndLikes() {
        Store.Music night = song("c03", "Night");
        // Recent shows Noon, Night, Morning, so row 1 is Night; the queue starts there.
        played(song("a01", "Morning"), night, song("b02", "Noon"));
        MusicDiscActivity disc = openDisc(1); // Night; the queue becomes Night, Noon, Morning
        assertEquals("Night", text(disc.getWindow().getDecorView(), R.id.tv_music_name));
        await(() -> "c03".equals(playing()));
        // Five seconds of play give a nonzero position, so a resume can be told from a restart.
        pass(5000);
        click(disc.findViewById(R.id.iv_play));
        // The play button toggles: paused, the device plays nothing, and the position read now
        // must be where playback goes on.
        assertNull(playing());
        int at = mediaPlayer().getCurrentPosition();
        click(disc.findViewById(R.id.iv_play));
        assertEquals("c03", playing());
        assertGoesOnFrom(at);
        skip(disc, R.id.iv_next_one);
        assertEquals("b02", playing());
        assertEquals("Noon", text(disc.getWindow().getDecorView(), R.id.tv_music_name));
        skip(disc, R.id.iv_last_one);
        assertEquals("c03", playing());
        // WeChat is marked installed before the share dialog opens; the share must carry the
        // playing song's url.
        UMShareAPI.INSTALLED.add(SHARE_MEDIA.WEIXIN);
        click(disc.findViewById(R.id.iv_share));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_wechat));
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastShare.getPlatform());
        assertEquals(night.url, ((UMusic) ShareAction.lastShare.getMedias().get(0)).getUrl());
        // liking and unliking the song playing
        ImageView heart = disc.findViewById(R.id.iv_music_Like);
        click(heart);
        await(() -> liked(me, "c03"));
        // The heart's drawable resource tells the state: heart when liked, disc_not_like after the
        // second tap unlikes.
        assertEquals(R.drawable.heart, shadowOf(heart.getDrawable()).getCreatedFromResId());
        click(heart);
        await(() -> !liked(me, "c03"));
        assertEquals(R.drawable.disc_not_like, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    /** Next, then back at once: the song still moves on, and the closed disc screen's progress stops ticking. */
    @Test
    public void discLeftJustAfterNextStopsItsProgress() {
        played(song("a01", "Morning"), song("b02", "Noon"), song("c03", "Night"));
        MusicLibraryActivity lib = open(MusicLibraryActivity.class, new Intent(app, MusicLibraryActivity.class));
        loaded(list(lib, 0), 3);
        // Row 0 is Night, so the queue is Night, Noon, Morning.
        click(row(list(lib, 0), 0)); // queue Night, Noon, Morning
        ActivityController<MusicDiscActivity> disc = Robolectric.buildActivity(MusicDiscActivity.class, nextStarted(lib)).setup();
        await(() -> "c03".equals(playing()));
        click(disc.get().findViewById(R.id.iv_next_one));
        disc.get().onBackPressed();
        // The screen is destroyed right after next, inside the half second before it tells the
        // player; three seconds later the player must still have moved to Noon.
        disc.pause().stop().destroy();
        pass(3000);
        assertEquals("b02", playing());
    }

    @Test
    public void nextAndPreviousInEachPlayMode() {
        played(song("a01", "Morning"), song("b02", "Noon"), song("c03", "Night"));
        // The mode starts at 0 (reset in freshPlayer), and each tap of the mode button moves on:
        // loop list, random, single loop, then back.
        MusicDiscActivity disc = openDisc(0); // queue Night, Noon, Morning
        await(() -> "c03".equals(playing()));
        skipBothWays(disc);
        // In loop-list mode the song's end moves on to the next one, Noon.
        finishSong();
        assertEquals("b02", playing());
        skip(disc, R.id.iv_last_one);
        assertEquals(1, mode(disc, R.drawable.random));
        skipBothWays(disc);
        assertEquals(2, mode(disc, R.drawable.single_tune_circulation));
        skipBothWays(disc);
        // In single-loop mode the song's end replays Night.
        finishSong();
        assertEquals("c03", playing());
        assertEquals(0, mode(disc, R.drawable.loop_list));
        assertEquals(1, mode(disc, R.drawable.random));
        // In random mode the song's end lands on one of the other two songs, and the chosen mode 1
        // is stored in Hawk.
        finishSong();
        assertTrue(Arrays.asList("a01", "b02").contains(playing()));
        assertEquals(1, (int) Hawk.get("music_play_type", 0));
    }

    /** A song's end moves the player on by one also after the dynamic tab was opened, the main screen now behind. */
    @Test
    public void songEndMovesOnOnceWhateverTabsWereOpened() {
        Hawk.put("first_login", false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        click(main.get().findViewById(R.id.tab_dynamic));
        click(main.get().findViewById(R.id.tab_dream));
        main.pause().stop();
        // After the dynamic tab was opened and MainActivity stopped, the song's end must move from
        // Night to Noon only; a double step would land on Morning.
        played(song("a01", "Morning"), song("b02", "Noon"), song("c03", "Night"));
        openDisc(0); // queue Night, Noon, Morning
        await(() -> "c03".equals(playing()));
        finishSong();
        assertEquals("b02", playing());
    }

    /** C7: two collected songs played from the list, the collections screen covered and shown again: a song's end moves on by one. */
    @Test
    public void collectedSongEndMovesOnOnceAfterTheScreenCameBack() {
        // Two collects with no dream; the songs tab shows River Tune at item 0 and Lake Song at
        // item 1, and has no header, so items are used directly.
        collect(me.userId, null, song("l01", "Lake Song"));
        collect(me.userId, null, song("r01", "River Tune"));
        ActivityController<CollectActivity> screen = Robolectric.buildActivity(CollectActivity.class, new Intent()).setup();
        RecyclerView list = collectedSongs(screen, 2);
        click(item(list, 1).findViewById(R.id.cv_music_collect));
        await(() -> "l01".equals(playing()));
        click(item(list, 0).findViewById(R.id.cv_music_collect));
        await(() -> "r01".equals(playing()));
        // After the screen was covered and shown again, River Tune's end must move on to Lake
        // Song, one step.
        screen.pause().stop().restart().resume();
        finishSong();
        assertEquals("l01", playing());
    }

    /** C7: a song played from the library while the collections screen was covered: a tap plays the collected song again. */
    @Test
    public void collectedSongPlaysAgainAfterAnotherSongFromTheLibrary() {
        collect(me.userId, null, song("l01", "Lake Song"));
        // Playing the collected song puts Lake Song into the recent list as newest, so recent
        // shows Lake Song, Morning and row 1 is Morning.
        played(song("a01", "Morning"));
        ActivityController<CollectActivity> screen = Robolectric.buildActivity(CollectActivity.class, new Intent()).setup();
        RecyclerView list = collectedSongs(screen, 1);
        click(item(list, 0).findViewById(R.id.cv_music_collect));
        await(() -> "l01".equals(playing()));
        screen.pause().stop();
        openDisc(1); // recent: Lake Song, Morning
        await(() -> "a01".equals(playing()));
        screen.restart().resume();
        click(item(list, 0).findViewById(R.id.cv_music_collect));
        await(() -> "l01".equals(playing()));
    }

    /** Back at once on the disc screen: its cover, blurred after, is not set on the screen that is gone. */
    @Test
    public void discLeftBeforeItsCoverComes() {
        played(song("a01", "Morning"));
        MusicLibraryActivity lib = open(MusicLibraryActivity.class, new Intent(app, MusicLibraryActivity.class));
        loaded(list(lib, 0), 1);
        click(row(list(lib, 0), 0));
        ActivityController<MusicDiscActivity> disc = Robolectric.buildActivity(MusicDiscActivity.class, nextStarted(lib)).setup();
        disc.get().onBackPressed();
        disc.pause().stop().destroy();
        // The test passes when, after the cover request and a further second of real time for the
        // blur, nothing fails on the destroyed screen.
        await(() -> requested("GET /music/pic/a01.png"));
        long blurred = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > blurred);
    }

    /** A cover narrower than the screen is blurred whole into the disc screen's background. */
    @Test
    public void narrowCoverBecomesTheBackground() throws Exception {
        Store.Music tall = song("a01", "Morning");
        // The cover url is built from DREAM_NODE_THUMB_URL plus tall.png, and the store serves it
        // under image/tall.png; the image is 10 by 40 pixels.
        tall.pic = UrlHelper.DREAM_NODE_THUMB_URL + "tall.png";
        ByteArrayOutputStream cover = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(10, 40, BufferedImage.TYPE_INT_RGB), "png", cover);
        store.images.put("image/tall.png", cover.toByteArray());
        played(tall);
        MusicDiscActivity disc = openDisc(0);
        LayerDrawable background = (LayerDrawable) disc.findViewById(R.id.rootLayout).getBackground();
        // Either layer of the root background may receive the blurred bitmap, so both are checked.
        await(() -> background.getDrawable(0) instanceof BitmapDrawable || background.getDrawable(1) instanceof BitmapDrawable);
    }

    @Test
    public void oneSongQueuePlaysOnInSingleLoopAndRandom() {
        // single loop was chosen before this start of the app
        Hawk.put("music_play_type", 2);
        // Both the stored mode and the static are set to 2, so the disc screen starts in single
        // loop and the song's end replays a01.
        MusicPlayService.playType = 2;
        played(song("a01", "Morning"));
        MusicDiscActivity disc = openDisc(0);
        finishSong();
        assertEquals("a01", playing());
        // The first tap shows loop_list and mode 0, proving the screen began from the stored mode
        // 2; with one song, random replays it too.
        assertEquals(0, mode(disc, R.drawable.loop_list));
        assertEquals(1, mode(disc, R.drawable.random));
        finishSong();
        assertEquals("a01", playing());
    }

    @Test
    public void notificationButtonsReachTheService() {
        played(song("a01", "Morning"), song("b02", "Noon"));
        // Recent shows Noon, Morning, so row 0 is Noon and the queue is Noon, Morning.
        openDisc(0);
        await(() -> "b02".equals(playing()));
        // notification() inflates the current notification into this container afresh on each
        // call, so every lookup sees the latest state.
        FrameLayout shade = new FrameLayout(app);
        assertEquals("Noon", text(notification(shade), R.id.tv_music_name));
        click(notification(shade).findViewById(R.id.iv_next_one));
        await(() -> "a01".equals(playing()));
        click(notification(shade).findViewById(R.id.iv_last_one));
        await(() -> "b02".equals(playing()));
        pass(4000);
        click(notification(shade).findViewById(R.id.iv_play));
        await(() -> playing() == null);
        int at = mediaPlayer().getCurrentPosition();
        click(notification(shade).findViewById(R.id.iv_play));
        await(() -> "b02".equals(playing()));
        assertGoesOnFrom(at);
        // next on the last song leaves it playing; pausing it still names it
        click(notification(shade).findViewById(R.id.iv_next_one));
        await(() -> "a01".equals(playing()));
        click(notification(shade).findViewById(R.id.iv_next_one));
        click(notification(shade).findViewById(R.id.iv_play));
        await(() -> playing() == null);
        assertEquals("Morning", text(notification(shade), R.id.tv_music_name));
    }

    /** After the player stopped, the disc's seek bar has nothing prepared to move, and next starts the liked songs from their first. */
    @Test
    public void stoppedLikedQueueStartsAgainFromItsFirstSong() {
        like(me, song("a01", "Morning"));
        like(me, song("b02", "Noon"));
        MusicLibraryActivity lib = open(MusicLibraryActivity.class, new Intent(app, MusicLibraryActivity.class));
        loaded(list(lib, 1), 2);
        // The first shown liked song is remembered; tapping row 1 plays the other one.
        String first = shown(list(lib, 1)).get(0);
        click(row(list(lib, 1), 1).findViewById(R.id.cv_musiclib_play));
        await(() -> playing() != null && !first.equals(playing()));
        SeekBar bar = open(MusicDiscActivity.class, new Intent(app, MusicDiscActivity.class)).findViewById(R.id.musicSeekBar);
        player.stop();
        // a call the stopped device can't take fails the test
        shadowOf(mediaPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // Moving the bar on a stopped player must not touch the device, and playing() stays null.
        bar.setProgress(5000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertNull(playing());
        // After the stop, next from the notification must start the liked queue at its first shown
        // song.
        click(notification(new FrameLayout(app)).findViewById(R.id.iv_next_one));
        await(() -> first.equals(playing()));
    }

    @Test
    public void otherUsersLikedListPagesAndPlays() {
        // 21 likes by another user give a first page of 20, newest first, so item 0 is Theirs 20;
        // this list has no header row.
        Store.User other = store.addUser("52000002", "password1", "friend");
        for (int i = 0; i < 21; i++) {
            like(other, song("o" + i, "Theirs " + i));
        }
        OtherFavoriteMusicActivity theirs = open(OtherFavoriteMusicActivity.class,
                new Intent(app, OtherFavoriteMusicActivity.class).putExtra("viewedUserId", (Long) other.userId));
        RecyclerView rows = theirs.findViewById(R.id.rv_musiclib);
        loaded(rows, 20);
        assertEquals("Theirs 20", text(item(rows, 0), R.id.tv_music_name));
        more(rows);
        loaded(rows, 21);
        rows.scrollToPosition(0);
        click(item(rows, 0).findViewById(R.id.cv_musiclib_play));
        await(() -> "o20".equals(playing()));
        click(item(rows, 1).findViewById(R.id.iv_moreOpera));
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog more = ShadowDialog.getLatestDialog();
        // On another user's list the delete entry is hidden; favourite still likes o19 for the
        // current user.
        assertEquals(View.GONE, more.findViewById(R.id.ll_delete).getVisibility());
        click(more.findViewById(R.id.ll_favorite));
        await(() -> liked(me, "o19"));
    }

    @Test
    public void pickedSongGoesWithTheRecord() {
        Store.Dream dream = store.addDream(me.userId, "learn guitar", Store.EVERYONE);
        Hawk.put("have_show_node_hint", true);
        played(song("a01", "Morning"), song("b02", "Noon"));
        RecordActivity record = open(RecordActivity.class,
                new Intent(app, RecordActivity.class).putExtra("dreamId", dream.userDreamId));
        click(record.findViewById(R.id.ll_music));
        ShadowActivity.IntentForResult asked = shadowOf(record).getNextStartedActivityForResult();
        // The record screen asks for a song with request code 4115 and isAddDream 1, which puts
        // the library in picking mode.
        assertEquals(4115, asked.requestCode);
        assertEquals(1, asked.intent.getIntExtra("isAddDream", 0));
        MusicLibraryActivity picker = open(MusicLibraryActivity.class, asked.intent);
        loaded(list(picker, 0), 2);
        // Recent shows Noon, Morning, so row 1 is Morning; picking it finishes the library without
        // playing anything.
        click(row(list(picker, 0), 1));
        assertTrue(picker.isFinishing());
        assertNull(playing());
        // The result is handed back to the record screen, whose music field must then name
        // Morning.
        shadowOf(record).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Morning", text(record.getWindow().getDecorView(), R.id.tv_music));
        ((EditText) record.findViewById(R.id.et_content)).setText("first chords");
        click(record.findViewById(R.id.tv_publish));
        await(record::isFinishing);
        synchronized (store) {
            // The published node is the last one the store's map yields; it must carry the picked
            // song's id and name.
            Store.Node node = new ArrayList<>(store.nodes.values()).get(store.nodes.size() - 1);
            assertEquals("a01", node.music.qqmusicId);
            assertEquals("Morning", node.music.musicName);
        }
    }

    // ---- helpers ----

    /** Lets time pass: frames are drawn, and a screen's pending layout no longer holds back the looper's other work. */
    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** As waitUntil, with frames drawn meanwhile. */
    private static void await(BooleanSupplier condition) {
        waitUntil(() -> {
            // 16 ms is about one frame per check.
            pass(16);
            return condition.getAsBoolean();
        });
    }

    /** AppTest.start, then a frame (the screen's services connect). */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T screen = start(type, intent);
        pass(17);
        return screen;
    }

    /** A tap, then a frame (the next tap is taken only after it). */
    protected static void click(View view) {
        // Clicks directly, without touch events, so the view's clickable state is not checked.
        view.performClick();
        pass(17);
    }

    private Store.Music song(String id, String name) {
        // The singer is derived from the id and the length is SONG_SECONDS, so every song plays
        // for the same time.
        return store.addSong(id, name, "Singer " + id, SONG_SECONDS);
    }

    /** Songs played before, oldest first, as the app keeps them. */
    private static void played(Store.Music... songs) {
        // Converts store songs into the app's beans field by field and replaces the whole Hawk
        // list with them.
        List<MusicListBean.MusicBean> list = new ArrayList<>();
        for (Store.Music s : songs) {
            list.add(new MusicListBean.MusicBean(s.qqmusicId, s.musicName, s.musicTime, s.singer, s.url, s.pic, s.lrc));
        }
        Hawk.put("recent_musicList", list);
    }

    private void like(Store.User user, Store.Music song) {
        // Adds a favourite under a fresh store id without the store lock; it is called before any
        // screen opens.
        Store.Favorite f = new Store.Favorite();
        f.id = store.nextId();
        f.userId = user.userId;
        f.music = song;
        store.favorites.add(f);
    }

    private boolean liked(Store.User user, String id) {
        synchronized (store) {
            return store.favorites.stream().anyMatch(f -> f.userId == user.userId && f.music.qqmusicId.equals(id));
        }
    }

    private boolean collected(String id) {
        synchronized (store) {
            // Only type 3 collects with a song count, which guards against collects that carry no
            // music.
            return store.collects.stream().anyMatch(c -> c.userId == me.userId && c.type == 3
                    && c.music != null && c.music.qqmusicId.equals(id));
        }
    }

    private long searches() {
        synchronized (server.requests) {
            // Counts logged requests that end with the search path.
            return server.requests.stream().filter(r -> r.endsWith("/music/tencent/search")).count();
        }
    }

    private static boolean isAudio(String url) {
        // Reads the url's first four bytes; the RIFF tag marks a RIFF container such as WAV, and a
        // short read or any failure means not audio.
        try (InputStream in = new URL(url).openStream()) {
            byte[] head = new byte[4];
            return in.read(head) == 4 && "RIFF".equals(new String(head, "US-ASCII"));
        } catch (Exception e) {
            return false;
        }
    }

    private MediaPlayer mediaPlayer() {
        // The service's private mediaPlayer field is read by reflection, so renaming it breaks
        // every playback check.
        return ReflectionHelpers.getField(player, "mediaPlayer");
    }

    /** The id of the song the device plays now, or null. */
    private String playing() {
        MediaPlayer mp = mediaPlayer();
        // Returns null while the device is not playing, so paused and stopped look the same;
        // otherwise it returns the song whose url, as a DataSource, equals the device's.
        return !mp.isPlaying() ? null : new ArrayList<>(store.songs).stream().filter(s -> DataSource.toDataSource(s.url)
                .equals(shadowOf(mp).getDataSource())).map(s -> s.qqmusicId).findFirst().orElse(null);
    }

    /** The song goes on where it was paused, not from its start. */
    private void assertGoesOnFrom(int at) {
        int now = mediaPlayer().getCurrentPosition();
        // at > 0 shows playback had started, and now must lie within 100 ms after it: at 5000,
        // 5016 passes, while 0 (a restart) fails.
        assertTrue(now + " after " + at, at > 0 && now >= at && now - at < 100);
    }

    /** Opens the library and taps a recent song: it plays and the disc screen opens. */
    private MusicDiscActivity openDisc(int shownRow) {
        MusicLibraryActivity lib = open(MusicLibraryActivity.class, new Intent(app, MusicLibraryActivity.class));
        // Waits for as many rows as Hawk's recent list holds, then opens the disc with the intent
        // the library's tap started.
        loaded(list(lib, 0), Hawk.<List<?>>get("recent_musicList").size());
        click(row(list(lib, 0), shownRow));
        return open(MusicDiscActivity.class, nextStarted(lib));
    }

    /** Taps the mode button; answers the player's mode, once the button shows the icon. */
    private static int mode(MusicDiscActivity disc, int icon) {
        ImageView button = disc.findViewById(R.id.iv_music_mode);
        click(button);
        // The icon is asserted before the mode is read, so a tap that didn't register fails here.
        assertEquals(icon, shadowOf(button.getDrawable()).getCreatedFromResId());
        return MusicPlayService.playType;
    }

    /** A skip button; the disc screen tells the player half a second later. */
    private static void skip(MusicDiscActivity disc, int button) {
        click(disc.findViewById(button));
        // 600 ms covers the half-second delay before the disc screen tells the player.
        pass(600);
    }

    /** From the first song of the queue: next plays the second, previous the first again. */
    private void skipBothWays(MusicDiscActivity disc) {
        assertEquals("c03", playing());
        skip(disc, R.id.iv_next_one);
        assertEquals("b02", playing());
        skip(disc, R.id.iv_last_one);
        assertEquals("c03", playing());
    }

    /** Plays the song to its end, and the disc screen's step on. */
    private static void finishSong() {
        // 31 s of looper time passes the 30 s song's end; the extra 600 ms covers the disc
        // screen's delayed step.
        pass(SONG_SECONDS * 1000 + 1000);
        pass(600);
    }

    /** The player's notification as the shade shows it. */
    private View notification(FrameLayout shade) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shade.removeAllViews();
        // Notification id 1 is looked up; the container is emptied first so it only ever holds the
        // fresh view.
        View view = shadowOf(manager).getNotification(1).contentView.apply(app, shade);
        shade.addView(view);
        return view;
    }

    private static MusicLibFragment page(FragmentActivity screen, int type) {
        // The settle lets fragments attach; type tells the pages apart, 0 being the recent list
        // and 1 the liked one, and get() throws if none matches.
        settle();
        return (MusicLibFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MusicLibFragment && ((MusicLibFragment) f).type == type).findFirst().get();
    }

    private static RecyclerView list(FragmentActivity screen, int type) {
        return page(screen, type).getView().findViewById(R.id.rv_musiclib);
    }

    @SuppressWarnings("unchecked")
    private static BaseQuickAdapter<Object, ?> adapter(RecyclerView list) {
        return (BaseQuickAdapter<Object, ?>) list.getAdapter();
    }

    /** Lets a refresh (it loads 2 s after it starts) end with that many songs. */
    private static void loaded(RecyclerView list, int songs) {
        // 2100 ms passes the refresh's 2 s start; the loop walks up the parents to the
        // TwinklingRefreshLayout, whose private refreshing flag must clear before the row count is
        // checked.
        pass(2100);
        View refresh = list;
        while (!(refresh instanceof TwinklingRefreshLayout)) {
            refresh = (View) refresh.getParent();
        }
        View layout = refresh;
        await(() -> !ReflectionHelpers.<Boolean>getField(layout, "refreshing") && adapter(list).getData().size() == songs);
    }

    private static List<String> shown(RecyclerView list) {
        return adapter(list).getData().stream().map(song -> ((MusicListBean.MusicBean) song).getQqmusicId()).collect(Collectors.toList());
    }

    private static void more(RecyclerView list) {
        settle();
        // The last item is the load-more row; settling before and after lets it lay out and ask
        // for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
    }

    private static View row(RecyclerView list, int song) {
        // Adds one to skip the list's header row.
        return item(list, song + 1);
    }

    /** Scrolls the list on to its end: no row after the first that comes into view shows the playing mark. */
    private static void assertNoPlayingMarkWhileScrolling(RecyclerView list) {
        // Twelve steps of 300 px each; every child except adapter position 1, the paused song's
        // row, must lack the mark or keep it hidden.
        for (int step = 0; step < 12; step++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View mark = list.getChildAt(i).findViewById(R.id.la_playing);
                assertTrue("step " + step, mark == null || list.getChildAdapterPosition(list.getChildAt(i)) == 1
                        || mark.getVisibility() != View.VISIBLE);
            }
            list.scrollBy(0, 300);
            settle();
        }
    }

    /** The collections screen's songs tab, once it shows that many songs. */
    private static RecyclerView collectedSongs(ActivityController<CollectActivity> screen, int songs) {
        // A frame lets the tab's fragment attach, then 2100 ms passes its refresh; the item count
        // is compared because this list has no header.
        pass(17);
        RecyclerView list = tab(screen.get(), GenernalCollectFragment.class).getView().findViewById(R.id.rv_collect);
        pass(2100);
        await(() -> list.getAdapter().getItemCount() == songs);
        return list;
    }

    /** That many rain songs, searched for from the search screen: the results' first page, 20 of them. */
    private RecyclerView rainSearched(int songs) {
        // Songs r01 onward all match "rain"; the search returns once the first page of 20 has
        // loaded.
        for (int i = 1; i <= songs; i++) {
            song(String.format("r%02d", i), "Rain song " + i);
        }
        RecyclerView rows = search(open(MusicSearchActivity.class, new Intent(app, MusicSearchActivity.class)), "rain");
        await(() -> adapter(rows).getData().size() == 20);
        return rows;
    }

    private static RecyclerView search(MusicSearchActivity screen, String keyword) {
        EditText box = screen.findViewById(R.id.et_music_search);
        box.setText(keyword);
        // The search action makes the screen start the results screen, whose intent must carry the
        // keyword before that screen is opened.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent intent = nextStarted(screen);
        assertEquals(keyword, intent.getStringExtra("keyword"));
        return open(MusicSearchResultActivity.class, intent).findViewById(R.id.rv_music_search_result);
    }
}
