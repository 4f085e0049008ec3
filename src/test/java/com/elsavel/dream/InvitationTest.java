/*
 * Drives InvitationActivity, the post-detail screen, under Robolectric against the store and
 * request log that AppTest provides. Each test seeds users, dreams, records and comments in the
 * store. It then opens the screen either from MainActivity's dream page or with the extras a feed
 * row sends, acts on its views, and waits until both the store and the screen show the result. The
 * screen is read through its recyclerView's BaseQuickAdapter: the header layout holds the post and
 * the data rows are comments, so comment n sits at adapter position n+1. Helpers lock the store
 * and the request list because the code that answers the app's requests works under those same
 * locks.
 */
package com.elsavel.dream;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elsavel.dream.stub.Store;
import com.elsavel.dream.view.activity.InvitationActivity;
import com.elsavel.dream.view.activity.MainActivity;
import com.elsavel.dream.view.fragment.NewDreamFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P2 post detail (InvitationActivity) against the backend stand-in. */
public class InvitationTest extends AppTest {

    /** P2: a post opened from the dream page: comment, reply to another user's comment, delete the own comment, like, collect. */
    @Test
    public void commentReplyDeleteLikeAndCollectFromTheDreamPage() {
        // The post belongs to the logged-in user, which makes the own-comment delete path
        // reachable later, while Bob supplies another user's comment to reply to.
        Store.User me = login();
        Store.User bob = store.addUser("bob00001", "password1", "Bob");
        // The record's dreamId is the id the screen receives as invitationId, as asserted once the
        // dream page opens it.
        Store.Node post = store.addRecord(me.userId, store.addDream(me.userId, "sail", Store.EVERYONE).userDreamId,
                "first lesson", Store.EVERYONE);
        // Bob's comment is written straight into the store before any screen exists, so the first
        // comment load must already contain it.
        Store.Comment bobs = comment(post, bob, "well done");

        MainActivity main = start(MainActivity.class, new Intent());
        // Opening with the intent the dream page actually sent keeps its request code and
        // position, which the dream page needs to match the result it gets back.
        Intent open = openFromDreamPage(main);
        assertEquals(post.dreamId, open.getLongExtra("invitationId", -1));
        InvitationActivity screen = start(InvitationActivity.class, open);
        View header = header(screen);
        // The header text and the comment list load independently, so both are awaited together
        // before any row is read.
        waitUntil(() -> "first lesson".equals(text(header, R.id.tv_content)) && comments(screen) == 1);
        assertEquals("well done", commentText(screen, 0));

        // A plain comment: the store must hold type 1 with the current user as author, and the
        // header count goes from 1 to 2.
        send(screen, "thank you all");
        waitUntil(() -> comments(screen) == 2);
        // newestComment returns whatever entry store.comments yields last; these assertions rely
        // on that being the comment just saved.
        Store.Comment mine = newestComment();
        assertEquals(me.userId, mine.commentUserId);
        assertEquals(1, mine.type);
        assertEquals("2", text(header, R.id.tv_comment_num));

        // Tapping another user's comment switches the input to reply mode, and its hint becomes 回复
        // followed by that author's name.
        click(row(screen, 0).findViewById(R.id.expandable_text)); // Bob's comment: reply to him
        assertEquals("回复 Bob：", screen.etComment.getHint().toString());
        send(screen, "thanks Bob");
        waitUntil(() -> comments(screen) == 3);
        Store.Comment reply = newestComment();
        // A reply is saved as type 2 and links both the comment it answers and that comment's
        // author; its row shows the hint prefix before the text.
        assertEquals(2, reply.type);
        assertEquals(bobs.commentId, reply.beCommentId);
        assertEquals(bob.userId, reply.beCommentUserId);
        assertEquals("回复 Bob：thanks Bob", commentText(screen, 2));

        // In list order the rows are now Bob's, mine and the reply, so row 1 is my own comment;
        // the same tap there opens a menu instead of a reply.
        click(row(screen, 1).findViewById(R.id.expandable_text)); // my own comment: delete it
        choose("删除");
        // Waiting on mine.deleted needs the deletion to mark the same Comment instance in the
        // store rather than replace it.
        waitUntil(() -> mine.deleted && comments(screen) == 2);
        // Three comments less the deleted one leaves the header count at 2.
        assertEquals("2", text(header, R.id.tv_comment_num));

        click(header.findViewById(R.id.iv_heart));
        // A like is kept in post.likes under the liking user's id; the heart count then reads 1.
        waitUntil(() -> post.likes.containsKey(me.userId));
        assertEquals("1", text(header, R.id.tv_heart_num));

        click(header.findViewById(R.id.iv_collect));
        // The collect is looked up through postCollect for this user and record; the toast is
        // awaited on its own, since it can show after the store has changed.
        waitUntil(() -> store.postCollect(me.userId, post.dreamId) != null);
        waitUntil(() -> "收藏成功".equals(lastToast()));
    }

