/*
 * Robolectric tests for the main screen's dynamic tab (follow and recommend feeds, explore,
 * category strip, row actions, red dots, music) and for search, all run against the in-memory
 * `store` and the `Hawk` values inherited from `AppTest`. Each test seeds users and posts, opens
 * `MainActivity`, taps the dynamic tab, and finds the wanted feed fragment through `find`. It then
 * drives the main looper with `waitFor` until the feed's adapter data settles. Screens the app
 * starts are only recorded as intents, so the tests read them with `nextStarted` and build the
 * target activity themselves.
 */
package com.elsavel.dream;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elsavel.dream.entity.InvitationListBean;
import com.elsavel.dream.entity.MusicListBean;
import com.elsavel.dream.service.MusicPlayService;
import com.elsavel.dream.stub.Store;
import com.elsavel.dream.view.activity.FirstStartActivity;
import com.elsavel.dream.view.activity.InvitationActivity;
import com.elsavel.dream.view.activity.MainActivity;
import com.elsavel.dream.view.activity.SearchActivity;
import com.elsavel.dream.view.activity.SortByActivity;
import com.elsavel.dream.view.fragment.DynamicViewPagerFragment;
import com.elsavel.dream.view.fragment.ExploreFragment;
import com.elsavel.dream.view.fragment.NewDynamicFragment;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P1 the dynamic tab (follow / recommend feeds, explore, category strip, row actions) and P3 search. */
public class PostsTest extends AppTest {

    /**
     * Used both as tab positions in the `tablayout` strip and as the `type` of the matching
     * `NewDynamicFragment`; the search result feed uses type 3.
     */
    private static final int FOLLOW = 0, RECOMMEND = 1, EXPLORE = 2;

    /** P1: the recommend feed (with an ad slot, bound before the ads came, that shows nothing); the follow feed holds only followed users' public posts; explore. */
    @Test
    public void dynamicTabShowsFeedsAndExplore() {
        Store.User me = login(), bob = user("bob00001", "Bob"), carol = user("carol001", "Carol");
        post(bob, "sunrise at sea", Store.EVERYONE);
        post(bob, "bob only", Store.ONLY_ME);
        post(carol, "carol public", Store.EVERYONE);
        store.follow(me.userId, bob.userId);
        // Both config flags are set before the screen opens; waiting until the app has copied the
        // flag into `Hawk` means the feed loads with the ad setting already in place, which the
        // null ad slot asserted below depends on.
        store.appConf.put("androidHightVersionInsertionAdvertDisplay", 1);
        store.appConf.put("advertDisplayPageNumber", 1);
        ActivityController<MainActivity> controller = open();
        waitFor(() -> Hawk.get("androidInsertionAdvertDisplay", 0) == 1);
        DynamicViewPagerFragment tab = dynamicTab(controller.get());

        NewDynamicFragment recommend = feed(tab, RECOMMEND);
        // Three entries: Carol's public post, Bob's public post and the null ad slot; Bob's
        // `ONLY_ME` post never appears. Carol's post, added last, is expected at the top.
        waitFor(() -> posts(recommend).size() == 3);
        assertNull(posts(recommend).get(2));
        assertEquals("carol public", text(item(recommend.recyclerView, 0), R.id.tv_content));
        assertEquals("Bob", text(item(recommend.recyclerView, 1), R.id.tv_nickname));
        // The ad slot is bound but its container has no child and the post card (`dream`) is
        // hidden, so the row shows nothing.
        assertEquals(0, ((ViewGroup) item(recommend.recyclerView, 2).findViewById(R.id.express_ad_container)).getChildCount());
        assertEquals(View.GONE, item(recommend.recyclerView, 2).findViewById(R.id.dream).getVisibility());

        selectTab(tab, FOLLOW);
        NewDynamicFragment follow = feed(tab, FOLLOW);
        waitFor(() -> posts(follow).size() >= 1);
        // Opening the follow feed is expected to record a read position on the user in the store.
        waitFor(() -> me.readFollowId > 0);
        // Carol is not followed and Bob's private post is excluded, so only one post remains ahead
        // of the ad slot.
        assertEquals(2, posts(follow).size()); // bob's public post, then the ad slot
        assertNull(posts(follow).get(1));
        assertEquals("sunrise at sea", text(item(follow.recyclerView, 0), R.id.tv_content));

        selectTab(tab, EXPLORE);
        RecyclerView explore = find(tab.getChildFragmentManager().getFragments(), ExploreFragment.class, 0).getView().findViewById(R.id.rv_explore);
        waitFor(() -> explore.getAdapter().getItemCount() >= 2);
        assertEquals("Carol", text(item(explore, 0), R.id.tv_userName));
        assertEquals("Bob", text(item(explore, 1), R.id.tv_userName));
    }

