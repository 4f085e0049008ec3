/*
 * Tests the main screen, the messages tab, the personal centre, edit profile, settings, password
 * change, privacy, the policy page and collections. Each test seeds the store, starts the screen
 * under Robolectric, and drives it with clicks, touch events and returned results. It then waits
 * for the network round trip and checks both the views and the state kept on the server or in
 * Hawk. The private helpers at the end open screens, tap switches that ignore clicks, fill the
 * password form, count profile-setting requests and advance the looper clock.
 */
package com.elsavel.dream;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elsavel.dream.http.Http;
import com.elsavel.dream.stub.Store;
import com.elsavel.dream.view.activity.*;
import com.elsavel.dream.view.fragment.*;
import com.orhanobut.hawk.Hawk;
import com.suke.widget.SwitchButton;
import com.zhihu.matisse.Matisse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** M1 main screen, C1–C7 messages, personal centre, settings, password, privacy, policy, collections; S5 edit profile. */
public class CentreTest extends AppTest {

    /** M1: on start the phone is reported, the ad settings stored and unread messages lit; the tabs show one at a time. */
    @Test
    public void mainReportsThePhoneAndShowsOneTabAtATime() {
        // Logged in before the screen starts, so the main screen runs its logged-in start path.
        Store.User me = loginAs("me000001", "Me");
        // store.follow takes the follower first: here the new user follows me, which gives me an
        // unread follow message for the red dot.
        store.follow(store.addUser("bob00001", "password1", "Bob").userId, me.userId);
        // A config value that the main screen is expected to copy into Hawk on start.
        store.appConf.put("advertDisplayPageNumber", 3);
        MainActivity main = start(MainActivity.class, new Intent());
        // Three separate answers are awaited together: the reported phone model, the stored config
        // and the lit message dot.
        waitUntil(() -> Build.MODEL.equals(me.phoneModel) && Hawk.get("advertDisplayPageNumber") != null
                && main.findViewById(R.id.dot_message).getVisibility() == View.VISIBLE);
        // The version the app reported with the phone.
        assertEquals("1.0.0", me.appVersion);
        assertEquals(3, (int) Hawk.get("advertDisplayPageNumber"));
        // The dream tab is the one visible on start.
        assertTrue(tab(main, NewDreamFragment.class).isVisible());

        // Each tab click must show its fragment and hide the one shown before.
        click(main.findViewById(R.id.tab_message));
        assertTrue(tab(main, MessageFragment.class).isVisible());
        assertFalse(tab(main, NewDreamFragment.class).isVisible());
        click(main.findViewById(R.id.tab_personal));
        assertTrue(tab(main, PersonalCenterFragment.class).isVisible());
        assertFalse(tab(main, MessageFragment.class).isVisible());
        assertTrue(main.findViewById(R.id.tab_personal).isSelected());
    }

    /** M1: a login through the intro reaches the launcher's main screen again (singleTask): one fragment a tab, and push binds. */
    @Test
    public void loginThroughTheLauncherKeepsOneFragmentATabAndSendsTheToken() {
        // The user exists on the server but not in Hawk, so the launcher starts the intro.
        Store.User me = store.addUser("me000001", "password1", "Me");
        // The controller is kept so that the login's intent can later be delivered to this same
        // instance, as singleTask would do.
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        idle();
        // The intro is started from the intent the launcher recorded.
        FirstStartActivity first = start(FirstStartActivity.class, nextStarted(launcher.get()));
        click(first.findViewById(R.id.tv_account_login));
        // The login screen is opened for a result, so its intent is taken from the for-result
        // record.
        LoginFragmentActivity login = start(LoginFragmentActivity.class, shadowOf(first).getNextStartedActivityForResult().intent);
        ((EditText) login.findViewById(R.id.et_login_account)).setText("me000001");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("password1");
        click(login.findViewById(R.id.bt_login));
        // The login is done once it starts its next screen.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        // newIntent on the existing controller reuses the instance instead of building a second
        // main screen.
        launcher.newIntent(nextStarted(login));
        idle();
        MainActivity main = launcher.get();
        // Visiting every tab creates each tab's fragment; the loop ends on the dream tab.
        for (int id : new int[] {R.id.tab_dynamic, R.id.tab_watch, R.id.tab_message, R.id.tab_personal, R.id.tab_dream}) {
            click(main.findViewById(id));
        }
        // The push token is sent asynchronously after login, along with the device category.
        waitUntil(() -> me.deviceToken != null);
        assertEquals("android", me.category);
        java.util.List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        // Only fragments placed in the fl_main container count as tabs.
        tabs.removeIf(f -> f.getId() != R.id.fl_main);
        // Five tabs and a single dream page show that the new intent added no duplicate fragments.
        assertEquals(5, tabs.size());
        assertEquals(1, tabs.stream().filter(f -> f instanceof NewDreamFragment).count());
        assertEquals(1, tabs.stream().filter(Fragment::isVisible).count());
        assertTrue(tab(main, NewDreamFragment.class).isVisible());
    }

