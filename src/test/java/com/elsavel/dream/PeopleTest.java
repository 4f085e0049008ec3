/*
 * Robolectric tests that drive the follow and fans list, the liked-people screen, the QR card and
 * the scanner against the store and request log inherited from AppTest. Each test seeds users,
 * follows, likes or records in store, starts an activity, and waits with waitUntil for its
 * asynchronous answers. It then taps rows and checks both the screen and the store. The scan
 * helper feeds a synthetic camera frame so the scanner's own decoding path runs. One test swaps in
 * a WebView shadow whose settings remember the Safe Browsing flag.
 */
package com.elsavel.dream;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elsavel.dream.stub.Store;
import com.elsavel.dream.view.activity.AddFriendsActivity;
import com.elsavel.dream.view.activity.FollowOrFansActivity;
import com.elsavel.dream.view.activity.LikePersonActivity;
import com.elsavel.dream.view.activity.MyQrCodeActivity;
import com.elsavel.dream.view.activity.OthersDreamActivity;
import com.elsavel.dream.view.activity.QRCodeActivity;
import com.elsavel.dream.view.activity.ScannerQrActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P4 follow and fans lists, P5 liked people and add friends, P6 the QR card and the scanner. */
public class PeopleTest extends AppTest {

    // ---- P4 ----

    /** P4: my fans list (as the personal centre opens it); a fan I do not follow back is followed from the row. */
    @Test
    public void myFansListFollowsBack() {
        Store.User me = loginAs("me000001", "Me");
        Store.User bob = store.addUser("bob00001", "password1", "Bob");
        store.follow(bob.userId, me.userId);
        FollowOrFansActivity fans = start(FollowOrFansActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FollowOrFansActivity.class).putExtra("type", 1));
        assertEquals("我的粉丝", ((TextView) fans.findViewById(R.id.tv_title)).getText().toString());
        waitUntil(() -> fans.recyclerView.getAdapter().getItemCount() == 1);
        // Waiting for both first-page answers keeps a late answer from rebuilding the list after
        // the click and hiding its result.
        bothListAnswersIn();
        View row = item(fans.recyclerView, 0);
        assertEquals("Bob", text(row, R.id.tv_nickname));
        assertEquals("关注", text(row, R.id.tv_follow_status));