    /** P1: an ad slot further down shows the ad stand-in's view, not a post card; its 关闭 hides it for good; no tap on the row crashes. */
    @Test
    public void adSlotShowsAnAdThatCloses() {
        login();
        Store.User bob = user("bob00001", "Bob");
        // Nineteen posts plus one null ad slot make the 20 entries awaited below, with the slot at
        // position 19.
        for (int i = 0; i < 19; i++) {
            post(bob, "post " + i, Store.EVERYONE);
        }
        store.appConf.put("androidHightVersionInsertionAdvertDisplay", 1);
        store.appConf.put("advertDisplayPageNumber", 1);
        ActivityController<MainActivity> controller = open();
        waitFor(() -> Hawk.get("androidInsertionAdvertDisplay", 0) == 1);
        NewDynamicFragment recommend = feed(dynamicTab(controller.get()), RECOMMEND);
        waitFor(() -> posts(recommend).size() == 20);

        // The row must be laid out before `item` can return its view.
        recommend.recyclerView.scrollToPosition(19);
        View slot = item(recommend.recyclerView, 19);
        ViewGroup ad = slot.findViewById(R.id.express_ad_container);
        assertTrue(find(ad, "广告").isShown());
        assertEquals(View.GONE, slot.findViewById(R.id.dream).getVisibility());

        click(find(ad, "关闭"));
        assertEquals(View.GONE, ad.getVisibility());
        // Scrolling away and back rebinds row 19, so the next asserts check that the closed state
        // survives a rebind and is not just the view left over from the click.
        for (int position : new int[]{0, 10, 19}) { // scrolled up and down again: the slot is bound anew
            recommend.recyclerView.scrollToPosition(position);
            settle();
        }
        slot = item(recommend.recyclerView, 19);
        assertEquals(View.GONE, slot.findViewById(R.id.express_ad_container).getVisibility());
        assertEquals(View.GONE, slot.findViewById(R.id.dream).getVisibility());
        // Any exception thrown by a click listener on the closed slot fails the test here.
        tapAll(slot);
    }