    /** C1: the messages tab loads a page, marks all read and clears the red dot; pulling up loads the next page. */
    @Test
    public void messagesTabPagesMarksReadAndClearsTheDot() {
        Store.User me = loginAs("me000001", "Me");
        // 21 followers create 21 follow messages, one more than the first page of 20 that the wait
        // below expects.
        for (int i = 1; i <= 21; i++) {
            store.follow(store.addUser("fan000" + i, "password1", "F" + i).userId, me.userId);
        }
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = controller.get();
        waitUntil(() -> main.findViewById(R.id.dot_message).getVisibility() == View.VISIBLE);
        click(main.findViewById(R.id.tab_message));
        MessageFragment messages = tab(main, MessageFragment.class);
        RecyclerView list = messages.getView().findViewById(R.id.rv_message);
        // The wait covers both the first page and the server marking every message read.
        waitUntil(() -> list.getAdapter().getItemCount() == 20 && store.messages.values().stream().allMatch(m -> m.hasRead));
        assertEquals(View.GONE, main.findViewById(R.id.dot_message).getVisibility());
        // Newest first, so the last follower, F21, is at position 0.
        assertEquals("F21", text(item(list, 0), R.id.tv_nickname));
        assertEquals("关注了你", text(item(list, 0), R.id.tv_message_title));

        // Pulling up fetches the next page, which holds only the 21st message.
        messages.trlMessage.startLoadMore();
        waitUntil(() -> list.getAdapter().getItemCount() == 21);
        // Scrolling first so that row 20 gets laid out.
        list.scrollToPosition(20);
        assertEquals("F1", text(item(list, 20), R.id.tv_nickname));

        // shown again after another tab, with a new follower that the main screen's unread check has lit
        click(main.findViewById(R.id.tab_dream));
        // The new follower arrives while another tab is shown.
        store.follow(store.addUser("fan00022", "password1", "F22").userId, me.userId);
        // Pausing and resuming the main screen reruns its unread check, which lights the dot
        // again.
        controller.pause().resume();
        waitUntil(() -> main.findViewById(R.id.dot_message).getVisibility() == View.VISIBLE);
        click(main.findViewById(R.id.tab_message));
        // Back at the top so row 0 can be read once the list reloads.
        list.scrollToPosition(0);
        waitUntil(() -> store.messages.values().stream().allMatch(m -> m.hasRead) && item(list, 0) != null
                && "F22".equals(text(item(list, 0), R.id.tv_nickname)));
        assertEquals(View.GONE, main.findViewById(R.id.dot_message).getVisibility());
    }

