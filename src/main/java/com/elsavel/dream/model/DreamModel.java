/*
 * Gathers the app's dream, node, angel-reply and follow requests, plus a bottom popup menu for
 * node actions. The paged list calls share one cursor rule: an id of 1 or less picks the request
 * overload without an id; a larger id is sent so the server can continue from it. The popup keeps
 * one PopupWindow field. showCommonPopup builds the rows, initPopupWindow creates and shows the
 * window into that field, and dismiss closes it on a row click or a touch on the content.
 */
package com.elsavel.dream.model;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseHttpResult;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BaseObserver;
import com.elsavel.dream.entity.AngelListBean;
import com.elsavel.dream.entity.DreamAngelResult;
import com.elsavel.dream.entity.DreamNodeBean;
import com.elsavel.dream.entity.DreamNodeListBean;
import com.elsavel.dream.entity.GetDreamListResult;
import com.elsavel.dream.entity.LoginBean;
import com.elsavel.dream.entity.SetDreamResult;
import com.elsavel.dream.utils.CommonUtils;
import com.elsavel.dream.utils.DisplayUtils;
import com.elsavel.dream.utils.PopupWindowManager;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * Every request here runs on the io scheduler and reports on the main thread through the callback.
 * Nothing is reported once the converter's scope has ended. Most requests are tied to the current
 * user through getUserId(). The methods that take a userId use the caller's value instead.
 */
public class DreamModel extends BaseModel {

