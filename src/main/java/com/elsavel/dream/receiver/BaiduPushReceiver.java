/*
 * Receives Baidu push SDK callbacks and turns pass-through messages into local notifications.
 * onBind uploads the channel id to the app server when a user id is stored in Hawk. onMessage
 * parses the message JSON with Gson and, based on its type field, builds a notification whose
 * PendingIntent opens the matching activity; angel messages also post an RxBus event. The
 * notification, tag and unbind callbacks only log through updateContent. The three notification
 * helpers share the static requestCode and increment it for each notification they build.
 */
package com.elsavel.dream.receiver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.google.gson.Gson;
import com.elsavel.dream.base.BaseHttpResult;
import com.elsavel.dream.base.BaseObserver;
import com.elsavel.dream.entity.MsgEvent;
import com.elsavel.dream.entity.NotificationBean;
import com.elsavel.dream.http.Http;
import com.elsavel.dream.utils.LogUtils;
import com.elsavel.dream.utils.NotificationUtils;
import com.elsavel.dream.utils.RxBus;
import com.elsavel.dream.view.activity.AngelNotificationActivity;
import com.elsavel.dream.view.activity.FollowOrFansActivity;
import com.elsavel.dream.view.activity.InvitationActivity;
import com.orhanobut.hawk.Hawk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduPushReceiver extends PushMessageReceiver {

    /** TAG to Log */
    public static final String TAG = "BaiduPushReceiver";

    /**
     * Channel name passed to NotificationUtils; all three notification helpers use this one.
     */
    private final String CHANNEL_NAME_ANGEL = "angel";
    private final String CHANNEL_NAME_DYNAMIC = "dynamic";
    /**
     * These values are matched against the type field of the parsed message in onMessage.
     */
    private final int TYPE_ANGEL = 1;//天使推送
    private final int TYPE_NEW_COMMENT = 2;//新的评论
    private final int TYPE_LIKE = 3;//点赞
    private final int TYPE_FOLLOW = 4;//关注
    /**
     * Each notification gets its own request code, so its PendingIntent keeps its own extras
     * instead of reusing those of an earlier notification that is still shown.
     */
    private static int requestCode = (int) System.currentTimeMillis();

    /**
     * 调用PushManager.startWork后，sdk将对push
     * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。 如果您需要用单播推送，需要把这里获取的channel
     * id和user id上传到应用server中，再调用server接口用channel id和user id给单个手机或者用户推送。
     *
     * @param context
     *            BroadcastReceiver的执行Context
     * @param errorCode
     *            绑定接口返回值，0 - 成功
     * @param appid
     *            应用id。errorCode非0时为null
     * @param userId
     *            应用user id。errorCode非0时为null
     * @param channelId
     *            应用channel id。errorCode非0时为null
     * @param requestId
     *            向服务端发起的请求id。在追查问题时有用；
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        LogUtils.d(TAG, responseString);
        if (errorCode == 0) {
            // 绑定成功
            LogUtils.d(TAG,"绑定成功");
            // The channel id is reported only when errorCode is 0; a failed bind is only logged.
            sendChannelId(channelId);
        }
    }

    /**
     * 接收透传消息的函数。
     *
     * @param context
     *            上下文
     * @param message
     *            推送的消息
     * @param customContentString
     *            自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        LogUtils.e(TAG,"onMessage");
        String messageString = "透传消息 onMessage=\"" + message
                + "\" customContentString=" + customContentString;
        Log.d(TAG, messageString);
        // The message must be JSON shaped like NotificationBean, and Gson throws
        // JsonSyntaxException on malformed text. The nested object supplies the type and the ids
        // read below.
        NotificationBean<NotificationBean.ObjectEntity<NotificationBean.ObjectEntity.InfoEntity>> bean =
                new Gson().fromJson(message, NotificationBean.class);
        // A type other than the four constants matches no case, so nothing is shown for it.
        switch (bean.getObject().getType()){
            case TYPE_ANGEL:
                //跳转动梦->提示页面
                long userDreamId = bean.getObject().getObject().getUserDreamId();
                // dreamId is passed on as the nodeId extra of the angel notification.
                long dreamId = bean.getObject().getObject().getDreamId();
                sendAngelNotification(context,bean.getTitle(),bean.getDescription(),userDreamId,dreamId);
                //刷新动梦列表数据
                MsgEvent msgEvent = new MsgEvent("angel_notification");
                // The event is posted after the notification has been handed to NotificationUtils,
                // so RxBus subscribers receive angel_notification for each angel message.
                RxBus.get().post(msgEvent);
                break;
            case TYPE_NEW_COMMENT:
                //跳转主帖
                long invitationId = Long.parseLong(bean.getObject().getObject().getInvitationId());
                long commentId = Long.parseLong(bean.getObject().getObject().getCommentId());
                sendInvitationNotification(context,bean.getTitle(),bean.getDescription(),invitationId,commentId);
                break;
            case TYPE_FOLLOW:
                //个人中心->粉丝
                sendFollowNotification(context,bean.getTitle(),bean.getDescription());
                break;
            case TYPE_LIKE:
                //跳转主贴
                long inId = Long.parseLong(bean.getObject().getObject().getInvitationId());

                // A like carries no comment, so -1 is passed, and sendInvitationNotification then
                // leaves out the commentId extra.
                sendInvitationNotification(context,bean.getTitle(),bean.getDescription(),inId,-1);
                break;
        }

    }

    /**
     * 接收通知到达的函数。
     *
     * @param context
     *            上下文
     * @param title
     *            推送的通知的标题
     * @param description
     *            推送的通知的描述
     * @param customContentString
     *            自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationArrived(Context context, String title,
                                      String description, String customContentString) {
        LogUtils.e(TAG,"onNotificationArrived");
        String notifyString = "通知到达 onNotificationArrived  title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContentString;
        Log.d(TAG, notifyString);
        // updateContent only writes to the log; no notification or screen is touched.
        updateContent(context, notifyString);
    }

    /**
     * 接收通知点击的函数。注：推送通知被用户点击前，应用无法通过接口获取通知的内容。
     *
     * @param context
     *            上下文
     * @param title
     *            推送的通知的标题
     * @param description
     *            推送的通知的描述
     * @param customContentString
     *            自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        LogUtils.e(TAG,"onNotificationClicked");
        String notifyString = "通知点击 onNotificationClicked title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContentString;
        Log.d(TAG, notifyString);

        // 自定义内容获取方式，mykey和myvalue对应通知推送时自定义内容中设置的键和值
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                if (!customJson.isNull("mykey")) {
                    myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        updateContent(context, notifyString);
    }

    /**
     * setTags() 的回调函数。
     *
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
     * @param successTags
     *            设置成功的tag
     * @param failTags
     *            设置失败的tag
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> successTags, List<String> failTags, String requestId) {
        LogUtils.e(TAG,"onSetTags");
        String responseString = "onSetTags errorCode=" + errorCode
                + " successTags=" + successTags + " failTags=" + failTags
                + " requestId=" + requestId;
        LogUtils.d(TAG,responseString);

        // Tag results are only logged; failed tags are not retried here.
        updateContent(context, responseString);
    }

    /**
     * delTags() 的回调函数。
     *
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
     * @param successTags
     *            成功删除的tag
     * @param failTags
     *            删除失败的tag
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> successTags, List<String> failTags, String requestId) {
        LogUtils.e(TAG,"onDelTags");
        String responseString = "onDelTags errorCode=" + errorCode
                + " successTags=" + successTags + " failTags=" + failTags
                + " requestId=" + requestId;
        LogUtils.d(TAG,responseString);

        updateContent(context, responseString);
    }

    /**
     * listTags() 的回调函数。
     *
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示列举tag成功；非0表示失败。
     * @param tags
     *            当前应用设置的所有tag。
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        LogUtils.d(TAG, responseString);

        updateContent(context, responseString);
    }

    /**
     * PushManager.stopWork() 的回调函数。
     *
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示从云推送解绑定成功；非0表示失败。
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        LogUtils.d(TAG,responseString);

        // No stored state changes on unbind; both outcomes are only logged.
        if (errorCode == 0) {
            // 解绑定成功
            LogUtils.d(TAG,"解绑成功");
        }
        updateContent(context, responseString);
    }

    /**
     * Writes two log lines and nothing else. Every SDK callback except onBind and onMessage ends
     * here.
     */
    private void updateContent(Context context, String content) {
        LogUtils.d(TAG, "updateContent");
        LogUtils.e(TAG,"--->content:" + content);
    }

    private void sendChannelId(final String channelId){
        // The stored user_id is read with a default of -1, so the upload happens only when a
        // positive id is stored; otherwise the channel id is not sent.
        if(Hawk.get("user_id",-1L)>0) {
            // The request runs on the io scheduler and the listener runs on the main thread; the
            // platform is sent as android.
            Http.getHttpService().sendToken(Hawk.get("user_id",-1L),channelId, "android")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver(new BaseObserver.ResponseListener<BaseHttpResult>() {
                        @Override
                        public void onSuccess(BaseHttpResult baseHttpBean) {
                            // Only code 1000 is logged as success. Other codes log nothing, and
                            // onFail logs the error text.
                            if (baseHttpBean.getCode() == 1000) {
                                LogUtils.e(TAG, "上报设备令牌成功:" + channelId);
                            }
                        }
                        @Override
                        public void onFail(String str) {
                            LogUtils.e(TAG, "上报设备令牌失败:" + str);
                        }
                    }));
        }
    }

    /**
     * Builds an intent for AngelNotificationActivity that carries userDreamId and nodeId, and
     * posts it as a notification.
     */
    private void sendAngelNotification(Context context,String title,String content,
                                       long userDreamId,long nodeId){
        NotificationUtils notificationUtils = new NotificationUtils();
        Intent intent = new Intent();
        intent.setClass(context, AngelNotificationActivity.class);
        intent.putExtra("userDreamId",userDreamId);
        intent.putExtra("nodeId",nodeId);
        // With CLEAR_TOP, if the activity is already in the task, the activities above it are
        // removed instead of another instance being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The pre-increment gives each notification a code one above the last one used: if
        // requestCode holds N, this one uses N+1. The int cast of the start time keeps its low 32
        // bits, so codes may be negative and wrap around on overflow. FLAG_ONE_SHOT lets the
        // PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, ++requestCode,
                intent, PendingIntent.FLAG_ONE_SHOT);
        notificationUtils.sendNotification("1",CHANNEL_NAME_ANGEL,title,content,pendingIntent);
    }

    private void sendInvitationNotification(Context context,String title,String content,
                                            long invitationId,long commentId){
        NotificationUtils notificationUtils = new NotificationUtils();
        Intent intent = new Intent();
        intent.setClass(context, InvitationActivity.class);
        // A commentId of -1 or lower leaves the extra out entirely rather than storing the value.
        if(commentId>-1)
            intent.putExtra("commentId",commentId);
        intent.putExtra("invitationId",invitationId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, ++requestCode,
                intent, PendingIntent.FLAG_ONE_SHOT);
        // Invitation notifications pass the same first argument and channel name as angel
        // notifications.
        notificationUtils.sendNotification("1",CHANNEL_NAME_ANGEL,title,content,pendingIntent);
    }

    private void sendFollowNotification(Context context,String title,String content){
        NotificationUtils notificationUtils = new NotificationUtils();
        Intent intent = new Intent();
        intent.setClass(context, FollowOrFansActivity.class);
        // FollowOrFansActivity receives type 1; this helper passes "4" rather than "1" as the
        // first argument to sendNotification.
        intent.putExtra("type",1);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, ++requestCode,
                intent, PendingIntent.FLAG_ONE_SHOT);
        notificationUtils.sendNotification("4",CHANNEL_NAME_ANGEL,title,content,pendingIntent);
    }
}