    /** The category strip narrows the recommend feed; SortByActivity's new order rebuilds the strip. */
    @Test
    public void categoryStripFiltersAndReorderRebuildsIt() {
        Store.User me = login();
        // The two posts get different categories, so the strip offers each of them as a separate
        // entry.
        post(me, "exam week", Store.EVERYONE).category = "学习";
        post(me, "new office", Store.EVERYONE).category = "工作";
        ActivityController<MainActivity> controller = open();
        DynamicViewPagerFragment tab = dynamicTab(controller.get());
        NewDynamicFragment recommend = feed(tab, RECOMMEND);
        waitFor(() -> posts(recommend).size() == 2);

        RecyclerView strip = tab.getView().findViewById(R.id.recycler_sort);
        assertEquals("学习", sortAt(strip, 1));
        // Picking a category narrows the feed to one post and stores the choice in `Hawk` under
        // `recommend_category`.
        click(item(strip, 1));
        waitFor(() -> posts(recommend).size() == 1);
        assertEquals("exam week", posts(recommend).get(0).getInvitation().getContent());
        assertEquals("学习", Hawk.get("recommend_category"));

        click(tab.getView().findViewById(R.id.iv_sort_seq));
        // The app only records this start; the test builds `SortByActivity` itself from the
        // captured intent.
        Intent intent = nextStarted(controller.get());
        assertEquals(SortByActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing the main screen first mirrors the real lifecycle, so its resume below is what
        // rebuilds the strip.
        controller.pause();
        ActivityController<SortByActivity> sort = Robolectric.buildActivity(SortByActivity.class, intent).setup();
        drag(sort.get().findViewById(R.id.grid_sort), 1, 2);
        // The sort screen is fully destroyed before the main screen resumes, so anything it saves
        // on closing is in place when the strip is rebuilt.
        sort.pause().stop().destroy();
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The drag swapped the two categories: 工作 now comes before 学习.
        assertEquals("工作", sortAt(strip, 1));
        assertEquals("学习", sortAt(strip, 2));
        // After the rebuild the feed again lists both posts.
        waitFor(() -> posts(recommend).size() == 2);
    }

    /**
     * Liking and collecting a post change the post's records in the store and then the row's count
     * and icons.
     */
    @Test
    public void likeAndCollectReachTheStandInAndUpdateTheRow() {
        Store.User me = login();
        Store.Node post = post(user("bob00001", "Bob"), "a kite", Store.EVERYONE);
        NewDynamicFragment recommend = feed(dynamicTab(open().get()), RECOMMEND);
        waitFor(() -> posts(recommend).size() == 1);

        click(item(recommend.recyclerView, 0).findViewById(R.id.layout_heart));
        // The store is checked first, so the row asserts below run after the request has been
        // answered.
        waitFor(() -> post.likes.containsKey(me.userId));
        assertEquals("1", text(item(recommend.recyclerView, 0), R.id.tv_heart_num));
        assertEquals(R.drawable.heart, drawableOf(item(recommend.recyclerView, 0), R.id.iv_heart));

        click(item(recommend.recyclerView, 0).findViewById(R.id.iv_collect));
        // The collect icon may change after the store is updated, so it is awaited too rather than
        // asserted at once.
        waitFor(() -> store.postCollect(me.userId, post.dreamId) != null);
        waitFor(() -> drawableOf(item(recommend.recyclerView, 0), R.id.iv_collect) == R.drawable.collected);
    }

    /** An own post opened from the feed and deleted in the post screen leaves the feed. */
    @Test
    public void deletingAnOwnPostRemovesIt() {
        Store.User me = login();
        post(me, "keep me", Store.EVERYONE);
        Store.Node post = post(me, "delete me", Store.EVERYONE);
        ActivityController<MainActivity> controller = open();
        NewDynamicFragment recommend = feed(dynamicTab(controller.get()), RECOMMEND);
        waitFor(() -> posts(recommend).size() == 2);

        // Row 0 is "delete me", the post added last; its `dreamId` travels as the `invitationId`
        // extra.
        click(item(recommend.recyclerView, 0));
        Intent intent = nextStarted(controller.get());
        assertEquals(InvitationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(post.dreamId, intent.getLongExtra("invitationId", -1));
        controller.pause();
        InvitationActivity detail = start(InvitationActivity.class, intent);
        // The click is retried each round until it has a listener and a popup window exists, as
        // the menu can only open once the post screen has loaded.
        waitFor(() -> detail.findViewById(R.id.iv_title_right).performClick()
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // 删除 is picked twice, since deleting takes two choices before the post is removed.
        choose("删除");
        choose("删除");
        waitFor(() -> post.deleted && detail.isFinishing());
        // On resume the main screen reloads the feed, which then drops the deleted post.
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, posts(recommend).size());
        assertEquals("keep me", text(item(recommend.recyclerView, 0), R.id.tv_content));
    }

    /** P3: the tab's search box → posts found, then the users tab; the key joins the history, which fills the box again; no match → toast. */
    @Test
    public void searchPostsAndUsersWithHistory() {
        Store.User me = login();
        post(user("ann00001", "Moonwalker"), "walk on the moon", Store.EVERYONE);
        post(me, "sunny day", Store.EVERYONE);
        ActivityController<MainActivity> controller = open();
        DynamicViewPagerFragment tab = dynamicTab(controller.get());
        waitFor(() -> posts(feed(tab, RECOMMEND)).size() == 2);
        // Strip position 2 is the 工作 category, as the assert after the search page opens shows.
        click(item(tab.getView().<RecyclerView>findViewById(R.id.recycler_sort), 2));

        click(tab.getView().findViewById(R.id.layout_search));
        Intent intent = nextStarted(controller.get());
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = start(SearchActivity.class, intent);
        assertEquals("工作", Hawk.get("recommend_category")); // the search page keeps the chosen category
        searchFor(search, "moon");
        // The search results are a `NewDynamicFragment` of type 3 inside the search screen.
        NewDynamicFragment found = find(search.getSupportFragmentManager().getFragments(), NewDynamicFragment.class, 3);
        waitFor(() -> posts(found).size() == 1);
        assertEquals("walk on the moon", text(item(found.recyclerView, 0), R.id.tv_content));
        assertEquals(View.VISIBLE, search.findViewById(R.id.tl_search).getVisibility());

        // A `TabLayout`'s first child holds the tab views; child 1 is the users tab, which fills
        // `rv_explore`.
        click(((ViewGroup) ((ViewGroup) search.findViewById(R.id.tl_search)).getChildAt(0)).getChildAt(1));
        RecyclerView users = search.findViewById(R.id.rv_explore);
        waitFor(() -> users.getAdapter().getItemCount() == 1);
        assertEquals("Moonwalker", text(item(users, 0), R.id.tv_userName));

        // A second search screen from the same intent reads the history that the first one saved.
        SearchActivity again = start(SearchActivity.class, intent);
        ViewGroup history = again.findViewById(R.id.flexbox_layout);
        assertEquals(1, history.getChildCount());
        click(history.getChildAt(0));
        assertEquals("moon", ((EditText) again.findViewById(R.id.et_search)).getText().toString());
        click(again.findViewById(R.id.tv_delete_all_recoder));
        assertEquals(0, history.getChildCount());
        // Deleting the whole history removes the `Hawk` key rather than storing an empty list.
        assertNull(Hawk.get("search_history_list"));

        searchFor(again, "nothing like this");
        waitFor(() -> again.getString(R.string.no_search_data).equals(lastToast()));
    }

    /** The dots of the follow / recommend pages and of tabs 0 and 3 come from /message/unread; opening a feed clears its dot. */
    @Test
    public void redDotsFollowUnreadCounts() throws Exception {
        Store.User me = login();
        Store.User bob = user("bob00001", "Bob");
        store.follow(me.userId, bob.userId);
        // Bob following me creates a follow message for me, which should light `dot_message`.
        store.follow(bob.userId, me.userId); // a follow message for me
        post(bob, "new post", Store.EVERYONE);
        ActivityController<MainActivity> controller = open();
        MainActivity main = controller.get();
        waitFor(() -> main.findViewById(R.id.dot_message).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.dot_dynamic).getVisibility());

        // back to the main screen: its unread counts come in just as the dynamic tab is tapped
        controller.pause().resume();
        // Waits, up to five seconds of real time, until work is queued on the main looper, that is
        // until the unread counts have answered after the resume. The extra 300 ms sleep follows,
        // so the tab tap lands just as the counts arrive.
        for (long end = System.currentTimeMillis() + 5000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        DynamicViewPagerFragment tab = dynamicTab(main);
        // The recommend page shows first when the tab opens, so its dot clears while the follow
        // dot stays lit.
        waitFor(() -> dot(tab, RECOMMEND) == View.INVISIBLE);
        assertEquals(View.VISIBLE, dot(tab, FOLLOW));
        assertEquals(View.VISIBLE, main.findViewById(R.id.dot_dynamic).getVisibility());

        selectTab(tab, FOLLOW);
        waitFor(() -> dot(tab, FOLLOW) == View.INVISIBLE);
        // Once both feed dots are clear the bottom dynamic dot goes, while the message dot, fed by
        // the follow message, stays.
        assertEquals(View.GONE, main.findViewById(R.id.dot_dynamic).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.dot_message).getVisibility());
    }

    /**
     * Without a login the main screen sends the user away, and a tap on explore asks for a login
     * as a guest.
     */
    @Test
    public void guestTappingExploreIsSentToFirstStartAsGuest() {
        MainActivity main = open().get();
        // Opening without a login starts `FirstStartActivity` at once; this first intent is taken
        // so the next `nextStarted` sees the one caused by the explore tap.
        assertEquals(FirstStartActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        selectTab(dynamicTab(main), EXPLORE);
        Intent intent = nextStarted(main);
        assertEquals(FirstStartActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isGuest", false));
        assertTrue(main.isFinishing());
    }

    /** A post's song plays from its row; after the tab resumed again, one "next" of the player moves one track on. */
    @Test
    public void playFromTheRowAndOneNextMovesOneTrack() throws Exception {
        Store.User me = login();
        // The broadcast below must reach only this test's receivers, not those of screens built by
        // earlier tests.
        forgetEarlierReceivers();
        // These static fields of `MusicPlayService` live on across tests in the same JVM, so each
        // is reset before playing.
        MusicPlayService.qqMusicId = null;
        MusicPlayService.playType = MusicPlayService.TYPE_SEQUENCE;
        MusicPlayService.isNeedToPlayNext = true;
        MusicPlayService.musicBeans = new ArrayList<>();
        // `ShadowMediaPlayer` needs media info for each data source; every source here gets a
        // 200000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        List<MusicListBean.MusicBean> recent = new ArrayList<>();
        // Songs d, c and b form the recent list in `Hawk`; the song of the post is "a", added
        // after them.
        for (String id : new String[]{"d", "c", "b"}) {
            Store.Music s = store.addSong(id, "song " + id, "singer", 200);
            recent.add(new MusicListBean.MusicBean(id, s.musicName, 200, s.singer, s.url, s.pic, s.lrc));
        }
        Hawk.put("recent_musicList", recent);
        post(me, "with a song", Store.EVERYONE).music = store.addSong("a", "song a", "singer", 200);
        ActivityController<MainActivity> controller = open();
        NewDynamicFragment recommend = feed(dynamicTab(controller.get()), RECOMMEND);
        waitFor(() -> posts(recommend).size() == 1);

        click(item(recommend.recyclerView, 0).findViewById(R.id.cv_music_play));
        waitFor(() -> "a".equals(MusicPlayService.qqMusicId));
        // Two pause and resume cycles: if a resume registered another receiver without dropping
        // the old one, the single "next" broadcast would move more than one track, and the assert
        // on "b" would fail.
        controller.pause().resume().pause().resume();
        LocalBroadcastManager.getInstance(controller.get()).sendBroadcast(new Intent(MusicPlayService.MUSIC_CHANGE_NEXT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("b", MusicPlayService.qqMusicId);
    }

    /** A refresh puts a new post above the one whose song plays: the new post's row plays its own song. */
    @Test
    public void newPostAboveThePlayingOnePlaysItsSong() throws Exception {
        Store.User me = login();
        forgetEarlierReceivers();
        MusicPlayService.qqMusicId = null;
        MusicPlayService.musicBeans = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        // The first post carries song "a"; the second, added after the feed loaded, carries song
        // "b".
        post(me, "first song", Store.EVERYONE).music = store.addSong("a", "song a", "singer", 200);
        NewDynamicFragment recommend = feed(dynamicTab(open().get()), RECOMMEND);
        waitFor(() -> posts(recommend).size() == 1);
        click(item(recommend.recyclerView, 0).findViewById(R.id.cv_music_play));
        waitFor(() -> "a".equals(MusicPlayService.qqMusicId) && MusicPlayService.isPlaying);

        post(me, "second song", Store.EVERYONE).music = store.addSong("b", "song b", "singer", 200);
        // Starting a refresh reloads the feed, which puts the new post at row 0 above the playing
        // one.
        recommend.setRefreshing(true);
        waitFor(() -> posts(recommend).size() == 2);
        click(item(recommend.recyclerView, 0).findViewById(R.id.cv_music_play));
        waitFor(() -> "b".equals(MusicPlayService.qqMusicId) && MusicPlayService.isPlaying);
        // tapped again, it pauses
        click(item(recommend.recyclerView, 0).findViewById(R.id.cv_music_play));
        waitFor(() -> !MusicPlayService.isPlaying);
    }

    // ---- helpers ----

    private Store.User user(String dreamNumber, String name) {
        // All test users share one password; only the dream number and name differ.
        return store.addUser(dreamNumber, "password1", name);
    }

    /** A record of a new dream of the user, which is a post. */
    private Store.Node post(Store.User author, String content, int isPublic) {
        // The dream is always created public; `isPublic` applies only to the record, which is the
        // post that the feeds list.
        return store.addRecord(author.userId, store.addDream(author.userId, content, Store.EVERYONE).userDreamId, content, isPublic);
    }

    /** LocalBroadcastManager is one per JVM: the screens of earlier tests, never destroyed, would still receive. */
    private static void forgetEarlierReceivers() throws Exception {
        // `mInstance` is the private static singleton field; setting it to null makes the next
        // `getInstance` build a fresh manager with no receivers.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * `setup()` takes the activity through create, start, resume and visible.
     */
    private static ActivityController<MainActivity> open() {
        return Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
    }

    /** Taps the dynamic tab of the main screen. */
    private static DynamicViewPagerFragment dynamicTab(MainActivity main) {
        // The `type` given to `find` is ignored here, as it only matters for `NewDynamicFragment`.
        click(main.findViewById(R.id.tab_dynamic));
        return find(main.getSupportFragmentManager().getFragments(), DynamicViewPagerFragment.class, 0);
    }

    private static NewDynamicFragment feed(DynamicViewPagerFragment tab, int type) {
        return find(tab.getChildFragmentManager().getFragments(), NewDynamicFragment.class, type);
    }

    /** The fragment of that class (a feed: of that type). */
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> kind, int type) {
        for (Fragment f : fragments) {
            // For `NewDynamicFragment` the `type` must also match, as the follow, recommend and
            // search feeds share one class; any other class matches on the class alone.
            if (kind.isInstance(f) && (!(f instanceof NewDynamicFragment) || ((NewDynamicFragment) f).type == type)) {
                return kind.cast(f);
            }
        }
        // Fails the test when the fragment is not attached yet, for example if the tab tap did not
        // take effect.
        throw new AssertionError("no " + kind.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static List<InvitationListBean.DataBean.InvitationClientListBean> posts(NewDynamicFragment page) {
        // The adapter's own data list; null entries are ad slots, so callers compare sizes and
        // check `get` for null.
        return (List<InvitationListBean.DataBean.InvitationClientListBean>) ((BaseQuickAdapter<?, ?>) page.recyclerView.getAdapter()).getData();
    }

    private static void selectTab(DynamicViewPagerFragment tab, int position) {
        // The `TabLayout`'s first child is the strip holding one view per tab; clicking one
        // selects that tab.
        click(((ViewGroup) ((ViewGroup) tab.getView().findViewById(R.id.tablayout)).getChildAt(0)).getChildAt(position));
    }

    private static int dot(DynamicViewPagerFragment tab, int position) {
        // Each tab uses a custom view holding its red dot `iv_red_point`.
        return ((TabLayout) tab.getView().findViewById(R.id.tablayout)).getTabAt(position).getCustomView().findViewById(R.id.iv_red_point).getVisibility();
    }

    private static void searchFor(SearchActivity search, String key) {
        EditText box = search.findViewById(R.id.et_search);
        box.setText(key);
        // Sends the keyboard's search action to the box's editor listener, then runs what that
        // posted on the main looper.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the looper with its clock moving on (feeds load 2 s after a refresh starts) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        waitUntil(() -> {
            // Each round moves the looper clock 250 ms on before checking, so delayed work such as
            // a feed load comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return condition.getAsBoolean();
        });
    }

    /** Taps every view of the row that a user can see and tap. */
    private static void tapAll(View view) {
        // `isShown` needs every ancestor to be visible, so hidden parts such as a closed ad
        // container are not tapped.
        if (view.isShown() && view.hasOnClickListeners()) {
            click(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            tapAll(((ViewGroup) view).getChildAt(i));
        }
    }

    private static int drawableOf(View parent, int id) {
        // `getCreatedFromResId` gives the resource id the shown drawable was loaded from, for
        // comparing with `R.drawable` ids.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

}