    /** A comment sent while later comment pages are still unloaded is not lost, nor are those pages. */
    @Test
    public void commentSentBeforeTheLastPageArrivesWithIt() {
        Store.User me = login();
        Store.User bob = store.addUser("bob00001", "password1", "Bob");
        Store.Node post = store.addRecord(bob.userId, store.addDream(bob.userId, "sail", Store.EVERYONE).userDreamId,
                "bob's post", Store.EVERYONE);
        // 21 comments are one more than the first load shows (20), so the 21st stays on a second
        // page that the screen has not asked for yet.
        for (int i = 1; i <= 21; i++) {
            comment(post, bob, "c" + i);
        }
        InvitationActivity screen = start(InvitationActivity.class, fromFeed(post));
        waitUntil(() -> comments(screen) == 20);
        // The new comment is sent while page two is still unloaded; the header count must jump to
        // 22, that is 21 seeded plus this one.
        send(screen, "mine");
        waitUntil(() -> "22".equals(text(header(screen), R.id.tv_comment_num)));

        // The last adapter item is the load-more row; scrolling to it and drawing frames inside
        // the wait makes the screen ask for and merge the second page.
        screen.recyclerView.scrollToPosition(screen.recyclerView.getAdapter().getItemCount() - 1);
        waitUntil(() -> {
            settle(); // frames lay out the load-more row, which asks for the next page
            return comments(screen) == 22;
        });
        // After the merge the 21st seeded comment sits at index 20 and the sent one at 21, with
        // neither lost nor shown twice: 22 rows.
        assertEquals("c21", commentText(screen, 20));
        assertEquals("mine", commentText(screen, 21));
    }

    @Test
    public void deletedPostClosesWithItsToast() {
        Store.User me = login();
        Store.Node post = store.addRecord(me.userId, store.addDream(me.userId, "sail", Store.EVERYONE).userDreamId,
                "gone", Store.EVERYONE);
        // The flag is set before the screen starts, so its very first load meets a deleted record,
        // and the screen has to close itself with that toast.
        post.deleted = true;
        InvitationActivity screen = start(InvitationActivity.class, fromFeed(post));
        waitUntil(screen::isFinishing);
        assertEquals("该动态已被删除", lastToast());
    }

    /** Share tapped while the post is still on its way does nothing; the post then shows. */
    @Test
    public void shareTappedBeforeThePostArrivesDoesNothing() {
        Store.User me = login();
        Store.Node post = store.addRecord(me.userId, store.addDream(me.userId, "sail", Store.EVERYONE).userDreamId,
                "post", Store.EVERYONE);
        InvitationActivity screen;
        // While the test holds the store lock the post request cannot be answered, so the share
        // tap lands while invitationBean is still null. The screen must neither close nor fail
        // once the lock is released and the post arrives.
        synchronized (store) { // the stand-in answers after the tap
            screen = start(InvitationActivity.class, fromFeed(post));
            click(screen.findViewById(R.id.iv_share));
        }
        waitUntil(() -> screen.invitationBean != null);
        assertFalse(screen.isFinishing());
    }

