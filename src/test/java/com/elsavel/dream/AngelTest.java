/*
 * Checks the angel-reply screens against the store from AppTest: the unread mark and reply overlay
 * on the dream page, the long-press record menu there, the angel notification screen, and node
 * detail with its menu. Each test seeds a dream, records and replies in the store. It then opens
 * real screens and waits until the store or the shown views change. A class-wide shadow turns a
 * back press into the activity's own finish(), so a screen's own code in finish() runs. Helpers at
 * the end build the notification intent and read the dream page's adapter and texts.
 */
package com.elsavel.dream;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elsavel.dream.entity.DreamNodeBean;
import com.elsavel.dream.stub.Store;
import com.elsavel.dream.view.activity.AngelNotificationActivity;
import com.elsavel.dream.view.activity.AngelReplyActivity2;
import com.elsavel.dream.view.activity.InvitationActivity;
import com.elsavel.dream.view.activity.MainActivity;
import com.elsavel.dream.view.activity.NodeDetailActivity;
import com.elsavel.dream.view.activity.WhoWatchActivity;
import com.elsavel.dream.view.fragment.NewDreamFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D5 node actions and the angel reply overlay on the dream page, D6 the angel notification and node detail. */
@Config(shadows = AngelTest.BackKey.class)
public class AngelTest extends AppTest {

    /** Android's back ends in the screen's own finish(), as on a device (Robolectric's back skips it). */
    @Implements(Activity.class)
    public static class BackKey extends ShadowActivity {
        /**
         * Replaces onBackPressed for every Activity in these tests; realActivity.finish() runs any
         * finish() override the screen has.
         */
        @Implementation
        protected void onBackPressed() {
            realActivity.finish();
        }
    }

    // ---- D5 ----

    /** D5: an unread angel reply marks its record; the mark opens the overlay, which lists the replies (newest last) and marks them read. */
    @Test
    public void unreadReplyMarkOpensOverlayThatMarksRead() {
        Store.User me = login();
        Store.Dream dream = store.addDream(me.userId, "sail the sea", Store.EVERYONE);
        Store.Node node = store.addRecord(me.userId, dream.userDreamId, "bought a boat", Store.EVERYONE);
        // Both replies belong to the record through node.dreamId; their hasRead becomes 1 only
        // once the overlay has listed them.
        Store.AngelReply first = store.addAngelReply(node.dreamId, "a fine boat");
        Store.AngelReply second = store.addAngelReply(node.dreamId, "mind the wind");
        MainActivity main = start(MainActivity.class, new Intent());
        NewDreamFragment page = dreamPage(main);
        // The mark is iv_wengni on the first row; waiting on it checks that unread replies make it
        // visible.
        waitUntil(() -> row(page, 0) != null && row(page, 0).findViewById(R.id.iv_wengni).getVisibility() == View.VISIBLE);

        click(row(page, 0).findViewById(R.id.iv_wengni));
        Intent open = nextStarted(main);
        assertEquals(AngelReplyActivity2.class.getName(), open.getComponent().getClassName());
        assertEquals(node.dreamId, open.getLongExtra("dreamNodeId", -1));
        // The mark is gone as soon as the overlay is launched, before the overlay screen has even
        // started.
        assertEquals(View.GONE, row(page, 0).findViewById(R.id.iv_wengni).getVisibility());

        AngelReplyActivity2 overlay = start(AngelReplyActivity2.class, open);
        RecyclerView replies = overlay.findViewById(R.id.recycler_view);
        waitUntil(() -> replies.getAdapter().getItemCount() == 3); // two replies and the footer
        assertEquals("a fine boat", text(item(replies, 0), R.id.textview)); // the newest last, by the footer
        assertEquals("mind the wind", text(item(replies, 1), R.id.textview));
        // The read marks reach the store after the list loads, so they are waited on separately.
        waitUntil(() -> first.hasRead == 1 && second.hasRead == 1);
        // A tap on the root view closes the overlay.
        click(overlay.findViewById(R.id.rootview));
        assertTrue(overlay.isFinishing());
    }

