/*
 * Drives the own and others' dream pages, the image viewer and the share sheet through
 * Robolectric, against the `store` and `server` request log inherited from AppTest. Each test
 * seeds users, dreams and records in `store`, starts an activity, and waits until the page matches
 * that data. It then taps views and checks both the screen and what reached the store or server.
 * The private helpers at the end read state back: record texts from the node adapter, angel-mark
 * visibility per row, mask labels and a count of angel-reply requests. noShareApps runs after
 * every test so installed share apps never carry over.
 */
package com.elsavel.dream;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elsavel.dream.entity.DreamNodeBean;
import com.elsavel.dream.entity.UserDreamBean;
import com.elsavel.dream.receiver.BaiduPushReceiver;
import com.elsavel.dream.stub.Store;
import com.elsavel.dream.view.activity.AddDreamActivity;
import com.elsavel.dream.view.activity.FirstStartActivity;
import com.elsavel.dream.view.activity.InvitationActivity;
import com.elsavel.dream.view.activity.LoginFragmentActivity;
import com.elsavel.dream.view.activity.MainActivity;
import com.elsavel.dream.view.activity.OthersDreamActivity;
import com.elsavel.dream.view.activity.ViewImageActivity;
import com.elsavel.dream.view.fragment.NewDreamFragment;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D1 own dream page, D2 another user's dream page, P7 image viewer, P8 share sheet, and the branches they rest on. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DreamTest extends AppTest {

    /**
     * UMShareAPI.INSTALLED is static and shareSheetSendsTheUserCard adds WeChat to it, so it is
     * emptied after each test; otherwise a later test would find a share target already installed.
     */
    @After
    public void noShareApps() {
        UMShareAPI.INSTALLED.clear();
    }

    /** D1: the dream tab shows my dreams and the current one's records with unread angel marks (also on a push); a tap switches dream. */
    @Test
    public void dreamTabShowsMyDreamsAndRecords() throws Exception {
        // The logged-in user owns every dream and record seeded below, so the tab treats them as
        // the user's own dreams.
        Store.User me = login();
        // swim is added before fly and fly gets both later records, so the page is expected to
        // open on fly, the last dream added.
        Store.Dream swim = store.addDream(me.userId, "swim the lake", Store.EVERYONE);
        store.addRecord(me.userId, swim.userDreamId, "first lap", Store.EVERYONE);
        Store.Dream fly = store.addDream(me.userId, "fly", Store.EVERYONE);
        Store.Node jump = store.addRecord(me.userId, fly.userDreamId, "first jump", Store.EVERYONE);
        Store.Node again = store.addRecord(me.userId, fly.userDreamId, "second jump", Store.FANS);
        // Only "first jump" has an angel reply at first, so exactly one row shows the mark before
        // the push.
        store.addAngelReply(jump.dreamId, "keep going");

        NewDreamFragment page = dreamPage(start(MainActivity.class, new Intent()));
        // Records list newest first, so row 0 is "second jump" and row 1 is "first jump"; the
        // angelMark indexes below depend on this order.
        waitUntil(() -> "fly".equals(dreamText(page)) && nodes(page).equals(Arrays.asList("second jump", "first jump")));
        RecyclerView strip = header(page).findViewById(R.id.recycler_dreams);
        // One strip item per dream of the user, here fly and swim.
        assertEquals(2, strip.getAdapter().getItemCount());
        // Row 1 holds "first jump", the answered record, so its mark turns VISIBLE while row 0
        // stays GONE.
        waitUntil(() -> angelMark(page, 1) == View.VISIBLE);
        assertEquals(View.GONE, angelMark(page, 0));

        // the angel answers the other record: its push refreshes the marks of the rows shown
        store.addAngelReply(again.dreamId, "well done");
        // The count is taken before the push so the loop below only passes on an angel-page GET
        // that the push itself caused.
        int asked = angelRequests();
        // The message action goes straight to the receiver; the JSON names fly and the newly
        // answered record under object.object with type 1.
        new BaiduPushReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(PushMessageReceiver.ACTION_MESSAGE)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, "{\"title\":\"温妮\",\"description\":\"well done\",\"object\":{\"type\":1,"
                        + "\"object\":{\"userDreamId\":" + fly.userDreamId + ",\"dreamId\":" + again.dreamId + "}}}"));
        // the push itself asks (the main looper, where the 5 s poll would run, is left still meanwhile)
        for (long end = System.currentTimeMillis() + 5000; angelRequests() == asked; Thread.sleep(20)) {
            // Fails if five seconds pass with the count unchanged; the test thread sleeps 20 ms
            // per pass instead of idling the main looper, so a poll cannot produce the request.
            assertTrue("the push asked for no angel replies", System.currentTimeMillis() < end);
        }
        // Row 0, "second jump", now has a reply and gains its mark; row 1 keeps the mark it had.
        waitUntil(() -> angelMark(page, 0) == View.VISIBLE);
        assertEquals(View.VISIBLE, angelMark(page, 1));

        // Strip item 1 is swim, since fly leads the strip; tapping it switches the page to that
        // dream and its single record.
        click(item(strip, 1));
        waitUntil(() -> "swim the lake".equals(dreamText(page)) && nodes(page).equals(Arrays.asList("first lap")));
    }

    /** The dream kept from the last visit shows before the stand-in answers, and a tap on it opens it in the editor. */
    @Test
    public void keptDreamOpensInTheEditorBeforeTheServerAnswers() {
        Store.User me = login();
        Store.Dream swim = store.addDream(me.userId, "swim the lake", Store.EVERYONE);
        // Seeds the cached dream list under the key the page reads at start; the JSON carries only
        // the id and the text, enough for the header.
        Hawk.put("dream_list", new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "{\"userDreamId\":" + swim.userDreamId + ",\"dream\":\"swim the lake\"}", UserDreamBean.class))));
        // While this block holds the store's lock, the server cannot answer, so every assertion
        // inside sees only the cached entry.
        synchronized (store) { // the stand-in answers once the tap is made
            MainActivity main = start(MainActivity.class, new Intent());
            NewDreamFragment page = dreamPage(main);
            // Checked at once, with no waitUntil, so the text can only have come from the cache.
            assertEquals("swim the lake", dreamText(page));
            click(header(page).findViewById(R.id.tv_dream_content));
            Intent editor = nextStarted(main);
            assertEquals(AddDreamActivity.class.getName(), editor.getComponent().getClassName());
            // The editor receives the cached bean; its id matching the stored dream shows the
            // cache entry itself was passed on.
            assertEquals(swim.userDreamId, ((UserDreamBean) editor.getSerializableExtra("dreamBean")).getUserDreamId());
        }
    }

    /** First login with no dream: the tab creates one at the stand-in and opens the editor on it. */
    @Test
    public void firstLoginWithNoDreamCreatesOne() {
        // The user exists but owns no dream, the case in which the tab creates one.
        Store.User me = store.addUser("52000001", "password1", "dreamer");
        LoginFragmentActivity login = start(LoginFragmentActivity.class, new Intent());
        ((TextView) login.findViewById(R.id.et_login_account)).setText("52000001");
        ((TextView) login.findViewById(R.id.et_login_password)).setText("password1");
        // Logging in through the form rather than login() takes the first-login path; the intent
        // this login starts is then used to launch MainActivity.
        login.findViewById(R.id.bt_login).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        MainActivity main = start(MainActivity.class, nextStarted(login));
        NewDreamFragment page = dreamPage(main);
        // The dream appears in the store once the tab's create request has been served.
        waitUntil(() -> !store.dreams.isEmpty());
        Store.Dream made = store.dreams.values().iterator().next();
        assertEquals(me.userId, made.userId);
        // The new dream's background is a file name of the form background_<digit>_<digit>.png.
        assertTrue(made.androidBackground.matches("background_\\d_\\d\\.png"));
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent editor = nextStarted(main);
        assertEquals(AddDreamActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(made.userDreamId, ((UserDreamBean) editor.getSerializableExtra("dreamBean")).getUserDreamId());
        assertEquals(1, ((RecyclerView) header(page).findViewById(R.id.recycler_dreams)).getAdapter().getItemCount());
        // first_login is read with true as default, so false proves the flag was written after the
        // dream was made.
        assertFalse(Hawk.get("first_login", true));
    }

    /** A guest sees the default header and a placeholder dream; nothing is asked of the server, and adding leads to login. */
    @Test
    public void guestSeesGuestHeader() {
        // No login was done, so MainActivity runs as a guest.
        MainActivity main = start(MainActivity.class, new Intent());
        // Consumes the intro intent so that nextStarted after the add tap returns the add button's
        // intent.
        nextStarted(main); // the intro opened for a guest
        View header = header(dreamPage(main));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.default_nickname), text(header, R.id.tv_nickname));
        assertEquals(View.VISIBLE, header.findViewById(R.id.iv_fake_dream).getVisibility());
        // A guest page must send no dream request to the server.
        assertFalse(requested("GET /dream/get"));

        click(header.findViewById(R.id.iv_add_dream));
        Intent open = nextStarted(main);
        assertEquals(FirstStartActivity.class.getName(), open.getComponent().getClassName());
        // Instead of the editor, the add button sends a guest to FirstStartActivity with isGuest
        // set to true.
        assertTrue(open.getBooleanExtra("isGuest", false));
    }

    /** Deleting a dream before the shown one keeps it shown; deleting the shown one selects the next and its records. */
    @Test
    public void deletingTheCurrentDreamSelectsTheNext() {
        // Dreams a, b, c are added in that order, so the strip lists them newest first as c, b, a.
        Store.User me = login();
        Store.Dream a = store.addDream(me.userId, "dream a", Store.EVERYONE);
        store.addRecord(me.userId, a.userDreamId, "a1", Store.EVERYONE);
        Store.Dream b = store.addDream(me.userId, "dream b", Store.EVERYONE);
        Store.Node b1 = store.addRecord(me.userId, b.userDreamId, "b1", Store.EVERYONE);
        Store.Dream c = store.addDream(me.userId, "dream c", Store.EVERYONE);
        NewDreamFragment page = dreamPage(start(MainActivity.class, new Intent()));
        RecyclerView strip = header(page).findViewById(R.id.recycler_dreams);
        waitUntil(() -> strip.getAdapter().getItemCount() == 3);
        // Position 1 is b, which becomes the shown dream with its record b1.
        click(item(strip, 1));
        waitUntil(() -> "dream b".equals(dreamText(page)) && nodes(page).equals(Arrays.asList("b1")));

        // Position 0 is c, a dream other than the shown one; after deletion b must stay shown.
        deleteDream(strip, 0);
        waitUntil(() -> c.deleted && strip.getAdapter().getItemCount() == 2);
        assertEquals("dream b", dreamText(page));

        // c is gone, so position 0 is now b, the shown dream itself.
        deleteDream(strip, 0);
        // Deleting a dream also marks its records deleted in the store.
        waitUntil(() -> b.deleted && b1.deleted);
        waitUntil(() -> "dream a".equals(dreamText(page)) && nodes(page).equals(Arrays.asList("a1")));
        // The cached dream_list shrinks with the strip to the one dream left.
        assertEquals(1, ((List<?>) Hawk.get("dream_list")).size());
    }

    /** D2: another user's page (as the scanner opens it) shows their profile, counts, dream and records; follow reaches the server. */
    @Test
    public void othersPageShowsProfileCountsAndFollows() {
        Store.User me = login();
        Store.User bob = store.addUser("bob00001", "password1", "Bob");
        Store.User carol = store.addUser("carol001", "password1", "Carol");
        Store.Dream climb = store.addDream(bob.userId, "climb", Store.EVERYONE);
        Store.Node camp = store.addRecord(bob.userId, climb.userDreamId, "base camp", Store.EVERYONE);
        // Carol follows Bob and likes his record while the logged-in user does not follow him,
        // giving Bob the counts 0, 1 and 1 checked below.
        store.follow(carol.userId, bob.userId);
        store.like(camp.dreamId, carol.userId);

        // Opened with only viewedUserId, the same extra the QR scan in the image-viewer test
        // produces.
        OthersDreamActivity others = start(OthersDreamActivity.class, othersIntent(bob));
        NewDreamFragment page = dreamPage(others);
        waitUntil(() -> "climb".equals(dreamText(page)) && nodes(page).equals(Arrays.asList("base camp")));
        View header = header(page);
        assertEquals("Bob", text(header, R.id.tv_nickname));
        assertEquals("0", text(header, R.id.tv_follow1));
        assertEquals("1", text(header, R.id.tv_fans));
        assertEquals("1", text(header, R.id.tv_like));

        // Tapping follow must record the follow in the store; the header then hides follow and
        // shows share.
        click(header.findViewById(R.id.tv_follow));
        waitUntil(() -> store.follows(me.userId, bob.userId));
        waitUntil(() -> header.findViewById(R.id.tv_share).getVisibility() == View.VISIBLE);
        // INVISIBLE rather than GONE, so the follow button keeps its place in the header.
        assertEquals(View.INVISIBLE, header.findViewById(R.id.tv_follow).getVisibility());
        assertEquals("关注成功", lastToast());
    }

    /** Another user's private and fans-only records stay masked for a non-follower and do not open; a public one opens as a post. */
    @Test
    public void privateRecordStaysMaskedForANonFollower() {
        login();
        Store.User bob = store.addUser("bob00001", "password1", "Bob");
        Store.Dream climb = store.addDream(bob.userId, "climb", Store.EVERYONE);
        Store.Node open = store.addRecord(bob.userId, climb.userDreamId, "open", Store.EVERYONE);
        // Records list newest first: "secret" at row 0, "fans only" at row 1, "open" at row 2.
        store.addRecord(bob.userId, climb.userDreamId, "fans only", Store.FANS);
        store.addRecord(bob.userId, climb.userDreamId, "secret", Store.ONLY_ME);
        OthersDreamActivity others = start(OthersDreamActivity.class, othersIntent(bob));
        NewDreamFragment page = dreamPage(others);
        // All three rows are listed, masked ones included.
        waitUntil(() -> nodes(page).size() == 3);

        assertEquals("私密无法查看", mask(row(page, 0)));
        assertEquals("仅Ta的粉丝可见", mask(row(page, 1)));
        // The public record has no mask, so mask returns null.
        assertNull(mask(row(page, 2)));

        // Tapping a private row only shows a toast and starts nothing, which nextStarted returning
        // null confirms.
        click(row(page, 0).findViewById(R.id.layout_content));
        assertEquals("私密无法查看", lastToast());
        assertNull(nextStarted(others));
        click(row(page, 2).findViewById(R.id.layout_content));
        // The public row opens InvitationActivity with the record's dreamId as invitationId.
        Intent post = nextStarted(others);
        assertEquals(InvitationActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(open.dreamId, post.getLongExtra("invitationId", -1));
    }

    /** P7: a record's image opens the viewer (one page and dot per image); a page is saved and its QR code opens the user. */
    @Test
    public void recordImageOpensTheViewerThatSavesAndExtractsQr() {
        Store.User me = login();
        Store.User bob = store.addUser("bob00001", "password1", "Bob");
        // The first image is a QR of user_ plus Bob's id, the form the viewer turns into a user
        // page.
        store.images.put("image/qr.png", png(CodeUtils.createImage("user_" + bob.userId, 200, 200, null)));
        // A second image makes the pager hold two pages and two indicator dots.
        store.images.put("image/two.png", png(CodeUtils.createImage("second", 200, 200, null)));
        Store.Dream fly = store.addDream(me.userId, "fly", Store.EVERYONE);
        // Records name images by file name; the store serves them under the image/ prefix.
        store.addRecord(me.userId, fly.userDreamId, "photos", Store.EVERYONE, "qr.png", "two.png");
        MainActivity main = start(MainActivity.class, new Intent());
        NewDreamFragment page = dreamPage(main);
        waitUntil(() -> nodes(page).size() == 1);

        click(row(page, 0).findViewById(R.id.iv_image));
        Intent open = nextStarted(main);
        assertEquals(ViewImageActivity.class.getName(), open.getComponent().getClassName());
        // The viewer is started by the test from the intent the tap produced.
        ViewImageActivity viewer = start(ViewImageActivity.class, open);
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) viewer.findViewById(R.id.indicator_container)).getChildCount());
        // The first page's PhotoView is the first child of the pager's first child view.
        PhotoView photo = (PhotoView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        // Waits until the first image has loaded, so both long-press actions below work on real
        // pixels.
        waitUntil(() -> photo.getDrawable() != null);

        // Storage rights are granted before the save so the file can be written to the public
        // pictures directory.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        photo.performLongClick();
        choose("保存图片");
        // The saved copy keeps the source file name, qr.png.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "qr.png");
        waitUntil(() -> saved.exists() && "图片已保存到相册".equals(lastToast()));

        photo.performLongClick();
        choose("识别图中二维码");
        // Decoding user_<id> opens OthersDreamActivity for that id.
        Intent user = nextStarted(viewer);
        assertEquals(OthersDreamActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(bob.userId, user.getLongExtra("viewedUserId", -1));
    }

    /** P8: the share button of a followed user's page opens the sheet, asking only for storage; WeChat gets their card (QR of the user) through the share service. */
    @Test
    public void shareSheetSendsTheUserCard() throws Exception {
        Store.User me = login();
        Store.User bob = store.addUser("bob00001", "password1", "Bob");
        // Bob's icon is served from icon/bob.png as a blank 40 by 40 bitmap.
        bob.icon = "bob.png";
        store.images.put("icon/bob.png", png(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        // The user already follows Bob, so the share button shows without a follow tap.
        store.follow(me.userId, bob.userId);
        OthersDreamActivity others = start(OthersDreamActivity.class, othersIntent(bob));
        View header = header(dreamPage(others));
        waitUntil(() -> header.findViewById(R.id.tv_share).getVisibility() == View.VISIBLE);

        click(header.findViewById(R.id.tv_share));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        // only the storage rights that sharing pictures uses are asked for
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(others).getLastRequestedPermission().requestedPermissions));
        // WeChat is marked installed only after the sheet opened; noShareApps clears it when the
        // test ends.
        UMShareAPI.INSTALLED.add(SHARE_MEDIA.WEIXIN);
        click(sheet.findViewById(R.id.ll_share_wechat));
        // Choosing a target dismisses the sheet.
        assertFalse(sheet.isShowing());
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastShare.getPlatform());
        // The first media item of the last share is the card image.
        Bitmap card = ((UMImage) ShareAction.lastShare.getMedias().get(0)).getBitmap();
        // The card's QR holds dream_ plus Bob's id, a different prefix from the user_ code the
        // viewer reads.
        assertEquals("dream_" + bob.userId, decode(card));
        assertEquals("分享成功", lastToast());
    }

    private static Intent othersIntent(Store.User user) {
        // viewedUserId is the only extra the tests give OthersDreamActivity.
        return new Intent(RuntimeEnvironment.getApplication(), OthersDreamActivity.class).putExtra("viewedUserId", user.userId);
    }

    /** The record texts of the node list, in order. */
    @SuppressWarnings("unchecked")
    private static List<String> nodes(NewDreamFragment page) {
        // Reads the adapter's data list, not views, so rows not yet laid out still count; the cast
        // is unchecked, hence the suppression.
        return ((BaseQuickAdapter<DreamNodeBean.DataBean.DreamBean, ?>) page.nodeRecycler.getAdapter()).getData().stream()
                .map(DreamNodeBean.DataBean.DreamBean::getContent).collect(Collectors.toList());
    }

    private int angelRequests() {
        // The request list is read while the server thread may be appending, so it is locked; only
        // GETs ending in /dreamangel/page count.
        synchronized (server.requests) {
            return (int) server.requests.stream().filter(r -> r.startsWith("GET") && r.endsWith("/dreamangel/page")).count();
        }
    }

    private static int angelMark(NewDreamFragment page, int index) {
        // -1 when the row is not yet shown, so a waitUntil keeps polling instead of failing on
        // null.
        return row(page, index) == null ? -1 : row(page, index).findViewById(R.id.iv_wengni).getVisibility();
    }

    /** The label of the mask over a record row, or null when the record is shown. */
    private static String mask(View row) {
        // The label is read only when the mask image is VISIBLE; any other visibility counts as
        // unmasked.
        return row.findViewById(R.id.iv_private_mask).getVisibility() == View.VISIBLE ? text(row, R.id.tv_private_dream) : null;
    }

    /** Long press on a strip item, its delete mark, then confirm. */
    private static void deleteDream(RecyclerView strip, int position) {
        // The long press reveals the item's delete mark; the confirm button lives in the latest
        // popup window.
        View item = item(strip, position);
        item.findViewById(R.id.layout_item).performLongClick();
        click(item.findViewById(R.id.iv_delete_dream));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_dialog_confirm));
    }

    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Lossless PNG at quality 100; the bytes become files served by the store.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