    /** An angel reply, a comment, a like and a follow each open their own screen; the sender's name opens the sender. */
    @Test
    public void messageOfEachTypeOpensItsScreen() {
        Store.User me = loginAs("me000001", "Me");
        Store.User bob = store.addUser("bob00001", "password1", "Bob");
        // A record under a new dream, visible to everyone, as the target of the reply, comment and
        // like.
        Store.Node node = store.addRecord(me.userId, store.addDream(me.userId, "fly", Store.EVERYONE).userDreamId, "up", Store.EVERYONE);
        store.addAngelReply(node.dreamId, "keep going");
        // The comment is posted through the app's own HTTP service as the other user, so the
        // server builds the message; its id is what the opened screen must carry.
        long commentId = Http.getHttpService().commentInvitation(String.valueOf(node.dreamId), me.userId, 1, bob.userId, "nice")
                .blockingFirst().getData().getCommentId();
        store.like(node.dreamId, bob.userId);
        store.follow(bob.userId, me.userId);
        MainActivity main = start(MainActivity.class, new Intent());
        click(main.findViewById(R.id.tab_message));
        RecyclerView list = tab(main, MessageFragment.class).getView().findViewById(R.id.rv_message);
        // Four messages, newest first: follow, like, comment, then the angel reply that was
        // created first.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);

        // The follow message opens the follow/fans list of type 1 for the follower.
        Intent follow = opens(main, item(list, 0), FollowOrFansActivity.class);
        assertEquals(1, follow.getIntExtra("type", -1));
        assertEquals(bob.userId, follow.getLongExtra("userId", -1));
        Intent like = opens(main, item(list, 1), InvitationActivity.class);
        assertEquals(node.dreamId, like.getLongExtra("invitationId", -1));
        // A like opens the post with no comment to scroll to; a comment also carries its
        // commentId.
        assertFalse(like.hasExtra("commentId"));
        Intent comment = opens(main, item(list, 2), InvitationActivity.class);
        assertEquals("nice", text(item(list, 2), R.id.tv_message_content));
        assertEquals(node.dreamId, comment.getLongExtra("invitationId", -1));
        assertEquals(commentId, comment.getLongExtra("commentId", -1));
        Intent angel = opens(main, item(list, 3), AngelNotificationActivity.class);
        assertEquals("keep going", text(item(list, 3), R.id.tv_message_content));
        // The angel reply carries both the dream and the record it answers.
        assertEquals(node.userDreamId, angel.getLongExtra("userDreamId", -1));
        assertEquals(node.dreamId, angel.getLongExtra("nodeId", -1));

        // The sender's name inside a row opens that user's page instead of the row's own screen.
        assertEquals(bob.userId, opens(main, item(list, 0).findViewById(R.id.tv_nickname), OthersDreamActivity.class)
                .getLongExtra("viewedUserId", -1));
    }

    /** C2: the personal centre shows the server's profile and counts and leads to the user's own screens. */
    @Test
    public void personalCentreShowsProfileAndCountsAndOpensItsScreens() {
        Store.User me = loginAs("me000001", "Me");
        // The rename happens only on the server after the profile was saved locally, so the centre
        // must show the server's answer.
        me.name = "Me Renamed";
        Store.User bob = store.addUser("bob00001", "password1", "Bob");
        store.follow(bob.userId, me.userId);
        store.follow(me.userId, bob.userId);
        store.follow(me.userId, store.addUser("carol001", "password1", "Carol").userId);
        // One like by another user on my record gives a like count of 1.
        store.like(store.addRecord(me.userId, store.addDream(me.userId, "fly", Store.EVERYONE).userDreamId, "up", Store.EVERYONE).dreamId, bob.userId);
        MainActivity main = start(MainActivity.class, new Intent());
        click(main.findViewById(R.id.tab_personal));
        View centre = tab(main, PersonalCenterFragment.class).getView();
        // Waiting on both the count and the new name makes sure the server's profile is shown, not
        // the saved one.
        waitUntil(() -> "2".equals(text(centre, R.id.tv_follow_num)) && "Me Renamed".equals(text(centre, R.id.tv_nickname)));
        assertEquals("1", text(centre, R.id.tv_fans_num));
        assertEquals("1", text(centre, R.id.tv_like_num));
        assertTrue(text(centre, R.id.tv_dream_number).contains("me000001"));

        opens(main, centre.findViewById(R.id.iv_headicon), ViewImageActivity.class);
        // Edit profile reuses the login screen with isRegister false.
        assertFalse(opens(main, centre.findViewById(R.id.tv_edit_profile), LoginFragmentActivity.class).getBooleanExtra("isRegister", true));
        // The follow list is type 0 and the fans list type 1, the same extra that messages use.
        assertEquals(0, opens(main, centre.findViewById(R.id.ll_follow), FollowOrFansActivity.class).getIntExtra("type", -1));
        assertEquals(1, opens(main, centre.findViewById(R.id.ll_fans), FollowOrFansActivity.class).getIntExtra("type", -1));
        opens(main, centre.findViewById(R.id.tv_qr_code), MyQrCodeActivity.class);
        opens(main, centre.findViewById(R.id.tv_collect), CollectActivity.class);
        opens(main, centre.findViewById(R.id.tv_setting), SettingActivity.class);
    }