    /** D5: a record's long-press menu: privacy through WhoWatchActivity, open as post, delete (its big image is in DreamTest). */
    @Test
    public void recordActionsFromTheDreamPage() {
        Store.User me = login();
        Store.Dream dream = store.addDream(me.userId, "grow roses", Store.EVERYONE);
        Store.Node older = store.addRecord(me.userId, dream.userDreamId, "dug the bed", Store.EVERYONE);
        Store.Node node = store.addRecord(me.userId, dream.userDreamId, "planted", Store.EVERYONE);
        MainActivity main = start(MainActivity.class, new Intent());
        NewDreamFragment page = dreamPage(main);
        waitUntil(() -> nodes(page).getData().size() == 2);
        // older was added first and node second; the list shows the newest first, so node is row
        // 0.
        assertEquals(node.dreamId, nodes(page).getData().get(0).getDreamId());

        // A long-press on the content opens the menu; choose picks an entry by its text, here
        // 设置隐私, set privacy.
        row(page, 0).findViewById(R.id.layout_content).performLongClick();
        choose("设置隐私");
        ShadowActivity.IntentForResult who = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WhoWatchActivity.class.getName(), who.intent.getComponent().getClassName());
        // Masking keeps the low 16 bits, where the support library keeps a fragment's own request
        // code when a fragment starts the screen.
        assertEquals(4116, who.requestCode & 0xffff);
        WhoWatchActivity watch = start(WhoWatchActivity.class, who.intent);
        // Selecting rl_self_selected and confirming with iv_sure picks ONLY_ME, which returnResult
        // hands back to the main screen.
        click(watch.findViewById(R.id.rl_self_selected));
        click(watch.findViewById(R.id.iv_sure));
        returnResult(main, who.intent, watch);
        // The store changes first and the list entry after, so each is waited on.
        waitUntil(() -> node.isPublic == Store.ONLY_ME);
        waitUntil(() -> nodes(page).getData().get(0).getIsPublic() == Store.ONLY_ME);

        row(page, 0).findViewById(R.id.layout_content).performLongClick();
        // 查看动态 opens the record as a post: InvitationActivity with the record's id as
        // invitationId.
        choose("查看动态");
        ShadowActivity.IntentForResult post = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(InvitationActivity.class.getName(), post.intent.getComponent().getClassName());
        assertEquals(node.dreamId, post.intent.getLongExtra("invitationId", -1));
        assertEquals(4099, post.requestCode & 0xffff);