    //设置天气精灵梦境
    public void setDream(@NonNull String weather, @NonNull int choose, AutoDisposeConverter<LoginBean> autoDisposeConverter,
                         Callback<LoginBean> response) {
        // An empty or null weather string returns without a request, and the callback is never
        // called, so the caller gets neither success nor failure.
        if (!TextUtils.isEmpty(weather)) {
            // choose is forwarded unchecked alongside the weather text and the current user's id.
            httpService.setDream(getUserId(),weather,choose).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDisposeConverter)
                    .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<LoginBean>() {

                        // Success and failure pass straight to the caller's callback; BaseObserver
                        // decides which applies.
                        @Override
                        public void onSuccess(LoginBean data) {
                            response.successInfo(data);
                        }

                        @Override
                        public void onFail(String info) {
                            response.failInfo(info);
                        }
                    }));
        }
    }

    //获取主页天气精灵梦境列表
    public void getDreamNodeList(long id, boolean once, AutoDisposeConverter<DreamNodeListBean> autoDisposeConverter,
                                 Callback<DreamNodeListBean> response) {
        Observable<DreamNodeListBean> dreamNodeListBeanObservable;
        // Cursor rule: an id of 0 or 1 uses the two-argument form, while an id of 57 sends 57 as
        // well; once goes as the text "true" or "false".
        if (id <= 1) {
            dreamNodeListBeanObservable = httpService.getDreamNodeList(getUserId(), String.valueOf(once));
        } else {
            dreamNodeListBeanObservable = httpService.getDreamNodeList(getUserId(), id, String.valueOf(once));
        }
        // The chain is built after the branch, so both request forms share one scheduling and
        // subscription path.
        dreamNodeListBeanObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter)
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<DreamNodeListBean>() {
                    @Override
                    public void onSuccess(DreamNodeListBean data) {
                        response.successInfo(data);
                    }

                    @Override
                    public void onFail(String info) {
                        response.failInfo(info);
                    }
                }));
    }

    //发布文本节点
    public void addDreamNodeText(String words, AutoDisposeConverter<DreamNodeBean> autoDisposeConverter,
                                 Callback<DreamNodeBean> response) {
        // Text nodes send type 0 and the device's current time to the second; addDreamNodeImage
        // sends 1 and a caller-given time instead.
        httpService.addDreamNodeText(getUserId(), words, 0, CommonUtils.getCurrentTime_YearToSeconds())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter)
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<DreamNodeBean>() {
                    @Override
                    public void onSuccess(DreamNodeBean data) {
                        response.successInfo(data);
                    }

                    @Override
                    public void onFail(String info) {
                        response.failInfo(info);
                    }
                }));
    }

    //发布一个梦境节点
    public void addDreamNodeImage(String words, String timeString, AutoDisposeConverter<DreamNodeBean> autoDisposeConverter,
                                 Callback<DreamNodeBean> response) {
        // Type 1 marks an image node; timeString is passed through with no format check.
        httpService.addDreamNodeImage(getUserId(), words, 1, timeString)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter)
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<DreamNodeBean>() {
                    @Override
                    public void onSuccess(DreamNodeBean data) {
                        response.successInfo(data);
                    }

                    @Override
                    public void onFail(String info) {
                        response.failInfo(info);
                    }
                }));
    }

    // 删除一个节点
    public void deleteDreamNode(String userId, long nodeId, AutoDisposeConverter<BaseHttpResult> autoDisposeConverter,
                                Callback<BaseHttpResult> response) {
        // The caller supplies userId; the current user id is not used here.
        httpService.deleteDreamNode(userId, nodeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter)
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<BaseHttpResult>() {
                    @Override
                    public void onSuccess(BaseHttpResult data) {
                        response.successInfo(data);
                    }

                    @Override
                    public void onFail(String info) {
                        response.failInfo(info);
                    }
                }));
    }

    /**
     * This variant never carries music: the flag is 0 and no category is sent (null).
     * AddDreamModel.createDream is the variant with music.
     */
    public void createDream(String dream, String iosFontColour, String androidFontColour, String iosBackground, String androidBackground, int nodePublicState,
                            AutoDisposeConverter<SetDreamResult> autoDisposeConverters, Callback<SetDreamResult> response) {
        // The null is the category slot, sent after the 0 music flag.
        httpService.createNewDream(getUserId(), dream, CommonUtils.getCurrentTime_YearToSeconds(), iosFontColour, androidFontColour, iosBackground, androidBackground, nodePublicState, 0,
                null)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(autoDisposeConverters)
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<SetDreamResult>() {
                    @Override
                    public void onSuccess(SetDreamResult data) {
                        response.successInfo(data);
                    }

                    @Override
                    public void onFail(String info) {
                        response.failInfo(info);
                    }
                }));
    }

    //分页获取天使列表
    public void getAngelList(long nodeId, AutoDisposeConverter<AngelListBean> autoDisposeConverter,
                             Callback<AngelListBean> response) {
        Observable<AngelListBean> angelListObservable;
        // Same cursor rule as getDreamNodeList, but the paging flag here is fixed to "false"
        // instead of coming from the caller.
        if (nodeId <= 1) {
            angelListObservable = httpService.getAngelList(getUserId(), "false");
        } else {
            angelListObservable = httpService.getAngelList(getUserId(), nodeId, "false");
        }
        angelListObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter)
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<AngelListBean>() {
                    @Override
                    public void onSuccess(AngelListBean data) {
                        response.successInfo(data);
                    }

                    @Override
                    public void onFail(String info) {
                        response.failInfo(info);
                    }
                }));
    }

    //获取梦境中某个节点的天使列表
    public void getAngelList(long dreamNodeId, long angelNodeId, AutoDisposeConverter<DreamAngelResult> autoDisposeConverter,Callback<DreamAngelResult> response){
        // Both ids are sent as given, with no cursor check on either.
        httpService.getAngelListByDreamNodeId(getUserId(),dreamNodeId,angelNodeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter)
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<DreamAngelResult>() {
                    @Override
                    public void onSuccess(DreamAngelResult data) {
                        response.successInfo(data);
                    }

                    @Override
                    public void onFail(String info) {
                        response.failInfo(info);
                    }
                }));
    }

    /**
     * Lists angels across one dream; dreamId is always sent, and only nodeId follows the cursor
     * rule, e.g. nodeId 1 sends just the dream id.
     */
    public void getAngelListOfDream(long dreamId, long nodeId,
                                    AutoDisposeConverter<AngelListBean> autoDisposeConverter, Callback<AngelListBean> response) {
        Observable<AngelListBean> angelListObservable;
        // The flag is fixed to "false", as in getAngelList.
        if (nodeId <= 1) {
            angelListObservable = httpService.getAngelListOfDream(getUserId(), dreamId, "false");
        } else {
            angelListObservable = httpService.getAngelListOfDream(getUserId(), dreamId, nodeId, "false");
        }
        angelListObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter)
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<AngelListBean>() {
                    @Override
                    public void onSuccess(AngelListBean data) {
                        response.successInfo(data);
                    }

                    @Override
                    public void onFail(String info) {
                        response.failInfo(info);
                    }
                }));
    }

    //设置一条回复已读
    public void setReadState(long replyId, AutoDisposeConverter<BaseHttpResult> autoDisposeConverter,
                             Callback<BaseHttpResult> response) {
        // The read state is fixed to 1; no method here sends any other value for a reply.
        httpService.setReplyState(getUserId(), replyId, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter)
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<BaseHttpResult>() {
                    @Override
                    public void onSuccess(BaseHttpResult data) {
                        response.successInfo(data);
                    }

                    @Override
                    public void onFail(String info) {
                        response.failInfo(info);
                    }
                }));
    }

    /**
     * params is forwarded whole, so paging and filtering depend only on the keys the caller puts
     * in the map, alongside the current user's id.
     */
    public void getDreamList(Map<String, Object> params, AutoDisposeConverter<GetDreamListResult> autoDisposeConverter,
                             Callback<GetDreamListResult> response) {
        httpService.getDreamList(getUserId(), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter)
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<GetDreamListResult>() {
                    @Override
                    public void onSuccess(GetDreamListResult data) {
                        response.successInfo(data);
                    }

                    @Override
                    public void onFail(String info) {
                        response.failInfo(info);
                    }
                }));
    }

    /**
     * Overload that lists nodes of a chosen user's dream through getNodeList, rather than the
     * current user's home list.
     */
    public void getDreamNodeList(long userId, long dreamId, long nodeId, boolean once,
                                 AutoDisposeConverter<DreamNodeListBean> autoDisposeConverter,
                                 Callback<DreamNodeListBean> response) {
        Observable<DreamNodeListBean> dreamNodeListBeanObservable;
        // The caller supplies userId, so getUserId() is not sent. Cursor rule as above: nodeId of
        // 1 or less omits the id.
        if (nodeId <= 1) {
            dreamNodeListBeanObservable = httpService.getNodeList(userId, dreamId, String.valueOf(once));
        } else {
            dreamNodeListBeanObservable = httpService.getNodeList(userId, dreamId, nodeId, String.valueOf(once));
        }
        dreamNodeListBeanObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter)
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<DreamNodeListBean>() {
                    @Override
                    public void onSuccess(DreamNodeListBean data) {
                        response.successInfo(data);
                    }

                    @Override
                    public void onFail(String info) {
                        response.failInfo(info);
                    }
                }));
    }

    public void setNodePublicState(String userId, long nodeId, int state, AutoDisposeConverter<BaseHttpResult> autoDisposeConverter,
                                   Callback<BaseHttpResult> response) {
        // state is forwarded unchecked, and the caller's userId identifies the user.
        httpService.setNodePublicState(userId, nodeId, state)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter)
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<BaseHttpResult>() {
                    @Override
                    public void onSuccess(BaseHttpResult data) {
                        response.successInfo(data);
                    }

                    @Override
                    public void onFail(String info) {
                        response.failInfo(info);
                    }
                }));
    }

    /**
     * Deletes one dream of the current user, identified by dreamId.
     */
    public void deleteDream(long dreamId, AutoDisposeConverter<BaseHttpResult> autoDisposeConverter,
                                   Callback<BaseHttpResult> response) {
        // With a user id of 0 or less no request is made and the callback is never called.
        if (getUserId() > 0){
            httpService.deleteDream(getUserId(), dreamId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDisposeConverter)
                    .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<BaseHttpResult>() {
                        @Override
                        public void onSuccess(BaseHttpResult data) {
                            response.successInfo(data);
                        }

                        @Override
                        public void onFail(String info) {
                            response.failInfo(info);
                        }
                    }));
        }
    }

    /**
     * Follows or unfollows followId for the current user; choose is forwarded unchecked.
     */
    public void setFollow(long followId, int choose, AutoDisposeConverter<BaseHttpResult> autoDisposeConverter,
                                  Callback<BaseHttpResult> response) {
        httpService.setFollow(getUserId(), followId, choose)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeConverter)
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<BaseHttpResult>() {
                    @Override
                    public void onSuccess(BaseHttpResult data) {
                        response.successInfo(data);
                    }

                    @Override
                    public void onFail(String info) {
                        response.failInfo(info);
                    }
                }));
    }

    //底部出现popup
    private PopupWindow popupWindow;
    /**
     * Each entry in textIds is a string resource id that becomes one inflated row. Its tag holds
     * the same id, so a click hands that id back to itemClickListener. With three ids, rows 0 and
     * 1 keep their divider and row 2's is hidden. An empty array still shows an empty window.
     */
    public void showCommonPopup(Activity activity,
                                View parentView, int[] textIds,
                                PopupWindowManager.ItemClickListener itemClickListener) {
        //获取popupwindow视图
        View popupView = LayoutInflater.from(parentView.getContext()).inflate(
                R.layout.node_popupwindow_layout, null);
        //获取popupwindow视图容器
        LinearLayout linearLayout = popupView.findViewById(R.id.ll_container);
        //循环加载text
        for (int i = 0; i < textIds.length; i++) {
            // Rows are inflated with a null parent, so layout params on the row's root are dropped
            // and the LinearLayout's defaults apply when it is added.
            View textView = LayoutInflater.from(activity).inflate(R.layout.item_text_node_popupwindow,
                    null);
            TextView tv = textView.findViewById(R.id.tv_text);
            tv.setText(textIds[i]);
            // Only the last row loses its divider line, so no line shows under the bottom item.
            if (i == textIds.length - 1) {
                View line = textView.findViewById(R.id.line);
                line.setVisibility(View.GONE);
            }
            //设置tag
            textView.setTag(textIds[i]);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The window closes before the listener runs, so the listener sees the popup
                    // already gone.
                    dismiss();
                    if (itemClickListener != null) {
                        // The tag was set from an int, so this cast unboxes the same resource id
                        // that was shown.
                        itemClickListener.onItemClick((int) v.getTag());
                    }


                }
            });
            linearLayout.addView(textView);

        }
        // Each call creates a new window and overwrites the field, so dismiss reaches only the
        // most recent one.
        initPopupWindow(activity, parentView, popupView);
    }

    private void initPopupWindow(Activity activity,View parentView, View popupView) {
        // Width matches the parent and height wraps the rows; focusable true lets the window take
        // focus and key events.
        popupWindow = new PopupWindow(parentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(popupView);
        // Together with the background drawable on the next line, this lets a tap outside the
        // window close it.
        popupWindow.setOutsideTouchable(true);
        // Next, the content is measured unconstrained, so its height is known before showing. The
        // y offset of -(20dp + height) lifts the window from below parentView to above its bottom
        // edge. For example, 300px of content with 20dp = 60px gives an offset of -360.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 测量window组件大小
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 显示位置显示到底部上方20dp。xoff，yoff为偏移量。
        popupWindow.showAsDropDown(parentView, 0,
                -(DisplayUtils.dp2px(activity, 20) + popupWindow.getContentView().getMeasuredHeight()));
        //触摸弹窗内容时关闭popup
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch that reaches the content view itself closes the window; returning false
                // leaves the event unconsumed.
                dismiss();
                return false;
            }
        });
    }

    private void dismiss() {
        // The null and showing checks make a call before any popup exists, or a second call, do
        // nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
