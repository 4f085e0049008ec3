/*
 * Drives the sign-in screens end to end under Robolectric with native graphics: account login from
 * the first-start screen, registration with its field checks, WeChat sign-in through
 * WXEntryActivity, and head-icon upload. Each test opens screens, types into their fields and
 * clicks. It then waits until the app's requests reach the store and request log inherited from
 * AppTest, and checks what landed there and in Hawk. The private helpers wrap the repeated steps:
 * typing, opening the login and register pages, confirming the latest popup, and spotting a
 * MainActivity launch. Most tests use that launch as their sign that sign-in finished.
 */
package com.elsavel.dream;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.elsavel.dream.http.UrlHelper;
import com.elsavel.dream.stub.Store;
import com.elsavel.dream.view.activity.FirstStartActivity;
import com.elsavel.dream.view.activity.LoginFragmentActivity;
import com.elsavel.dream.view.activity.MainActivity;
import com.elsavel.dream.wxapi.WXEntryActivity;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zhihu.matisse.Matisse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S2 account login, S3 register, S4 WeChat login, S6 head-icon upload, and the branches they rest on. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends AppTest {

    /**
     * Casts the view found under root to EditText, so an id naming another kind of view fails the
     * test with a ClassCastException rather than typing nowhere.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Uses peek, which leaves the intent queued, so waitUntil can call this again and again; a
     * null means nothing has been started yet and gives false.
     */
    private static boolean startedMain(Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        // Compares class names rather than whole intents, so extras or flags added to the launch
        // do not matter.
        return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
    }

    /** The first-start screen's "account login", as the launcher opens it; returns the login screen. */
    private static LoginFragmentActivity openLogin(FirstStartActivity first) {
        // The click must start the login screen for a result; getNextStartedActivityForResult
        // returns that request, which is what lets the first screen close later on RESULT_OK.
        first.findViewById(R.id.tv_account_login).performClick();
        ShadowActivity.IntentForResult login = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(LoginFragmentActivity.class.getName(), login.intent.getComponent().getClassName());
        // Starts the login screen from the captured intent so it gets exactly the extras the first
        // screen put in.
        return start(LoginFragmentActivity.class, login.intent);
    }

    private static View registerPage(LoginFragmentActivity activity) {
        activity.findViewById(R.id.tv_to_register).performClick();
        idle();
        // The register page is found by its tag; a null here would fail on isHidden, so the click
        // must have added or shown that fragment.
        Fragment reg = activity.getSupportFragmentManager().findFragmentByTag("regOrDataChangeFragment");
        assertFalse(reg.isHidden());
        return reg.getView();
    }

    private static void confirmLatestPopup(int confirmId) {
        // Takes the most recent popup from the application shadow, so it must be called right
        // after the click that opens it, or an older popup would be confirmed instead.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(confirmId).performClick();
        idle();
    }

    @Test
    public void accountLoginLeadsToMain() {
        // The user exists in the store before any screen opens, so the login request finds it.
        Store.User user = store.addUser("dreamer01", "password1", "Alice");
        FirstStartActivity first = start(FirstStartActivity.class, new Intent(RuntimeEnvironment.getApplication(), FirstStartActivity.class));
        LoginFragmentActivity login = openLogin(first);

        type(login.getWindow().getDecorView(), R.id.et_login_account, "dreamer01");
        type(login.getWindow().getDecorView(), R.id.et_login_password, "password1");
        login.findViewById(R.id.bt_login).performClick();
        // The MainActivity launch is the sign that login succeeded; the checks below on the result
        // code, Hawk and the store's loggedIn flag only hold after it.
        waitUntil(() -> startedMain(login));

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
        // Hawk.get with a -1 default makes a missing user_id fail the comparison instead of
        // throwing when a null Long is unboxed.
        assertEquals(user.userId, (long) Hawk.get("user_id", -1L));
        assertEquals("dreamer01", Hawk.get("login_account"));
        assertEquals("Alice", Hawk.get("nickname"));
        assertTrue(user.loggedIn);
        // the login screen's RESULT_OK closes the first-start screen
        shadowOf(first).receiveResult(new Intent(first, LoginFragmentActivity.class), Activity.RESULT_OK, null);
        assertTrue(first.isFinishing());
    }

    @Test
    public void loginWithWrongPasswordStaysWithToast() {
        store.addUser("dreamer01", "password1", "Alice");
        // Opened directly with an empty intent, without the first-start screen, since only the
        // failure path is checked here.
        LoginFragmentActivity login = start(LoginFragmentActivity.class, new Intent());
        type(login.getWindow().getDecorView(), R.id.et_login_account, "dreamer01");
        type(login.getWindow().getDecorView(), R.id.et_login_password, "password2");
        login.findViewById(R.id.bt_login).performClick();
        // Waiting for the request and the toast together makes sure the refusal came back from the
        // server before the screen is inspected.
        waitUntil(() -> requested("POST /userprofile/login") && lastToast() != null);

        assertEquals(login.getString(R.string.login_failed), lastToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertNull(Hawk.get("user_id"));
        // No loading dialog may remain after the failed answer; the tag lookup gives null once it
        // is gone.
        assertNull(login.getSupportFragmentManager().findFragmentByTag("loadingDialog"));
    }

    @Test
    public void registerLeadsToMain() {
        LoginFragmentActivity activity = start(LoginFragmentActivity.class, new Intent());
        View page = registerPage(activity);

        type(page, R.id.et_nickname, "Alice");
        // Selecting iv_female is what makes the stored sex 0, as asserted below.
        page.findViewById(R.id.iv_female).performClick();
        idle();
        page.findViewById(R.id.tv_birthday).performClick();   // the picker starts on 2000-01-01
        // Confirming the birthday picker without moving it keeps its starting date, which gives
        // the birthday and constellation asserted below.
        confirmLatestPopup(R.id.tv_confirm);
        page.findViewById(R.id.tv_profession_select).performClick();
        // The profession picker is confirmed on its first entry, which is professions[0] from the
        // resources.
        confirmLatestPopup(R.id.tv_picker_confirm);
        page.findViewById(R.id.bt_next).performClick();
        idle();
        // bt_next moves from the profile part to the account part; layout_account must be visible
        // before the account fields are typed.
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_account).getVisibility());

        type(page, R.id.et_register_account, "newdreamer");
        type(page, R.id.et_register_password, "password1");
        page.findViewById(R.id.bt_register).performClick();
        // Registration ends with the MainActivity launch, but the profile fields reach the store
        // later, so the user is fetched only after the launch and then waited on by name.
        waitUntil(() -> startedMain(activity));
        Store.User user = store.userByNumber("newdreamer");
        waitUntil(() -> "Alice".equals(user.name));   // the profile update follows the registration

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("password1", user.password);
        assertEquals(0, user.sex);
        assertEquals("2000-01-01", user.birthday);
        // 摩羯座 is the constellation a 1 January birthday falls in, so this checks the value sent
        // follows from the picked date.
        assertEquals("摩羯座", user.constellation);
        assertEquals(activity.getResources().getStringArray(R.array.professions)[0], user.trade);
        assertEquals(user.userId, (long) Hawk.get("user_id", -1L));
        assertEquals("newdreamer", Hawk.get("login_account"));
        assertEquals(true, Hawk.get("first_login"));
    }

    /** S3: the password goes in the request's body, not in its address, which logs and proxies keep. */
    @Test
    public void registerSendsThePasswordInTheBody() {
        LoginFragmentActivity activity = start(LoginFragmentActivity.class, new Intent());
        View page = registerPage(activity);
        // Skips the profile part straight to the account fields; this test only looks at how the
        // register request is sent.
        page.findViewById(R.id.bt_next).performClick();
        idle();
        type(page, R.id.et_register_account, "newdreamer");
        type(page, R.id.et_register_password, "password1");
        page.findViewById(R.id.bt_register).performClick();
        waitUntil(() -> startedMain(activity));
        // Recorded requests are matched by method and path, so checking POST present and GET
        // absent pins the method that carried the password.
        assertTrue(requested("POST /userprofile/register"));
        assertFalse(requested("GET /userprofile/register"));
        // The store holding the typed password shows the server received it from the body.
        assertEquals("password1", store.userByNumber("newdreamer").password);
    }

    @Test
    public void registerChecksLengthsAndRefusesTakenNumber() {
        // A user with the number taken1 exists already, so the last register attempt reaches the
        // server and is refused.
        store.addUser("taken1", "password1", "Bob");
        LoginFragmentActivity activity = start(LoginFragmentActivity.class, new Intent());
        View page = registerPage(activity);
        page.findViewById(R.id.bt_next).performClick();
        idle();

        // Each row holds account, password and expected toast, and only one field per row is out
        // of range: abcde has 5 characters, too short, so accounts need at least 6; the account of
        // 21 letters and the password of 21 digits are each too long.
        String[][] refused = {
                {"abcde", "password1", activity.getString(R.string.account_too_short)},
                {"abcdefghijklmnopqrstu", "password1", activity.getString(R.string.account_too_long)},
                {"abcdef", "密码1234567", activity.getString(R.string.password_too_short)},  // Chinese is stripped: 7 left
                {"abcdef", "123456789012345678901", activity.getString(R.string.password_too_long)},
        };
        // All rows share one screen, so each pass overwrites both fields first; the assert message
        // names the row that failed.
        for (String[] c : refused) {
            type(page, R.id.et_register_account, c[0]);
            type(page, R.id.et_register_password, c[1]);
            page.findViewById(R.id.bt_register).performClick();
            idle();
            assertEquals(c[0] + "/" + c[1], c[2], lastToast());
        }
        // None of the refused inputs may leave the phone: the length checks come before any
        // request.
        assertFalse(requested("POST /userprofile/register"));

        // the shortest allowed account and password reach the server, which refuses a taken number
        type(page, R.id.et_register_account, "taken1");
        // 12345678 has 8 characters, one more than the refused 7, and taken1 has 6, so both sit at
        // the lower limits.
        type(page, R.id.et_register_password, "12345678");
        page.findViewById(R.id.bt_register).performClick();
        // 用户已存在 is the server's refusal for a taken number, shown as the toast.
        waitUntil(() -> requested("POST /userprofile/register") && "用户已存在".equals(lastToast()));
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // The old password is unchanged, so the refused registration did not overwrite the taken
        // account.
        assertEquals("password1", store.userByNumber("taken1").password);
        assertNull(Hawk.get("user_id"));
    }

    /** S6: the icon is uploaded also when the register screen is gone before its compression ends. */
    @Test
    public void pickedHeadIconIsCompressedUploadedAndShownFromItsUrl() throws Exception {
        // The picture is written to the cache dir first so the picker result can hand over its
        // path.
        File picked = noisyRedPng();
        // Built through a controller rather than start so the test can destroy the screen itself
        // later.
        ActivityController<LoginFragmentActivity> screen = Robolectric.buildActivity(LoginFragmentActivity.class, new Intent()).setup();
        LoginFragmentActivity activity = screen.get();
        View page = registerPage(activity);

        // the camera permission is asked first; once granted the picker opens
        page.findViewById(R.id.iv_headicon).performClick();
        idle();
        // The first permission asked must be CAMERA; calling onRequestPermissionsResult with a
        // grant is what opens the picker.
        ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, ask.requestedPermissions[0]);
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // The picker's answer is built as a Matisse selection: a list holding the one path under
        // EXTRA_RESULT_SELECTION_PATH.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                Matisse.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(Collections.singletonList(picked.getPath()))));
        idle();

        page.findViewById(R.id.bt_next).performClick();
        idle();
        type(page, R.id.et_register_account, "iconuser");
        type(page, R.id.et_register_password, "password1");
        page.findViewById(R.id.bt_register).performClick();
        // The icon name is read straight after the click, before any waiting; every later check
        // compares with it, so the app must have stored it by then.
        String name = Hawk.get("head_icon");
        waitUntil(activity::isFinishing);
        screen.pause().stop().destroy(); // as Android does after finish(), before the large picture is compressed
        // Passes only when the store holds an image under that name and the new user's icon field
        // names it, which shows the upload finished after destroy.
        waitUntil(() -> store.image("icon", name) != null && name.equals(store.userByNumber("iconuser").icon));

        byte[] uploaded = store.image("icon", name);
        // The upload must be smaller than the PNG; its first two bytes, FF and D8, are the JPEG
        // start-of-image marker.
        assertTrue(uploaded.length < picked.length());
        assertEquals((byte) 0xFF, uploaded[0]);   // compressed to JPEG
        assertEquals((byte) 0xD8, uploaded[1]);

        // on a device without the local copy the icon comes from the image host
        Hawk.delete("iamge_list");
        // isRegister false opens the same screen on the saved profile; with iamge_list deleted it
        // has no local copy and must load the icon over the network.
        LoginFragmentActivity edit = start(LoginFragmentActivity.class, new Intent().putExtra("isRegister", false));
        ImageView icon = edit.findViewById(R.id.iv_headicon);
        // Red above 200 shows the bitmap came from the uploaded picture, whose red starts at 224
        // or more; the gap leaves room for JPEG loss.
        waitUntil(() -> icon.getDrawable() instanceof BitmapDrawable
                && Color.red(center(((BitmapDrawable) icon.getDrawable()).getBitmap())) > 200);
        // replaceFirst strips the scheme and host from the thumb URL, leaving its path, because
        // recorded requests are matched as method plus path.
        assertTrue(requested("GET " + UrlHelper.HEAD_ICON_THUMB_URL.replaceFirst("^https?://[^/]+", "") + name));
    }

    private static int center(Bitmap bitmap) {
        // Reads the middle pixel; integer division rounds down, so a 2400-pixel side gives 1200.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** A large red picture with noise, over 500K, so its compression takes a while. */
    private static File noisyRedPng() throws Exception {
        // 2400 × 2400 gives 5,760,000 pixels; with noise in every channel PNG cannot shrink it
        // much, which keeps the file over the 500K asserted below.
        int side = 2400;
        int[] pixels = new int[side * side];
        // Seed 1 makes the noise, and so the file, the same on every run.
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            // nextInt(32) gives 0 to 31, so red stays 224 to 255 while green and blue stay 0 to
            // 31: red everywhere.
            pixels[i] = Color.rgb(255 - random.nextInt(32), random.nextInt(32), random.nextInt(32));
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is passed, though PNG is lossless and ignores it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(file.length() > 500 * 1024);
        return file;
    }

    @Test
    public void weixinLoginLeadsToMain() {
        // The WeChat user has no password; bindWeixinCode ties auth-code-1 to its id, so the
        // register call with that code returns this user.
        Store.User user = store.addUser("wxdreamer", null, "Wei");
        store.bindWeixinCode("auth-code-1", user.userId);
        // Built through a controller so the screen can be paused and stopped while WeChat is in
        // front, then brought back.
        ActivityController<FirstStartActivity> controller = Robolectric.buildActivity(FirstStartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FirstStartActivity.class).putExtra("isGuest", true)).setup();
        FirstStartActivity first = controller.get();
        idle();

        // without WeChat on the phone the user is told so
        first.findViewById(R.id.wx_layout).performClick();
        idle();
        // With no WeChat package installed, the click only shows the no_found_wechat toast.
        assertEquals(first.getString(R.string.no_found_wechat), lastToast());

        // with WeChat installed the auth request goes to WeChat, which answers through WXEntryActivity
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(new byte[]{1})};
        // Installing the package info through the package-manager shadow makes WeChat look present
        // to the second click.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        first.findViewById(R.id.wx_layout).performClick();
        idle();
        // getNextStartedActivity takes the WeChat launch off the queue, so startedMain's peek
        // later sees the MainActivity launch instead of it.
        Intent toWechat = shadowOf(first).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        // Pausing and stopping the first screen mirrors it leaving the foreground while WeChat
        // shows.
        controller.pause().stop();

        // WXEntryActivity takes WeChat's answer, stores its code under wx_login_code and finishes
        // at once.
        WXEntryActivity entry = start(WXEntryActivity.class, weixinAnswer("auth-code-1"));
        assertTrue(entry.isFinishing());
        assertEquals("auth-code-1", Hawk.get("wx_login_code"));

        // Coming back to the first screen is what sends the stored code: the register GET and the
        // MainActivity launch are checked only after restart and resume.
        controller.restart().resume();
        waitUntil(() -> startedMain(first));
        // WeChat sign-in uses GET on the register path, unlike account registration, which must
        // use POST.
        assertTrue(requested("GET /userprofile/register"));
        assertTrue(first.isFinishing());
        assertEquals(user.userId, (long) Hawk.get("user_id", -1L));
        assertEquals("wxdreamer", Hawk.get("login_account"));
        assertNull(first.getSupportFragmentManager().findFragmentByTag("loadingDialog"));
    }

    @Test
    public void refusedWeixinCodeStaysOnFirstScreen() {
        // A code no bindWeixinCode call has tied to a user, so the server refuses it.
        Hawk.put("wx_login_code", " ");
        FirstStartActivity first = start(FirstStartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FirstStartActivity.class).putExtra("isGuest", true));
        // Waits for the request and for the loading dialog to go; the extra idle lets anything
        // queued after the answer run before the checks.
        waitUntil(() -> requested("GET /userprofile/register")
                && first.getSupportFragmentManager().findFragmentByTag("loadingDialog") == null);
        idle();
        assertFalse(first.isFinishing());
        assertNull(shadowOf(first).peekNextStartedActivity());
        assertNull(Hawk.get("user_id"));
    }

    /** A refused code is spent: the first screen shown again neither sends it again nor waits on it. */
    @Test
    public void refusedWeixinCodeIsNotSentAgain() {
        // The same unbound code as the previous test, so the first request is refused.
        Hawk.put("wx_login_code", " ");
        ActivityController<FirstStartActivity> controller = Robolectric.buildActivity(FirstStartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FirstStartActivity.class).putExtra("isGuest", true)).setup();
        FirstStartActivity first = controller.get();
        waitUntil(() -> requested("GET /userprofile/register")
                && first.getSupportFragmentManager().findFragmentByTag("loadingDialog") == null);
        // Clears the recorded requests so the check after the restart only sees requests made on
        // coming back.
        server.requests.clear();
        // A full pause, stop, restart and resume is the same return path that sends a stored code
        // in the WeChat login test.
        controller.pause().stop().restart().resume();
        idle();
        assertNull(first.getSupportFragmentManager().findFragmentByTag("loadingDialog"));
        assertFalse(requested("GET /userprofile/register"));
    }

    /** The intent WeChat starts the app's WXEntryActivity with after a granted sign-in. */
    private static Intent weixinAnswer(String code) {
        // Builds a granted SendAuth answer carrying the code and writes it into a Bundle through
        // toBundle.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "app_wechat";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Targeting this app's package makes MMessageActV2.send start its WXEntryActivity, which
        // Robolectric records.
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        // The intent is taken from the application's started activities rather than built by hand,
        // so its extras and component are the ones the SDK chose.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