        row(page, 0).findViewById(R.id.layout_content).performLongClick();
        // Deleting must remove only the long-pressed record: the store flag and the list both
        // change, and the older record stays.
        choose("删除");
        waitUntil(() -> node.deleted);
        waitUntil(() -> nodes(page).getData().size() == 1);
        assertEquals(older.dreamId, nodes(page).getData().get(0).getDreamId());
        assertFalse(older.deleted);
    }

    // ---- D6 ----

    /**
     * D6: the notification (as the message list opens it) shows the dream, the day of the record and the replies, and opens node detail;
     * one about a deleted record gets the stand-in's error answer and shows nothing, not another record.
     */
    @Test
    public void angelNotificationShowsDreamDayAndRepliesAndOpensNodeDetail() {
        Store.User me = login();
        Store.Dream dream = store.addDream(me.userId, "learn to draw", Store.EVERYONE);
        // The dream is moved back 3 days 2 hours, and the screen is expected to show 4, so the
        // partial fourth day counts.
        dream.createTime -= Duration.ofDays(3).plusHours(2).toMillis();
        Store.Node gone = store.addRecord(me.userId, dream.userDreamId, "another sketch", Store.EVERYONE);
        store.addAngelReply(gone.dreamId, "erased");
        // The record is marked deleted after its reply is added, so a notification about it points
        // at a record the server no longer returns.
        gone.deleted = true;
        Store.Node node = store.addRecord(me.userId, dream.userDreamId, "first sketch", Store.EVERYONE);
        store.addAngelReply(node.dreamId, "nice lines");
        store.addAngelReply(node.dreamId, "keep going");
        // The deleted record's screen opens first but is checked last, after the other screen's
        // data has arrived.
        AngelNotificationActivity goneScreen = start(AngelNotificationActivity.class, notification(dream, gone));
        AngelNotificationActivity screen = start(AngelNotificationActivity.class, notification(dream, node));
        waitUntil(() -> "learn to draw".equals(text(screen, R.id.tv_dream_content)));
        assertEquals("4", text(screen, R.id.tv_days));
        assertEquals("first sketch", text(screen, R.id.tv_content));
        RecyclerView replies = screen.findViewById(R.id.recycler_view);
        // Two replies plus the footer make 3 items.
        assertEquals(3, replies.getAdapter().getItemCount());
        assertEquals("nice lines", text(item(replies, 0), R.id.textview));
        assertEquals("keep going", text(item(replies, 1), R.id.textview));

        click(screen.findViewById(R.id.layout_content));
        ShadowActivity.IntentForResult detail = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(NodeDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        // Started straight from the activity, not a fragment, so the code is compared without
        // masking.
        assertEquals(4104, detail.requestCode);
        // The default passed is true, so false here means the intent carries isOthers set to
        // false.
        assertFalse(detail.intent.getBooleanExtra("isOthers", true));
        NodeDetailActivity shown = start(NodeDetailActivity.class, detail.intent);
        assertEquals("first sketch", text(shown, R.id.tv_content));
        // 公开 is the public label, matching the record's EVERYONE setting.
        assertEquals("公开", text(shown, R.id.tv_public_state));

        // The deleted record's screen keeps empty texts rather than showing another record.
        assertEquals("", text(goneScreen, R.id.tv_dream_content));
        assertEquals("", text(goneScreen, R.id.tv_content));
        assertEquals(1, ((RecyclerView) goneScreen.findViewById(R.id.recycler_view)).getAdapter().getItemCount()); // the footer only
    }

    /** D6: node detail's menu: privacy and public, open as post and delete reach the stand-in, and each result goes back to the opener. */
    @Test
    public void nodeDetailMenuActionsReachTheServerAndReturnTheirResult() {
        Store.User me = login();
        Store.Dream dream = store.addDream(me.userId, "swim a mile", Store.EVERYONE);
        Store.Node node = store.addRecord(me.userId, dream.userDreamId, "ten laps", Store.EVERYONE);
        store.addAngelReply(node.dreamId, "well done");
        AngelNotificationActivity screen = start(AngelNotificationActivity.class, notification(dream, node));
        waitUntil(() -> "ten laps".equals(text(screen, R.id.tv_content)));
        click(screen.findViewById(R.id.layout_content));
        Intent open = nextStarted(screen);

        NodeDetailActivity detail = start(NodeDetailActivity.class, open);
        // iv_title_right opens the detail menu; each action below opens it again.
        click(detail.findViewById(R.id.iv_title_right));
        choose("设置隐私");
        // Privacy, then public, then privacy again: each change is checked in the store or the 私密
        // label, so the result below carries ONLY_ME.
        waitUntil(() -> node.isPublic == Store.ONLY_ME);
        waitUntil(() -> "私密".equals(text(detail, R.id.tv_public_state)));
        click(detail.findViewById(R.id.iv_title_right));
        choose("设为公开");
        waitUntil(() -> node.isPublic == Store.EVERYONE);
        click(detail.findViewById(R.id.iv_title_right));
        choose("设置隐私");
        waitUntil(() -> "私密".equals(text(detail, R.id.tv_public_state)));
        // Leaving by iv_back must finish with RESULT_OK and the changed record as dreamBean.
        click(detail.findViewById(R.id.iv_back));
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        DreamNodeBean.DataBean.DreamBean back = (DreamNodeBean.DataBean.DreamBean) shadowOf(detail).getResultIntent()
                .getSerializableExtra("dreamBean");
        assertEquals(node.dreamId, back.getDreamId());
        assertEquals(Store.ONLY_ME, back.getIsPublic());

        // A second detail screen from the same intent tests the other menu entries.
        NodeDetailActivity again = start(NodeDetailActivity.class, open);
        click(again.findViewById(R.id.iv_title_right));
        choose("查看动态");
        ShadowActivity.IntentForResult post = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(InvitationActivity.class.getName(), post.intent.getComponent().getClassName());
        assertEquals(node.dreamId, post.intent.getLongExtra("invitationId", -1));
        // Started from the activity, so the request code needs no masking.
        assertEquals(4099, post.requestCode);

        click(again.findViewById(R.id.iv_title_right));
        choose("删除");
        waitUntil(() -> node.deleted);
        // After a delete the screen closes itself with RESULT_OK and no dreamBean in its result.
        waitUntil(again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertNull(shadowOf(again).getResultIntent().getSerializableExtra("dreamBean"));
    }

    // ---- helpers ----

    /** The intent MessagePresenter builds for an angel message. */
    private static Intent notification(Store.Dream dream, Store.Node node) {
        // nodeId carries the record's dreamId, the id field Store.Node uses for records.
        return new Intent(RuntimeEnvironment.getApplication(), AngelNotificationActivity.class)
                .putExtra("userDreamId", dream.userDreamId).putExtra("nodeId", node.dreamId);
    }

    @SuppressWarnings("unchecked")
    private static BaseQuickAdapter<DreamNodeBean.DataBean.DreamBean, ?> nodes(NewDreamFragment page) {
        // The cast is unchecked because generic types are erased at run time; a different adapter
        // type would only fail when an item is read.
        return (BaseQuickAdapter<DreamNodeBean.DataBean.DreamBean, ?>) page.nodeRecycler.getAdapter();
    }

    private static String text(Activity screen, int id) {
        // Searches from the window's decor view so ids anywhere on the screen are found.
        return text(screen.getWindow().getDecorView(), id);
    }
}