        row.findViewById(R.id.ll_follow_status).performClick();
        waitUntil(() -> store.follows(me.userId, bob.userId));
        // The row is looked up again rather than reusing row, because the adapter may rebind or
        // replace that view after the status changes.
        waitUntil(() -> "相互关注".equals(text(item(fans.recyclerView, 0), R.id.tv_follow_status)));
        assertEquals("关注成功", lastToast());
    }

    @Test
    public void unfollowFromTheListReachesTheServerAndUpdatesTheBadge() {
        Store.User me = loginAs("me000001", "Me");
        Store.User alice = store.addUser("alice001", "password1", "Alice");
        store.follow(me.userId, alice.userId);
        FollowOrFansActivity follows = start(FollowOrFansActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FollowOrFansActivity.class).putExtra("type", 0));
        waitUntil(() -> follows.recyclerView.getAdapter().getItemCount() == 1);
        bothListAnswersIn();
        View row = item(follows.recyclerView, 0);
        assertEquals("已关注", text(row, R.id.tv_follow_status));

        row.findViewById(R.id.ll_follow_status).performClick();
        // The click opens a choice, and the unfollow is confirmed by picking this option.
        choose("取消关注");
        waitUntil(() -> !store.follows(me.userId, alice.userId));
        waitUntil(() -> "关注".equals(text(item(follows.recyclerView, 0), R.id.tv_follow_status)));
    }

    /** The list screen asks for its first page twice (its refresh header's listener, then initData): a tap waits for both answers, as a user's would. */
    private void bothListAnswersIn() {
        // The extra 300 ms gives the second answer time to be applied on the main thread after its
        // request is logged; counting requests alone could pass before the list redraws.
        long later = System.currentTimeMillis() + 300;
        waitUntil(() -> {
            // The log is read under its lock because other threads may add to it while the stream
            // runs.
            synchronized (server.requests) {
                // Exactly two matching requests are expected; a third refresh would make the count
                // miss 2.
                return server.requests.stream().filter(r -> r.endsWith("/follow/user/get")).count() == 2 && System.currentTimeMillis() > later;
            }
        });
    }

    @Test
    public void anotherUsersListShowsTheirFollows() {
        Store.User me = loginAs("me000001", "Me");
        Store.User bob = store.addUser("bob00001", "password1", "Bob");
        Store.User carol = store.addUser("carol001", "password1", "Carol");
        store.follow(bob.userId, carol.userId);
        store.follow(me.userId, bob.userId);
        FollowOrFansActivity list = start(FollowOrFansActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FollowOrFansActivity.class).putExtra("type", 0).putExtra("viewUserId", bob.userId));
        assertEquals("TA的关注", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        waitUntil(() -> list.recyclerView.getAdapter().getItemCount() == 1);
        View row = item(list.recyclerView, 0);
        assertEquals("Carol", text(row, R.id.tv_nickname));
        assertEquals("关注", text(row, R.id.tv_follow_status));

        row.findViewById(R.id.ll_follow_status).performClick();
        waitUntil(() -> store.follows(me.userId, carol.userId));
    }

    // ---- P5 ----

    /** P5: add friends → liked people: the three who liked most in the 3D pager, the rest in the list, followed from there. */
    @Test
    public void likedPeopleFromAddFriends() {
        Store.User me = loginAs("me000001", "Me");
        Store.Dream dream = store.addDream(me.userId, "fly", Store.EVERYONE);
        Store.Node first = store.addRecord(me.userId, dream.userDreamId, "first", Store.EVERYONE);
        Store.Node second = store.addRecord(me.userId, dream.userDreamId, "second", Store.EVERYONE);
        // Five likers tie at one like on the first record, and L2 also likes the second record, so
        // L2 leads with two.
        List<Store.User> likers = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            likers.add(store.addUser("liker00" + i, "password1", "L" + i));
        }
        store.like(second.dreamId, likers.get(1).userId); // L2 likes twice: first place
        for (Store.User liker : likers) {
            store.like(first.dreamId, liker.userId); // then the latest like first: L5, L4, L3, L1
        }

        AddFriendsActivity add = start(AddFriendsActivity.class, new Intent());
        add.findViewById(R.id.tv_like_person).performClick();
        // The click only records the intent; start then builds the screen from it, so the test
        // runs exactly what the button asked for.
        Intent open = nextStarted(add);
        assertEquals(LikePersonActivity.class.getName(), open.getComponent().getClassName());
        LikePersonActivity likes = start(LikePersonActivity.class, open);
        ViewPager pager = likes.findViewById(R.id.vp_like_person);
        RecyclerView list = likes.findViewById(R.id.rv_like_person);
        // The pager holds the top three: L2 by count, then L5 and L4 as the latest among the ties.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        settle();
        // Compared as a set, because pageNames reads the pager's children, whose order need not
        // match page order.
        assertEquals(new HashSet<>(Arrays.asList("L2", "L5", "L4")), pageNames(pager));
        // Five likers minus three in the pager leaves two in the list, L3 then L1, latest first.
        assertEquals(2, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        assertEquals("L3", text(item(list, 0), R.id.tv_nickname));
        assertEquals("L1", text(item(list, 1), R.id.tv_nickname));

        item(list, 0).findViewById(R.id.tv_follow).performClick();
        waitUntil(() -> store.follows(me.userId, likers.get(2).userId));
        // Once followed, the row hides its follow button rather than relabelling it.
        assertEquals(View.GONE, item(list, 0).findViewById(R.id.tv_follow).getVisibility());
    }

    /** P5: a liker takes the like back between two pages: the next page comes empty and the list's loading row ends. */
    @Test
    public void likedPeopleEmptyNextPageEndsTheLoading() {
        Store.User me = loginAs("me000001", "Me");
        Store.Node post = store.addRecord(me.userId, store.addDream(me.userId, "fly", Store.EVERYONE).userDreamId, "first", Store.EVERYONE);
        List<Store.User> likers = new ArrayList<>();
        // The loop makes 21 likers, L11 to L31, each liking the record in turn.
        for (int i = 11; i <= 31; i++) {
            likers.add(store.addUser("liker0" + i, "password1", "L" + i));
            store.like(post.dreamId, likers.get(likers.size() - 1).userId);
        }
        LikePersonActivity likes = start(LikePersonActivity.class, new Intent(RuntimeEnvironment.getApplication(), LikePersonActivity.class));
        RecyclerView list = likes.findViewById(R.id.rv_like_person);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitUntil(() -> adapter.getData().size() == 17); // twenty of 21: three in the pager, the rest in the list
        synchronized (store) { // the stand-in answers the next page after the check
            // Likes come latest first, so the first page of twenty runs from L31 down to L12 and
            // the next page would hold only L11. Removing L11's like leaves that page empty.
            post.likes.remove(likers.get(0).userId);
            // Scrolling to the end starts the next-page load; holding the store keeps its answer
            // back until isLoading has been checked.
            list.scrollToPosition(17);
            settle();
            assertTrue(adapter.isLoading());
        }
        // An empty page must still end the loading state, and a count of 17 shows that no loading
        // row is left behind.
        waitUntil(() -> !adapter.isLoading() && adapter.getItemCount() == 17);
    }

    /** P5: after the list was scrolled down and back, the disc of the row whose song is tapped turns, and only that one. */
    @Test
    public void likedPersonsDiscTurnsAfterScrolling() {
        Store.User me = loginAs("me000001", "Me");
        Store.Node liked = store.addRecord(me.userId, store.addDream(me.userId, "fly", Store.EVERYONE).userDreamId, "first", Store.EVERYONE);
        // Each of fifteen likers has a record with a song and is followed by me; with three in the
        // pager, 12 remain in the list, enough to scroll.
        for (int i = 1; i <= 15; i++) {
            Store.User liker = store.addUser("liker0" + (10 + i), "password1", "L" + i);
            store.addRecord(liker.userId, store.addDream(liker.userId, "sing", Store.EVERYONE).userDreamId, "song", Store.EVERYONE)
                    .music = store.addSong("s" + i, "song " + i, "singer", 200);
            store.follow(me.userId, liker.userId);
            store.like(liked.dreamId, liker.userId);
        }
        // Every media source reports a 200000 ms length and no preparation delay, so playback can
        // prepare at once under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        LikePersonActivity likes = start(LikePersonActivity.class, new Intent());
        RecyclerView list = likes.findViewById(R.id.rv_like_person);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 12);
        // Scrolling to the last row and back makes the recycler reuse row views, so the test
        // covers a disc whose view was rebound.
        list.scrollToPosition(11);
        settle();
        list.scrollToPosition(0);
        settle();

        click(item(list, 0).findViewById(R.id.fl_music));
        // Two seconds of main-looper time let the disc's rotation advance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(item(list, 0).findViewById(R.id.iv_music_icon).getRotation() > 0);
        // A delta of 0 requires the neighbouring disc to be exactly unrotated.
        assertEquals(0, item(list, 1).findViewById(R.id.iv_music_icon).getRotation(), 0);
    }

    // ---- P6 ----

    /** P6: my card holds my code and name, is saved to the pictures, and its scan button opens the scanner. */
    @Test
    public void myQrCardSavesAndOpensTheScanner() throws Exception {
        Store.User me = loginAs("me000001", "Me");
        MyQrCodeActivity card = start(MyQrCodeActivity.class, new Intent());
        Bitmap code = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
        assertEquals("dream_" + me.userId, decode(code));
        assertEquals("@Me", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());

        // Saving needs mounted external storage and an existing Pictures folder, both set up
        // before the click.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        pictures.mkdirs();
        settle();
        click(card.findViewById(R.id.ll_download));
        assertEquals("保存成功", lastToast());
        File[] saved = pictures.listFiles((dir, name) -> name.startsWith("nm_qr") && name.endsWith(".png"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);

        click(card.findViewById(R.id.ll_scan));
        // The scanner is started for a result, so the check reads the recorded request code rather
        // than a plain start.
        ShadowActivity.IntentForResult scan = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(ScannerQrActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(555, scan.requestCode);
    }

    @Test
    public void scannedUserCodeOpensTheUserAndOtherTextOpensQrCodeActivity() throws Exception {
        loginAs("me000001", "Me");
        Store.User bob = store.addUser("bob00001", "password1", "Bob");
        // The camera permission is granted so the scanner can open the camera that scan later
        // reads by reflection.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        ScannerQrActivity scanner = start(ScannerQrActivity.class, new Intent());
        // A user_ prefix followed by an id opens that user's page and finishes the scanner with
        // RESULT_OK.
        scan(scanner, "user_" + bob.userId);
        Intent open = nextStarted(scanner);
        assertEquals(OthersDreamActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(bob.userId, open.getLongExtra("viewedUserId", -1));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

        ScannerQrActivity again = start(ScannerQrActivity.class, new Intent());
        // Text that is neither a user code nor a link goes to QRCodeActivity and is shown in its
        // text view.
        scan(again, "see you at the lake");
        open = nextStarted(again);
        assertEquals(QRCodeActivity.class.getName(), open.getComponent().getClassName());
        QRCodeActivity shown = start(QRCodeActivity.class, open);
        TextView text = shown.findViewById(R.id.textview);
        assertEquals("see you at the lake", text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());
    }

    /** A device's web view: its settings keep the Safe Browsing choice (Robolectric's drop it; a device starts with it on). */
    @Implements(WebView.class)
    public static class SafeBrowsingWebView extends ShadowWebView {
        /**
         * The Safe Browsing flag is kept in its own field and starts true, as on a device, so a
         * page that never sets it still reads as on.
         */
        private final WebSettings settings = new RoboWebSettings() {
            private boolean safeBrowsing = true;

            @Override
            public void setSafeBrowsingEnabled(boolean enabled) {
                safeBrowsing = enabled;
            }

            @Override
            public boolean getSafeBrowsingEnabled() {
                return safeBrowsing;
            }
        };

        /**
         * The same settings object is returned on every call, so a value set by the activity is
         * seen by the test's later getSettings call.
         */
        @Implementation
        @Override
        protected WebSettings getSettings() {
            return settings;
        }
    }

    /** P6: a scanned link opens as a web page with Safe Browsing's warnings on. */
    @Test
    @Config(shadows = SafeBrowsingWebView.class)
    public void scannedLinkOpensAsAWebPageWithSafeBrowsing() throws Exception {
        loginAs("me000001", "Me");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScannerQrActivity scanner = start(ScannerQrActivity.class, new Intent());
        // An http link is loaded into QRCodeActivity's web view rather than shown as text.
        scan(scanner, "http://lake.example/dream");
        QRCodeActivity shown = start(QRCodeActivity.class, nextStarted(scanner));
        WebView page = shown.findViewById(R.id.webview);
        assertEquals("http://lake.example/dream", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getSafeBrowsingEnabled());
    }

    // ---- helpers ----

    /** The surface appears and the camera delivers one NV21 preview frame showing a QR code of the text. */
    private static void scan(ScannerQrActivity scanner, String text) throws Exception {
        // The fake holder stands in for the surface appearing; its registered callbacks are what
        // start the camera.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) scanner.findViewById(R.id.sv_scanner))
                .getFakeSurfaceHolder();
        // The callbacks are fired over a copy of the list, because a callback may add or remove
        // callbacks while the loop runs.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // The field is private, so it is read by reflection to reach the camera's shadow and its
        // preview callback.
        Field field = ScannerQrActivity.class.getDeclaredField("camera"); // the device's camera the screen opened
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is square with size.height on each side, so every row of it fits inside the
        // frame's height.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        // NV21 stores a full-size luma plane followed by interleaved chroma at quarter resolution,
        // so a frame takes width times height times 3/2 bytes; for example, 640 by 480 gives
        // 460800.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // Chroma bytes at 128 carry no colour, leaving a grey-scale image; the loop below
        // overwrites the luma plane.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Luma is black (0) where the code has a module and white (255) elsewhere,
                // including the columns to the right of the code.
                nv21[y * size.width + x] = (byte) (x < qr.getWidth() && qr.get(x, y) ? 0 : 255);
            }
        }
        // The frame is delivered, then the main looper is idled so that decoding and any work it
        // posts run before the caller checks the result.
        shadowOf(camera).invokePreviewCallback(nv21);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects the top-three name from each page view the pager currently holds as a child.
     */
    private static Set<String> pageNames(ViewPager pager) {
        Set<String> names = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            names.add(text(pager.getChildAt(i), R.id.tv_userName_top3));
        }
        return names;
    }

}
