/*
 * Drives the app's push handling by broadcasting what PushMessageReceiver listens for: a bind
 * result carrying a channel id, then pass-through messages whose JSON holds a title, a description
 * and a typed inner object with ids. push sends to the app's own package and waits, and message
 * builds that JSON. notification finds a posted notification by its title. tap fires the
 * notification's content intent and takes the activity start it caused. Tests then start that
 * activity with the same intent to see it load from the store.
 */
package com.elsavel.dream;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elsavel.dream.stub.Store;
import com.elsavel.dream.view.activity.AngelNotificationActivity;
import com.elsavel.dream.view.activity.FollowOrFansActivity;
import com.elsavel.dream.view.activity.InvitationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** N1 push: the push service's part is played by sending the broadcasts the push stand-in listens for. */
public class PushTest extends AppTest {

    /** N1: a bind reports the token; a comment message shows a notification that opens that post at the comment. */
    @Test
    public void bindSendsTokenAndCommentNotificationOpensThePost() throws Exception {
        // The bind comes after logging in because the test expects the channel id on this user's
        // deviceToken.
        Store.User me = loginAs("me000001", "Me");
        // An error code of 0 is read as success, and no request id is sent, so onBind gets null
        // for it; the channel id, not the user id, is the value expected as the token.
        push(new Intent(PushMessageReceiver.ACTION_RECEIVE).putExtra(PushMessageReceiver.EXTRA_METHOD, "bind")
                .putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0).putExtra(PushMessageReceiver.EXTRA_APP_ID, "app1")
                .putExtra(PushMessageReceiver.EXTRA_USER_ID, "push-user").putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, "channel-42"));
        // Polled until the app has stored the channel id; the category is expected to be set by
        // the same handling.
        waitUntil(() -> "channel-42".equals(me.deviceToken));
        assertEquals("android", me.category);

        Store.Node post = store.addRecord(me.userId, store.addDream(me.userId, "fly", Store.EVERYONE).userDreamId, "my post", Store.EVERYONE);
        // A comment by another user, written straight into store.comments under its own id, so the
        // post screen has exactly one comment to list.
        Store.Comment comment = new Store.Comment();
        comment.commentId = store.nextId();
        comment.invitationId = post.dreamId;
        comment.commentUserId = store.addUser("bob00001", "password1", "Bob").userId;
        comment.type = 1;
        comment.comment = "nice";
        comment.createTime = System.currentTimeMillis();
        store.comments.put(comment.commentId, comment);
        // Type 2 sends both ids as quoted JSON strings, yet the asserts below read them back with
        // getLongExtra.
        message("新的评论", 2, "\"invitationId\":\"" + post.dreamId + "\",\"commentId\":\"" + comment.commentId + "\"");

        Notification shown = notification("新的评论");
        assertEquals("新的评论 text", shown.extras.getString(Notification.EXTRA_TEXT));
        // The notification's channel must have been created with the manager, which Android 8 and
        // later need before a notification is shown.
        assertNotNull(manager().getNotificationChannel(shown.getChannelId()));
        Intent open = tap(shown, InvitationActivity.class);
        assertEquals(post.dreamId, open.getLongExtra("invitationId", -1));
        assertEquals(comment.commentId, open.getLongExtra("commentId", -1));
        // Starts the screen with the tapped intent, then waits until the header shows the post
        // text and the list holds the one comment.
        InvitationActivity screen = start(InvitationActivity.class, open);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) screen.recyclerView.getAdapter();
        waitUntil(() -> "my post".equals(((TextView) adapter.getHeaderLayout().findViewById(R.id.tv_content)).getText().toString())
                && adapter.getData().size() == 1);
    }

    /** Types 1 angel reply, 3 like (two posts, each notification keeps its own post) and 4 follow open their screens. */
    @Test
    public void otherMessageTypesOpenTheirScreens() throws Exception {
        Store.User me = loginAs("me000001", "Me");
        Store.Dream dream = store.addDream(me.userId, "fly", Store.EVERYONE);
        Store.Node record = store.addRecord(me.userId, dream.userDreamId, "day one", Store.EVERYONE);
        Store.Node other = store.addRecord(me.userId, dream.userDreamId, "day two", Store.EVERYONE);
        store.addAngelReply(record.dreamId, "keep going");
        // Type 1 sends the ids as bare JSON numbers, and the record's dreamId is expected back
        // under the extra name nodeId.
        message("温妮回复", 1, "\"userDreamId\":" + dream.userDreamId + ",\"dreamId\":" + record.dreamId);
        // Two likes on different posts: each notification must still open its own post, which
        // would not hold if both used one PendingIntent updated with the later extras.
        message("赞一", 3, "\"invitationId\":\"" + record.dreamId + "\"");
        message("赞二", 3, "\"invitationId\":\"" + other.dreamId + "\"");
        message("关注", 4, "");

        Intent angel = tap(notification("温妮回复"), AngelNotificationActivity.class);
        assertEquals(dream.userDreamId, angel.getLongExtra("userDreamId", -1));
        assertEquals(record.dreamId, angel.getLongExtra("nodeId", -1));
        AngelNotificationActivity angelScreen = start(AngelNotificationActivity.class, angel);
        RecyclerView replies = angelScreen.findViewById(R.id.recycler_view);
        // Waits for the single angel reply added above before the post and dream texts are read.
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) replies.getAdapter()).getData().size() == 1);
        assertEquals("day one", ((TextView) angelScreen.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("fly", ((TextView) angelScreen.findViewById(R.id.tv_dream_content)).getText().toString());

        Intent firstLike = tap(notification("赞一"), InvitationActivity.class);
        assertEquals(record.dreamId, firstLike.getLongExtra("invitationId", -1));
        assertFalse(firstLike.hasExtra("commentId"));
        Intent secondLike = tap(notification("赞二"), InvitationActivity.class);
        assertEquals(other.dreamId, secondLike.getLongExtra("invitationId", -1));

        Intent follow = tap(notification("关注"), FollowOrFansActivity.class);
        // The follow notification is expected to open FollowOrFansActivity with type 1, shown
        // under the title checked next.
        assertEquals(1, follow.getIntExtra("type", 0));
        FollowOrFansActivity fans = start(FollowOrFansActivity.class, follow);
        assertEquals("我的粉丝", ((TextView) fans.findViewById(R.id.tv_title)).getText().toString());
    }

    // ---- helpers ----

    /** Sends a broadcast to the app as the push service does. */
    private static void push(Intent intent) {
        // Limited to the app's own package, so only this app's receivers get it.
        RuntimeEnvironment.getApplication().sendBroadcast(intent.setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        waitUntil(() -> true);
    }

    /** A pass-through message of the given type; the description is the title plus " text". */
    private static void message(String title, int type, String info) {
        // Nothing is escaped, so title and info must hold no quote or backslash; for example
        // message("t", 4, "") sends {"title":"t","description":"t
        // text","object":{"type":4,"object":{}}}.
        push(new Intent(PushMessageReceiver.ACTION_MESSAGE).putExtra(PushMessageReceiver.EXTRA_MESSAGE,
                "{\"title\":\"" + title + "\",\"description\":\"" + title + " text\",\"object\":{\"type\":" + type
                        + ",\"object\":{" + info + "}}}"));
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification notification(String title) {
        // Returns the first posted notification whose title extra matches, so titles within one
        // test must differ.
        for (Notification n : shadowOf(manager()).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return n;
            }
        }
        throw new AssertionError("no notification " + title);
    }

    /** Taps the notification: its intent is sent and the activity it starts is returned. */
    private static Intent tap(Notification n, Class<?> expected) throws PendingIntent.CanceledException {
        // getNextStartedActivity hands over a recorded start and removes it, so each start is
        // returned once; a tap that started nothing gives null and fails on getComponent.
        n.contentIntent.send();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }
}
