/*
 * Shared setup and helpers for the app's Robolectric tests. Before each test, the backend server
 * is started once per JVM, the music player service is bound, and the store and request log are
 * emptied. RxJava errors that reach no subscriber are collected, and the list must be empty after
 * the test. The main looper is paused, so helpers run it explicitly: idle, settle and waitUntil.
 * Network answers arrive on other threads, so a test usually follows a tap with waitUntil, which
 * keeps idling the looper until a condition holds. Other helpers tap, drag, choose popup items and
 * find rows, tabs and texts.
 */
package com.elsavel.dream;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.entity.LoginBean;
import com.elsavel.dream.entity.RecommendSortBean;
import com.elsavel.dream.http.Http;
import com.elsavel.dream.service.MusicPlayService;
import com.elsavel.dream.stub.BackendServer;
import com.elsavel.dream.stub.Store;
import com.elsavel.dream.view.fragment.NewDreamFragment;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.orhanobut.hawk.Hawk;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend stand-in runs once for the JVM (its store is emptied before each test),
 * and the app runs under Robolectric as its host.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    /**
     * Static, so one server serves every test in the JVM; startServer creates it lazily under the
     * class lock.
     */
    protected static BackendServer server;

    /**
     * The server's store, fetched again for each test; tests seed it before starting a screen and
     * read it afterwards to see what the app sent.
     */
    protected Store store;

    /** What the app's network callbacks threw: on a device, each ends the app. */
    private final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());

    /**
     * The player service must be registered before any screen binds to it. The store and the
     * request log are cleared because the server outlives each test.
     */
    @Before
    public void startServer() throws Exception {
        // Locking on the class means only the first caller starts the server, even if tests run on
        // several threads.
        synchronized (AppTest.class) {
            if (server == null) {
                server = BackendServer.start();
            }
        }
        // Robolectric binds no service by itself: the app's player service is handed to its binders as Android would.
        MusicPlayService player = Robolectric.setupService(MusicPlayService.class);
        // From now on, a bindService call on this component gets the binder of the service set up
        // just above.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicPlayService.class), player.onBind(new Intent()));
        // Re-read every time so the field always refers to the server's current store.
        store = server.store;
        store.reset();
        server.requests.clear();
        // Each test installs its own handler, so errors are collected per test instead of going to
        // RxJava's default handling.
        RxJavaPlugins.setErrorHandler(crashes::add);
    }

    @After
    public void noCrash() {
        // Comparing with an empty list makes a failure print every collected throwable.
        assertEquals(Collections.emptyList(), crashes);
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        // The deadline is 15 s of wall-clock time, not looper time, because answers come from real
        // threads.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each round runs the tasks that network callbacks have posted to the main thread,
            // then checks the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The check comes before this assertion, so a condition that becomes true at the
            // deadline still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // A 20 ms pause lets the server threads work without a busy spin.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown unchecked, since the loop's callers declare no checked exceptions.
                throw new RuntimeException(e);
            }
        }
    }

    /** Stores a user and the profile as a login does, so screens start logged in. */
    protected Store.User loginAs(String dreamNumber, String name) {
        // Every test user gets "password1", which the login and password tests type.
        Store.User user = store.addUser(dreamNumber, "password1", name);
        // The profile is fetched through the app's own HTTP service and saved as the app saves it;
        // blockingFirst throws if the request fails.
        new BaseModel().saveUserProfile(Http.getHttpService().getUserProfile(user.userId).blockingFirst());
        return user;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() drives create, start and resume; the idle then runs tasks posted during those
        // calls.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The text of the last ToastUtils toast. */
    protected static String lastToast() {
        // Returns null when no toast was shown; otherwise it reads the tv_content view of the
        // custom toast layout.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content)).getText().toString();
    }

    protected static Intent nextStarted(Activity activity) {
        // Each call takes the next recorded start, so repeated calls walk the started intents in
        // order; null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The argument is "METHOD /path", e.g. "POST /userprofile/changepassword". A logged request
     * matches when it starts with the method and ends with the path.
     */
    protected boolean requested(String methodAndPath) {
        // Server threads add to this list, so it is read under its lock.
        synchronized (server.requests) {
            for (String r : server.requests) {
                if (r.startsWith(methodAndPath.split(" ")[0]) && r.endsWith(methodAndPath.split(" ")[1])) {
                    return true;
                }
            }
        }
        return false;
    }
    /** A logged-in user as the login screen leaves it, past the first-dream and hint screens. */
    protected Store.User login() {
        Store.User me = loginAs("52000001", "dreamer");
        // Overwrites the saved profile with a minimal bean of the same id, name and number.
        Hawk.put("user_profile_bean", new Gson().fromJson("{\"userId\":" + me.userId + ",\"name\":\"dreamer\",\"dreamNumber\":\"52000001\"}",
                LoginBean.DataBean.UserProfileBean.class));
        // These three flags let screens skip the first-dream screen and both hints.
        Hawk.put("first_login", false);
        Hawk.put("have_show_dream_hint", true);
        Hawk.put("have_show_node_hint", true);
        return me;
    }

    /** The dream page that an activity (the main screen's dream tab, or another user's page) holds. */
    protected static NewDreamFragment dreamPage(FragmentActivity host) {
        return tab(host, NewDreamFragment.class);
    }

    /** Lets 100 ms pass on the main looper, so lists lay out and short delays run. */
    protected static void settle() {
        // idleFor advances the paused clock, so tasks posted with delays up to 100 ms also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The row at that adapter position, or null while it is not laid out. */
    protected static View item(RecyclerView list, int position) {
        settle();
        // A row that is off screen or not yet laid out has no holder, hence null.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** A long press on one item of the grid, then a move onto another and the release. */
    protected static void drag(GridView grid, int from, int to) {
        // settle() first so the grid has laid out its children. getChildAt counts visible
        // children, so from and to are child indexes, not adapter positions.
        settle();
        View source = grid.getChildAt(from);
        View target = grid.getChildAt(to);
        long down = SystemClock.uptimeMillis();
        // Touches land at the centre of each child, in the grid's coordinates.
        float x = source.getLeft() + source.getWidth() / 2f;
        float y = source.getTop() + source.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding past the long-press timeout, plus 50 ms, lets the long press fire before the
        // move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        float tx = target.getLeft() + target.getWidth() / 2f;
        float ty = target.getTop() + target.getHeight() / 2f;
        // The move and the release share the down time, so the grid sees them as one gesture.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, tx, ty, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, tx, ty, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap; the main looper then runs, as between two taps of a user. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the item of the popup menu last shown with that text. */
    protected static void choose(String item) {
        shadowOf(Looper.getMainLooper()).idle();
        // Searches only the most recently shown popup window.
        View found = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item);
        if (found == null) {
            throw new AssertionError("no popup item " + item);
        }
        click(found);
    }

    /** The clickable view holding a text of that value. */
    protected static View find(View view, String text) {
        // Depth-first search. A match starts as the TextView itself; on the way back up, each
        // ancestor with click listeners replaces it. The result is therefore the outermost
        // clickable ancestor under the given root, or the TextView if none is clickable.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    // Example: a clickable row holding a TextView "Exit" returns the row, so
                    // performClick reaches the listener.
                    return view.hasOnClickListeners() ? view : found;
                }
            }
        }
        return null;
    }

    /** Hands the result of an opened screen back to the screen that opened it. */
    protected static void returnResult(Activity opener, Intent opened, Activity screen) {
        ShadowActivity shadow = shadowOf(screen);
        // The result code and intent that the screen set are delivered to the opener's
        // onActivityResult, keyed by the intent it started.
        shadowOf(opener).receiveResult(opened, shadow.getResultCode(), shadow.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A post (or a song) the user collected. */
    protected void collect(long userId, Store.Node post, Store.Music song) {
        Store.Collect c = new Store.Collect();
        // Gives each collection a unique id from the store's counter.
        c.collectId = store.nextId();
        c.userId = userId;
        c.invitationId = post == null ? 0 : post.dreamId;
        // Type 3 marks a song; otherwise the type is 0 and invitationId points at the post, or at
        // 0 when there is none.
        c.type = song == null ? 0 : 3;
        c.music = song;
        // Creation time is the current time, so later collections sort as newer.
        c.createTime = System.currentTimeMillis();
        store.collects.add(c);
    }

    @SuppressWarnings("unchecked")
    protected static <F extends Fragment> F tab(FragmentActivity host, Class<F> type) {
        // Searches only the activity's top-level fragments; get() throws NoSuchElementException
        // when none has that type.
        return (F) host.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }

    /** The dream page's header: the current dream. */
    protected static View header(NewDreamFragment page) {
        return ((BaseQuickAdapter<?, ?>) page.nodeRecycler.getAdapter()).getHeaderLayout();
    }

    protected static String dreamText(NewDreamFragment page) {
        return text(header(page), R.id.tv_dream_content);
    }

    /** The row of the record at that index (the header takes adapter position 0). */
    protected static View row(NewDreamFragment page, int index) {
        // Scrolling first makes the row get laid out. The +1 skips the header, so index 0 is
        // adapter position 1.
        page.nodeRecycler.scrollToPosition(index + 1);
        return item(page.nodeRecycler, index + 1);
    }

    /** The text of the QR code in the picture. */
    protected static String decode(Bitmap bitmap) throws Exception {
        // ARGB pixels are read row by row with the bitmap width as stride, binarized and decoded.
        // The decoder throws when no QR code is found.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** The name of the category at that place of a category strip. */
    protected static String sortAt(RecyclerView strip, int position) {
        // position indexes the adapter's data list, and each item there must be a
        // RecommendSortBean.
        return ((RecommendSortBean) ((BaseQuickAdapter<?, ?>) strip.getAdapter()).getData().get(position)).getSortName();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
