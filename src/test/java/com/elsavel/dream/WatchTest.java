/*
 * Checks the watch tab and its search by the URLs their WebViews load. The first test runs
 * MainActivity's lifecycle by hand, so leaving for SortByActivity and coming back fires the pause,
 * stop, restart and resume after which the strip is expected to show the saved order. The second
 * seeds the search history in Hawk and follows it through two searches. Helpers read state from
 * the views: the last URL a WebView loaded, the strip's category names and the history chips'
 * texts.
 */
package com.elsavel.dream;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobads.CpuInfoManager;
import com.elsavel.dream.view.activity.MainActivity;
import com.elsavel.dream.view.activity.MusicLibraryActivity;
import com.elsavel.dream.view.activity.SortByActivity;
import com.elsavel.dream.view.activity.WatchActivity;
import com.elsavel.dream.view.activity.WatchSearchActivity;
import com.elsavel.dream.view.fragment.WatchFragment;
import com.google.android.flexbox.FlexboxLayout;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** W1 the watch tab (category strip, channel pages, reorder, music library entry), W2 its search. */
public class WatchTest extends AppTest {

    /** W1: the watch tab loads the chosen category's channel, follows the order saved in SortByActivity, opens the music library. */
    @Test
    public void watchTabLoadsChannelsFollowsReorderAndOpensMusicLibrary() {
        loginAs("me000001", "Me");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get().findViewById(R.id.tab_watch));
        View tab = watchFragment(main.get()).getView();
        RecyclerView strip = tab.findViewById(R.id.recycler_sort);
        WebView page = tab.findViewById(R.id.wb_watch);
        // The six categories in their default order; the first is loaded on opening, giving
        // channel 1021.
        assertEquals(Arrays.asList("推荐", "娱乐", "体育", "科技", "财经", "健康"), names(strip));
        assertTrue(loaded(page), loaded(page).startsWith(CpuInfoManager.BASE_URL) && loaded(page).endsWith("/1021"));

        // Index 2 is the third category, which is expected to load channel 1002.
        click(item(strip, 2)); // 体育
        assertTrue(loaded(page), loaded(page).startsWith(CpuInfoManager.BASE_URL) && loaded(page).endsWith("/1002"));

        // reorder: 推荐 dragged to the third place; back on the tab the strip follows and shows its new first channel
        click(tab.findViewById(R.id.iv_sort_seq));
        Intent sort = nextStarted(main.get());
        assertEquals(SortByActivity.class.getName(), sort.getComponent().getClassName());
        assertEquals(1, sort.getIntExtra("whichSort", 0));
        // Main is paused and stopped as when SortByActivity covers it, so the later restart and
        // resume run the callbacks of a real return.
        main.pause().stop();
        ActivityController<SortByActivity> sorts = Robolectric.buildActivity(SortByActivity.class, sort).setup();
        settle();
        // Moves the first cell to index 2: [推荐, 娱乐, 体育, ...] becomes [娱乐, 体育, 推荐, ...].
        drag(sorts.get().findViewById(R.id.grid_sort), 0, 2);
        click(sorts.get().findViewById(R.id.iv_back));
        sorts.pause().stop().destroy();
        main.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("娱乐", "体育", "推荐", "科技", "财经", "健康"), names(strip));
        // The page follows the new first category, 娱乐, to channel 1001.
        assertTrue(loaded(page), loaded(page).endsWith("/1001"));

        click(tab.findViewById(R.id.iv_musiclib));
        assertEquals(MusicLibraryActivity.class.getName(), nextStarted(main.get()).getComponent().getClassName());
    }

    /** W2: from the watch screen's search box, a search loads channel 1081 with the query and leads the history (six at most). */
    @Test
    public void searchLoadsChannel1081AndKeepsSixNewestFirst() {
        // A full history of six, stored as a growable ArrayList, which Arrays.asList alone is not.
        Hawk.put("watch_search_history", new ArrayList<>(Arrays.asList("w1", "w2", "w3", "w4", "w5", "w6")));
        WatchActivity watch = start(WatchActivity.class, new Intent(RuntimeEnvironment.getApplication(), WatchActivity.class));
        click(watch.findViewById(R.id.layout_search));
        Intent open = nextStarted(watch);
        assertEquals(WatchSearchActivity.class.getName(), open.getComponent().getClassName());
        WatchSearchActivity search = start(WatchSearchActivity.class, open);
        FlexboxLayout chips = search.findViewById(R.id.fl_record);
        assertEquals(Arrays.asList("w1", "w2", "w3", "w4", "w5", "w6"), chips(chips));

        EditText field = search.findViewById(R.id.et_search);
        field.setText("cats & dogs");
        // Fires the field's editor-action listener as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = search.findViewById(R.id.wb_watch);
        // Uri.encode turns the query into cats%20%26%20dogs, so the ampersand stays inside the
        // query value.
        assertTrue(loaded(page), loaded(page).startsWith(CpuInfoManager.BASE_URL)
                && loaded(page).endsWith("/1081?query=" + Uri.encode("cats & dogs")));
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.layout_history).getVisibility());
        // The new word leads and the oldest, w6, drops off to keep six.
        assertEquals(Arrays.asList("cats & dogs", "w1", "w2", "w3", "w4", "w5"), chips(chips));

        field.setText("w3"); // a word searched again moves to the front, once
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loaded(page), loaded(page).endsWith("/1081?query=w3"));
        // w3 leaves its fourth place in [cats & dogs, w1, w2, w3, w4, w5] and goes first, so the
        // count stays six and nothing drops.
        assertEquals(Arrays.asList("w3", "cats & dogs", "w1", "w2", "w4", "w5"), chips(chips));
        // The stored history must equal the chips, so the list was saved and not only shown.
        assertEquals(chips(chips), Hawk.get("watch_search_history"));
    }

    // ---- helpers ----

    private static WatchFragment watchFragment(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WatchFragment) {
                return (WatchFragment) fragment;
            }
        }
        throw new AssertionError("no watch tab");
    }

    private static String loaded(WebView page) {
        // String.valueOf turns a null URL, when nothing was loaded, into "null", so the string
        // checks fail with a message instead of throwing.
        return String.valueOf(shadowOf(page).getLastLoadedUrl());
    }

    private static List<String> names(RecyclerView strip) {
        settle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < strip.getAdapter().getItemCount(); i++) {
            // Each row is scrolled into view first, since the strip may have no view for a row off
            // screen.
            strip.scrollToPosition(i);
            names.add(((TextView) item(strip, i).findViewById(R.id.tv_sort_name)).getText().toString());
        }
        return names;
    }

    private static List<String> chips(FlexboxLayout chips) {
        List<String> words = new ArrayList<>();
        // Every child is taken to be a TextView; any other child makes the cast throw.
        for (int i = 0; i < chips.getChildCount(); i++) {
            words.add(((TextView) chips.getChildAt(i)).getText().toString());
        }
        return words;
    }

}