    /** A screen opened without extras, then given a post by a notification: back closes it. */
    @Test
    public void postLoadedByANotificationClosesOnBack() {
        Store.User me = login();
        Store.Node post = store.addRecord(me.userId, store.addDream(me.userId, "sail", Store.EVERYONE).userDreamId,
                "post", Store.EVERYONE);
        // The screen is first created from an intent without extras, then gets the notification
        // intent through newIntent, which reaches a running activity's onNewIntent.
        ActivityController<InvitationActivity> controller = Robolectric.buildActivity(InvitationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InvitationActivity.class)).setup();
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), InvitationActivity.class)
                .putExtra("isNotification", true).putExtra("invitationId", post.dreamId));
        InvitationActivity screen = controller.get();
        waitUntil(() -> screen.invitationBean != null);
        click(screen.findViewById(R.id.iv_back));
        // The back button must finish a screen that was loaded this way.
        assertTrue(screen.isFinishing());
    }

    /** Send stays off for a blank comment: a tap on it sends nothing. */
    @Test
    public void sendStaysOffForABlankComment() {
        Store.User me = login();
        Store.Node post = store.addRecord(me.userId, store.addDream(me.userId, "sail", Store.EVERYONE).userDreamId,
                "post", Store.EVERYONE);
        InvitationActivity screen = start(InvitationActivity.class, fromFeed(post));
        waitUntil(() -> screen.invitationBean != null);
        View send = screen.findViewById(R.id.tv_send);
        // Send starts off for an empty box; "hi" followed by spaces only must turn it off again,
        // so whitespace counts as blank.
        assertFalse(send.isClickable());
        screen.etComment.setText("hi");
        screen.etComment.setText("   ");
        assertFalse(send.isClickable());
        // tap sends real touch events, which a non-clickable view does not turn into a click;
        // performClick would bypass that check and send anyway.
        tap(send);
        screen.etComment.setText("hi");
        tap(send);
        // Only the tap after "hi" may reach the store, and the request log must show exactly one
        // save.
        waitUntil(() -> store.comments.size() == 1);
        assertEquals(1, requestCount("/invitationcomment/save")); // only the tap on "hi" sent
    }

    /** Another user's post: menu → report → a reason; the stand-in holds the report with that reason. */
    @Test
    public void reportReachesTheServerWithItsReason() {
        login();
        Store.User bob = store.addUser("bob00001", "password1", "Bob");
        Store.Node post = store.addRecord(bob.userId, store.addDream(bob.userId, "sail", Store.EVERYONE).userDreamId,
                "bob's post", Store.EVERYONE);
        InvitationActivity screen = start(InvitationActivity.class, fromFeed(post));
        // The menu's entries depend on who wrote the post, so both the post and its author's
        // profile must be loaded before the title-bar button is tapped.
        waitUntil(() -> screen.invitationBean != null && screen.authorProfileBean != null);
        click(screen.findViewById(R.id.iv_title_right));
        choose("举报");
        choose("广告骚扰");
        // Report first, then the reason: the stored report must carry this record's dreamId as
        // invitationId and the reason text unchanged.
        waitUntil(() -> store.reports.size() == 1);
        assertEquals(post.dreamId, store.reports.get(0).invitationId);
        assertEquals("广告骚扰", store.reports.get(0).reason);
        waitUntil(() -> "举报成功".equals(lastToast()));
    }

    /** Deleting the own post hands hasDelete and the position back: the dream page drops the record. */
    @Test
    public void deletingTheOwnPostReturnsHasDeleteToTheDreamPage() {
        Store.User me = login();
        long dream = store.addDream(me.userId, "sail", Store.EVERYONE).userDreamId;
        Store.Node post = store.addRecord(me.userId, dream, "to delete", Store.EVERYONE);
        MainActivity main = start(MainActivity.class, new Intent());
        Intent open = openFromDreamPage(main);
        InvitationActivity screen = start(InvitationActivity.class, open);
        waitUntil(() -> screen.invitationBean != null && screen.authorProfileBean != null);
        click(screen.findViewById(R.id.iv_title_right));
        // 删除 is chosen twice: once from the menu, and once more in the choice that the first pick
        // opens.
        choose("删除");
        choose("删除");
        waitUntil(() -> post.deleted && screen.isFinishing());
        ShadowActivity result = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertTrue(result.getResultIntent().getBooleanExtra("hasDelete", false));
        // Position 0 is the record's index on the dream page; handing it back with hasDelete lets
        // the dream page remove that row.
        assertEquals(0, result.getResultIntent().getIntExtra("position", -1));

        // The result is delivered to MainActivity with its original intent, as the system would;
        // after a settle the dream page's adapter must be empty.
        shadowOf(main).receiveResult(open, result.getResultCode(), result.getResultIntent());
        settle();
        assertEquals(0, ((BaseQuickAdapter<?, ?>) dreamPage(main).nodeRecycler.getAdapter()).getData().size());
    }

    // ---- helpers ----

    private Store.Comment comment(Store.Node post, Store.User by, String text) {
        // Writes a plain comment (type 1) directly into the store under its lock; authorId is the
        // post's owner, not the commenter.
        synchronized (store) {
            Store.Comment c = new Store.Comment();
            c.commentId = store.nextId();
            c.invitationId = post.dreamId;
            c.authorId = post.userId;
            c.commentUserId = by.userId;
            c.type = 1;
            c.comment = text;
            c.createTime = System.currentTimeMillis();
            store.comments.put(c.commentId, c);
            return c;
        }
    }

    /**
     * Walks the map's iteration to its end; returns null when the store holds no comments.
     */
    private Store.Comment newestComment() {
        synchronized (store) {
            Store.Comment last = null;
            for (Store.Comment c : store.comments.values()) {
                last = c;
            }
            return last;
        }
    }

    /**
     * Counts logged requests whose text ends with the path, so whatever precedes the path in a
     * logged entry is ignored.
     */
    private int requestCount(String path) {
        synchronized (server.requests) {
            int count = 0;
            for (String r : server.requests) {
                if (r.endsWith(path)) {
                    count++;
                }
            }
            return count;
        }
    }

    /** The extras a feed row sends. */
    private static Intent fromFeed(Store.Node post) {
        // Unlike openFromDreamPage, this intent is started without a request code, so no result
        // goes anywhere.
        return new Intent(RuntimeEnvironment.getApplication(), InvitationActivity.class)
                .putExtra("position", 0).putExtra("showKeyBoard", false).putExtra("invitationId", post.dreamId);
    }

    /** Taps the first record's text on the dream page; returns the intent it opened with request code 4099. */
    private static Intent openFromDreamPage(MainActivity main) {
        NewDreamFragment page = dreamPage(main);
        // With one record in the data, its row is adapter position 1, after the page's header;
        // waiting for its holder ensures the row has been laid out.
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) page.nodeRecycler.getAdapter()).getData().size() == 1
                && page.nodeRecycler.findViewHolderForAdapterPosition(1) != null);
        click(page.nodeRecycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_content));
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(open);
        assertEquals(InvitationActivity.class.getName(), open.intent.getComponent().getClassName());
        // Only the low 16 bits are compared because the support FragmentActivity puts the starting
        // fragment's index into the upper bits of the request code.
        assertEquals(4099, open.requestCode & 0xffff);
        return open.intent;
    }

    private static View header(InvitationActivity screen) {
        return ((BaseQuickAdapter<?, ?>) screen.recyclerView.getAdapter()).getHeaderLayout();
    }

    private static int comments(InvitationActivity screen) {
        return ((BaseQuickAdapter<?, ?>) screen.recyclerView.getAdapter()).getData().size();
    }

    /** The comment row at this list index (the header is row 0). */
    private static View row(InvitationActivity screen, int index) {
        // Adds one for the header row, and scrolls first because RecyclerView only has holders for
        // rows it has laid out; the assertion names the index when the row is missing.
        screen.recyclerView.scrollToPosition(index + 1);
        settle();
        RecyclerView.ViewHolder holder = screen.recyclerView.findViewHolderForAdapterPosition(index + 1);
        assertNotNull("comment row " + index, holder);
        return holder.itemView;
    }

    private static String commentText(InvitationActivity screen, int index) {
        // Reads the expandable text view, which holds both plain comments and replies with their
        // prefix.
        return text(row(screen, index), R.id.expandable_text);
    }

    private static void send(InvitationActivity screen, String text) {
        // Sets the box and clicks send directly, so the send button's clickable state is not
        // checked on this path.
        EditText box = screen.etComment;
        box.setText(text);
        click(screen.findViewById(R.id.tv_send));
    }

    /** A finger's tap, which a view that is not clickable does not turn into a click. */
    private static void tap(View view) {
        // Down and up share one down time and the same point (1, 1), with up 50 ms later; the
        // looper is idled because View posts the click on ACTION_UP instead of running it at once.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

}