    /** S5: edit profile: new name, new dream number (once) and a new head icon, uploaded; pickers confirmed unturned keep their value. */
    @Test
    public void editProfileSavesResetsTheNumberAndUploadsTheIcon() throws Exception {
        Store.User me = loginAs("me000001", "Me");
        Hawk.put("onstellation", "双鱼座"); // as the personal centre stores the profile
        Hawk.put("profession", "教育");
        // A real 64×64 PNG is written to the cache dir so the app has an actual file to upload as
        // the picked image.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", picked);
        // Opened with isRegister false, as the personal centre opens it.
        LoginFragmentActivity edit = start(LoginFragmentActivity.class, new Intent().putExtra("isRegister", false)); // as the centre opens it
        // The dream number field starts with the current number.
        assertEquals("me000001", ((EditText) edit.findViewById(R.id.tv_elsavel_num)).getText().toString());

        click(edit.findViewById(R.id.iv_headicon));
        // Tapping the head icon first asks for the camera permission.
        ShadowActivity.PermissionsRequest ask = shadowOf(edit).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, ask.requestedPermissions[0]);
        // Robolectric answers no permission request by itself, so the grant is passed to the
        // screen directly.
        edit.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        // The picker's result returns the chosen file path under Matisse's selection key.
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                Matisse.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(Collections.singletonList(picked.getPath()))));
        idle();
        // Each wheel is opened and confirmed without turning, which must keep the values stored in
        // Hawk above.
        for (int wheel : new int[] {R.id.tv_constellation_select, R.id.tv_profession_select}) {
            click(edit.findViewById(wheel));
            click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_picker_confirm));
        }
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("Dreamer");
        ((EditText) edit.findViewById(R.id.tv_elsavel_num)).setText("dreamer1");
        click(edit.findViewById(R.id.bt_next));
        // The icon name the app saved in Hawk for the upload, looked up on the server below.
        String icon = Hawk.get("head_icon");
        // Everything is sent asynchronously, so the wait covers the new number, name and icon, the
        // uploaded image and the reset count stored in Hawk.
        waitUntil(() -> "dreamer1".equals(me.dreamNumber) && "Dreamer".equals(me.name) && icon.equals(me.icon)
                && store.image("icon", icon) != null && Integer.valueOf(1).equals(Hawk.get("dreamNumReset")));
        // A reset count of 1 records the one allowed change of the dream number.
        assertEquals(1, me.dreamNumberReset);
        assertEquals("双鱼座", me.constellation);
        assertEquals("教育", me.trade);
        // The new number also becomes the stored login account.
        assertEquals("dreamer1", Hawk.get("login_account"));
        assertEquals("Dreamer", Hawk.get("nickname"));
        assertEquals(edit.getString(R.string.update_info_succeed), lastToast());
    }

    /** C3: the public switch, version check, app market and contact mail reach their ends; rows open their screens. */
    @Test
    public void settingsRowsReachTheServerAndOpenTheirScreens() {
        Store.User me = loginAs("me000001", "Me");
        // The server advertises a higher version than the app reports, so the new-version mark
        // should appear.
        store.appConf.put("androidAppVersion", "1.0.10");
        SettingActivity settings = start(SettingActivity.class, new Intent());
        // The switch starts on, because the saved profile is public.
        SwitchButton isPublic = settings.findViewById(R.id.sb_public);
        assertTrue(isPublic.isChecked());
        // SwitchButton reacts to touches, so tap() is used instead of click().
        tap(isPublic);
        // Turning it off must reach both the server and Hawk as 0.
        waitUntil(() -> me.isPublic == 0 && Integer.valueOf(0).equals(Hawk.get("is_public")));

        // The new-version mark stays hidden until the version row is tapped.
        assertEquals(View.GONE, settings.findViewById(R.id.tv_new_version).getVisibility());
        click(settings.findViewById(R.id.ll_version));
        waitUntil(() -> settings.findViewById(R.id.tv_new_version).getVisibility() == View.VISIBLE);

        // The market row opens a QR screen whose url ends with the app's package name.
        assertTrue(opens(settings, settings.findViewById(R.id.tv_app_market), QRCodeActivity.class)
                .getStringExtra("url").endsWith("pkgname=com.elsavel.dream"));
        click(settings.findViewById(R.id.tv_contact));
        // The contact row starts a chooser; the mail intent itself sits in its EXTRA_INTENT.
        Intent mail = nextStarted(settings).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:contact@mail.example", mail.getDataString());
        opens(settings, settings.findViewById(R.id.tv_password), PasswordUpdateActivity.class);
        opens(settings, settings.findViewById(R.id.tv_privacy), PrivacySettingActivity.class);
        opens(settings, settings.findViewById(R.id.tv_privacy_policy), PrivacyPolicyActivity.class);
    }

    /** C2 as a guest: each entry of the personal centre leads to the intro as a guest. */
    @Test
    public void guestsPersonalCentreLeadsToTheIntro() {
        // With nobody logged in, the main screen starts the intro at once.
        MainActivity main = start(MainActivity.class, new Intent());
        // That start is consumed here so each later call sees only the intent from the entry just
        // tapped.
        nextStarted(main); // the intro, which the guest backs out of
        click(main.findViewById(R.id.tab_personal));
        View centre = tab(main, PersonalCenterFragment.class).getView();
        // Every entry of the centre must send a guest to the intro with isGuest set.
        for (int id : new int[] {R.id.iv_headicon, R.id.tv_edit_profile, R.id.ll_follow, R.id.ll_fans, R.id.tv_qr_code,
                R.id.tv_collect, R.id.tv_setting}) {
            assertTrue(opens(main, centre.findViewById(id), FirstStartActivity.class).getBooleanExtra("isGuest", false));
        }
        // The main screen finishes after sending the guest to the intro.
        assertTrue(main.isFinishing());
    }

    /** Logout from the personal centre's settings: the server hears it for the stored user, and a guest is left. */
    @Test
    public void logoutLeavesAGuest() {
        Store.User me = loginAs("me000001", "Me");
        // Set so the server's logout for this user can be observed clearing it.
        me.loggedIn = true;
        MainActivity main = start(MainActivity.class, new Intent());
        click(main.findViewById(R.id.tab_personal));
        // Settings is opened from the centre so its result can be returned to the main screen
        // below.
        Intent toSettings = opens(main, tab(main, PersonalCenterFragment.class).getView().findViewById(R.id.tv_setting), SettingActivity.class);
        SettingActivity settings = start(SettingActivity.class, toSettings);
        click(settings.findViewById(R.id.tv_logout));
        // Logout asks for confirmation in a popup; choose taps the item with the exit text.
        choose(settings.getString(R.string.exit));
        waitUntil(() -> !me.loggedIn);
        // The user id is cleared, while first_login stays false so the first-start flow does not
        // repeat.
        assertNull(Hawk.get("user_id"));
        assertEquals(false, Hawk.get("first_login"));
        assertTrue(settings.isFinishing());
        // Settings finishes with RESULT_OK, which tells the main screen a logout happened.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        // Robolectric does not return the result on its own, so it is handed to the main screen
        // here.
        shadowOf(main).receiveResult(toSettings, Activity.RESULT_OK, null);
        idle();
        // On that result the main screen starts the intro as a guest and finishes itself.
        Intent guest = nextStarted(main);
        assertEquals(FirstStartActivity.class.getName(), guest.getComponent().getClassName());
        assertTrue(guest.getBooleanExtra("isGuest", false));
        assertTrue(main.isFinishing());
    }

    /** C4: unequal new passwords stay local; a wrong old one (10008) and a short new one (10003) get their toasts; then it changes. */
    @Test
    public void passwordChangeAndItsRefusals() {
        Store.User me = loginAs("me000001", "Me");
        PasswordUpdateActivity screen = start(PasswordUpdateActivity.class, new Intent());
        // Two different new passwords are refused before any request is sent.
        changePassword(screen, "password1", "newpass99", "newpass98");
        assertEquals(screen.getString(R.string.password_no_same), lastToast());
        assertFalse(requested("POST /userprofile/changepassword"));
        // A wrong old password is refused by the server with code 10008, which the screen shows as
        // its toast.
        changePassword(screen, "wrongpass", "newpass99", "newpass99");
        waitUntil(() -> screen.getString(R.string.old_password_wrong).equals(lastToast()));
        // A five-letter new password is refused with code 10003.
        changePassword(screen, "password1", "short", "short");
        waitUntil(() -> screen.getString(R.string.password_too_short).equals(lastToast()));
        // Neither refusal changed the stored password.
        assertEquals("password1", me.password);

        changePassword(screen, "password1", "newpass99", "newpass99");
        // A successful change closes the screen.
        waitUntil(screen::isFinishing);
        assertEquals("newpass99", me.password);
        assertEquals(screen.getString(R.string.update_succeed), lastToast());
    }

    /** C5: a refused change puts the switch back without sending again; the next change is sent and stored. */
    @Test
    public void privacySwitchIsPutBackWhenRefusedAndSentOtherwise() {
        Store.User me = loginAs("me000001", "Me");
        PrivacySettingActivity privacy = start(PrivacySettingActivity.class, new Intent());
        SwitchButton sex = privacy.findViewById(R.id.sb_sex);
        // Removing the user from the store makes the server refuse the next setting.
        store.users.remove(me.userId);
        tap(sex);
        // Exactly one request is sent, and the refusal turns the switch back on.
        waitUntil(() -> sets() == 1 && sex.isChecked());
        // A further second shows that putting the switch back sends no second request and leaves
        // it on.
        idle(Duration.ofSeconds(1));
        assertTrue(sex.isChecked());
        assertEquals(1, sets());
        // A refused value is never saved in Hawk.
        assertNull(Hawk.get("show_sex"));

        // With the user restored, the next tap succeeds.
        store.users.put(me.userId, me);
        tap(sex);
        waitUntil(() -> me.sexDisplay == 0 && Integer.valueOf(0).equals(Hawk.get("show_sex")));
        assertEquals(2, sets());
        // Only the sex setting changed; the age display keeps its value of 1.
        assertEquals(1, me.ageDisplay);
    }

    /** C6: the policy page that ships with the app is shown. */
    @Test
    public void privacyPolicyShowsTheShippedPage() {
        PrivacyPolicyActivity policy = start(PrivacyPolicyActivity.class, new Intent());
        // The title is read from the decor view.
        assertEquals(policy.getString(R.string.privacy_policy), text(policy.getWindow().getDecorView(), R.id.tv_title));
        // The page is loaded from data with loadDataWithBaseURL, not fetched from a URL.
        String shown = shadowOf((WebView) policy.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(shown.contains("<title>隐私政策</title>"));
    }

    /** C7: collections: the collected songs on the first tab, all of them past twenty, the collected post on the second. */
    @Test
    public void collectionsShowMusicAndPosts() {
        Store.User me = loginAs("me000001", "Me");
        Store.User bob = store.addUser("bob00001", "password1", "Bob");
        Store.Node post = store.addRecord(bob.userId, store.addDream(bob.userId, "sea", Store.EVERYONE).userDreamId, "waves", Store.EVERYONE);
        // One post and 22 songs are collected; the last song, created newest, must head the list.
        collect(me.userId, post, null);
        for (int i = 1; i <= 21; i++) {
            collect(me.userId, null, store.addSong("e" + i, "Song " + i, "Bea", 60));
        }
        collect(me.userId, null, store.addSong("s1", "Lake Song", "Ann", 120));
        CollectActivity collect = start(CollectActivity.class, new Intent());
        RecyclerView music = tab(collect, GenernalCollectFragment.class).getView().findViewById(R.id.rv_collect);
        RecyclerView posts = tab(collect, NewDynamicFragment.class).recyclerView;
        idle(Duration.ofMillis(2100)); // both pages load 2 s after their refresh starts
        // All 22 songs are shown, more than a single page of 20, along with the one post on the
        // second tab.
        waitUntil(() -> music.getAdapter().getItemCount() == 22 && ((BaseQuickAdapter<?, ?>) posts.getAdapter()).getData().size() == 1);
        assertEquals("Lake Song", text(item(music, 0), R.id.tv_music_name));
        assertEquals("Ann", text(item(music, 0), R.id.tv_singer));
        // Scrolling to the end shows the first song collected, Song 1.
        music.scrollToPosition(21);
        assertEquals("Song 1", text(item(music, 21), R.id.tv_music_name));
        // Each tab uses its own endpoint: general for songs, plain for posts.
        assertTrue(requested("GET /collect/general/page") && requested("GET /collect/page"));

        ((android.support.design.widget.TabLayout) collect.findViewById(R.id.tl_collect)).getTabAt(1).select();
        // Selecting the second tab must move the pager with it.
        idle();
        assertEquals(1, ((android.support.v4.view.ViewPager) collect.findViewById(R.id.vp_container)).getCurrentItem());
        assertEquals("waves", text(item(posts, 0), R.id.tv_content));
    }

    /** C7: with no collected song a pull up ends its loading; a song collected and then taken out elsewhere goes with a pull down. */
    @Test
    public void collectedSongsFollowThePullsWhenNoneAreLeft() {
        Store.User me = loginAs("me000001", "Me");
        CollectActivity collect = start(CollectActivity.class, new Intent());
        GenernalCollectFragment songs = tab(collect, GenernalCollectFragment.class);
        RecyclerView music = songs.getView().findViewById(R.id.rv_collect);
        idle(Duration.ofMillis(2100));
        // A translationY of 0 means the first refresh has closed its header.
        waitUntil(() -> requested("GET /collect/general/page") && music.getTranslationY() == 0);
        // A pull up with no songs at all must still close the bottom loader.
        songs.trlCollect.startLoadMore();
        idle(Duration.ofMillis(2100));
        waitUntil(() -> music.getTranslationY() == 0); // the bottom loader is closed

        // Collected after the first load, so only a pull down can show it.
        collect(me.userId, null, store.addSong("s1", "Lake Song", "Ann", 120));
        songs.trlCollect.startRefresh();
        idle(Duration.ofMillis(2100));
        waitUntil(() -> music.getAdapter().getItemCount() == 1);
        // Server threads read the store, so it is cleared under the store's lock.
        synchronized (store) {
            store.collects.clear();
        }
        // The next pull down must empty the list instead of keeping the old row.
        songs.trlCollect.startRefresh();
        idle(Duration.ofMillis(2100));
        waitUntil(() -> music.getAdapter().getItemCount() == 0);
    }

    /**
     * Counts the profile-setting posts the app sent, under the log's lock because server threads
     * write to it.
     */
    private int sets() {
        synchronized (server.requests) {
            return (int) server.requests.stream().filter(r -> r.startsWith("POST") && r.endsWith("/userprofile/set")).count();
        }
    }

    /**
     * Fills all three password fields, then taps confirm.
     */
    private static void changePassword(PasswordUpdateActivity screen, String old, String typed, String again) {
        ((EditText) screen.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.et_new_password)).setText(typed);
        ((EditText) screen.findViewById(R.id.et_double_check)).setText(again);
        click(screen.findViewById(R.id.tv_confirm));
    }

    /** Taps the view and returns the screen it started (for a result or not), checking its class. */
    private static Intent opens(Activity host, View view, Class<?> screen) {
        // Robolectric records plain and for-result starts alike, so this covers both.
        click(view);
        Intent started = nextStarted(host);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /** A finger's short tap (SwitchButton takes touches, not clicks); the switch's animation then runs. */
    private static void tap(View view) {
        // Down and up 50 ms apart at the centre, a short press well under the long-press timeout.
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The 500 ms lets the switch's animation and its change listener run.
        idle(Duration.ofMillis(500));
    }

    /**
     * Advances the paused looper clock by the given time and runs the tasks that fall due.
     */
    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

}
