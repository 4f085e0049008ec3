/*
 * Shows one dream, one of its nodes and the replies to that node, all fetched from the server
 * using the ids in the starting Intent. initData reads the ids and calls getAngelList, whose
 * observer hands a successful result to setView on the main thread. setView fills the dream card
 * and the node card, appends the replies to the adapter's list, and scrolls to the bottom after a
 * short delay. nodeBean is set by setView and is the node passed to NodeDetailActivity when the
 * node content is tapped, so it is only meaningful once a result has arrived. onResume and onPause
 * report page start and end to U_AppUtils.
 */
package com.elsavel.dream.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elsavel.dream.R;
import com.elsavel.dream.adapter.AngelReplyAdapter;
import com.elsavel.dream.base.BaseFragmentActivity;
import com.elsavel.dream.base.BaseObserver;
import com.elsavel.dream.contract.DreamContract;
import com.elsavel.dream.entity.AngelListBean;
import com.elsavel.dream.entity.DreamAngelResult;
import com.elsavel.dream.entity.DreamNodeBean;
import com.elsavel.dream.entity.UserDreamBean;
import com.elsavel.dream.glide.GlideApp;
import com.elsavel.dream.http.Http;
import com.elsavel.dream.utils.LoadImageManager;
import com.elsavel.dream.utils.LogUtils;
import com.elsavel.dream.utils.TimeUtils;
import com.elsavel.dream.utils.U_AppUtils;
import com.orhanobut.hawk.Hawk;
import com.uber.autodispose.AutoDisposeConverter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AngelNotificationActivity extends BaseFragmentActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_dream_bg)
    ImageView ivDreamBg;
    @BindView(R.id.tv_dream_content)
    TextView tvDreamContent;
    @BindView(R.id.cv_dream)
    CardView cvDream;
    @BindView(R.id.tv_days)
    TextView tvDays;
    @BindView(R.id.layout_days)
    LinearLayout layoutDays;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_image_num)
    TextView tvImageNum;
    @BindView(R.id.layout_image_num)
    FrameLayout layoutImageNum;
    @BindView(R.id.layout_image_content)
    FrameLayout layoutImageContent;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.iv_public_state)
    ImageView ivPublicState;
    @BindView(R.id.tv_create_time)
    TextView tvCreateTime;
    @BindView(R.id.cv_node_content)
    CardView cvNodeContent;
    @BindView(R.id.layout_content)
    LinearLayout layoutContent;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.scrollview)
    NestedScrollView scrollview;

    private AngelReplyAdapter angelReplyAdapter;
    /**
     * Backing list shared with angelReplyAdapter; setView changes it in place and then notifies
     * the adapter, so this list object must never be replaced.
     */
    private List<AngelListBean.DataBean.DreamAngelListBean> angelLists = new ArrayList<>();
    /**
     * Null until setView runs, and it stays null when the result carries no node.
     */
    private DreamNodeBean.DataBean.DreamBean nodeBean;
    /**
     * Holds -1 when the Intent lacks the extra; see initData.
     */
    long dreamId;
    long nodeId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_angel_notification;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {

        tvTitle.setText(R.string.wennni_reply);

        // The footer is added once, before the adapter is attached.
        angelReplyAdapter = new AngelReplyAdapter(angelLists);
        angelReplyAdapter.addFooterView(LayoutInflater.from(this).inflate(R.layout.footer_angel_reply, null));
        recyclerView.setAdapter(angelReplyAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // With nested scrolling off, the list scrolls with the enclosing NestedScrollView instead
        // of on its own.
        recyclerView.setNestedScrollingEnabled(false);

        // This only scrolls the layout before any replies exist; setView scrolls again after the
        // data is in.
        scrollview.fullScroll(View.FOCUS_DOWN);
    }

    @Override
    protected void initData() {
        // Both extras default to -1, which getAngelList treats as absent: a non-positive dreamId
        // stops the request, and a non-positive nodeId is sent as null.
        dreamId = getIntent().getLongExtra("userDreamId", -1);
        nodeId = getIntent().getLongExtra("nodeId", -1);
        getAngelList(dreamId, nodeId, bindLifecycle());
    }

    /**
     * Does nothing on a null result. Each card is filled from its part of the data or hidden when
     * that part is missing, and the replies are appended to the existing list.
     */
    private void setView(DreamAngelResult result) {
        if (result != null) {
            UserDreamBean userDream = result.getData().getUserDream();
            //梦想
            if (userDream == null) {
                cvDream.setVisibility(View.GONE);
            } else {
                tvDreamContent.setText(userDream.getDream());
                String fontColor = userDream.getAndroidDreamFontColour();
                // An empty or null colour falls back to white text.
                if (TextUtils.isEmpty(fontColor)) {
                    fontColor = "#ffffff";
                }
                tvDreamContent.setTextColor(Color.parseColor(fontColor));
                String dreamBg = userDream.getAndroidDreamBackground();
                DreamContract.setDreamBackground(AngelNotificationActivity.this, ivDreamBg, dreamBg);
            }
            //梦想节点
            nodeBean = result.getData().getDream();
            if (nodeBean != null) {
                // The day number counts from the dream's creation and starts at 1. With creation
                // times in ms, a node made 36 hours after the dream gives 129600000 / 86400000 = 1
                // by integer division, plus 1, so day 2. Without a dream the value stays 1.
                long days = 1;
                if (null != userDream) {
                    days = (nodeBean.getCreateTime() - userDream.getCreateTime()) / (1000 * 60 * 60 * 24) + 1;
                }
                tvDays.setText(days + "");

                //简述
                if (!TextUtils.isEmpty(nodeBean.getContent())) {
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent.setText(nodeBean.getContent());
                } else {
                    tvContent.setVisibility(View.GONE);
                }
                //图片
                if (null != nodeBean.getImageList() && nodeBean.getImageList().size() > 0) {
                    int imageNum = nodeBean.getImageList().size();
                    // The count badge shows only for more than one image, while only the first
                    // image is loaded into ivImage.
                    if (imageNum > 1) {
                        layoutImageNum.setVisibility(View.VISIBLE);
                        tvImageNum.setText(imageNum + "");
                    } else {
                        layoutImageNum.setVisibility(View.GONE);
                    }
                    String mImageUrl = nodeBean.getImageList().get(0);
                    ivImage.setTag(R.id.glide_tag_id, mImageUrl);
                    LoadImageManager.showInvitationImage(GlideApp.with(ivImage), ivImage, mImageUrl);
                    ivImage.setVisibility(View.VISIBLE);
                    layoutImageContent.setVisibility(View.VISIBLE);
                } else {
                    layoutImageContent.setVisibility(View.GONE);
                }
                //位置
                if (TextUtils.isEmpty(nodeBean.getLocation())) {
                    tvLocation.setVisibility(View.GONE);
                } else {
                    tvLocation.setVisibility(View.VISIBLE);
                    tvLocation.setText(nodeBean.getLocation());
                }
                //状态
                ivPublicState.setImageResource(nodeBean.getIsPublic() == 1 ? R.drawable.open : R.drawable.secret);
                //创建时间
                tvCreateTime.setText(TimeUtils.getNodeTimeHint(this, nodeBean.getCreateTime()));
            } else {
                // With no node, both the day counter and the node card are hidden.
                layoutDays.setVisibility(View.GONE);
                cvNodeContent.setVisibility(View.GONE);
            }

            // The reverse applies to the whole list, so a server order of [A, B, C] is displayed
            // as C, B, A.
            angelLists.addAll(result.getData().getDreamAngelList());
            Collections.reverse(angelLists);
            angelReplyAdapter.notifyDataSetChanged();

            // The 300 ms delay lets the new rows lay out first, so the scroll reaches the real
            // bottom. TimerTask runs on the Timer's own thread, so the scroll is posted back to
            // the UI thread. The timer's thread ends with its one task.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            scrollview.fullScroll(View.FOCUS_DOWN);
                        }
                    });

                }
            }, 300);
        }

    }

    @OnClick({R.id.iv_back, R.id.iv_image, R.id.layout_content})
    public void onViewClicked(View view) {
        // Back closes the screen, and the node card opens its detail.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_image:
                break;
            case R.id.layout_content:
                turnToDetailActivity();
                break;
        }
    }

    private void turnToDetailActivity() {
        // Opens the detail for the node currently shown, with isOthers set to false and request
        // code 4104.
        Intent intent = new Intent(this, NodeDetailActivity.class);
        intent.putExtra("dreamBean", nodeBean);
        intent.putExtra("isOthers", false);
        startActivityForResult(intent, 4104);
    }

    /**
     * Returns without any request when dreamId is not positive. The two branches build the same
     * chain and differ only in the node argument: null when nodeId is not positive, otherwise
     * nodeId. The stored "user_id" from Hawk is sent, or -1 if none is stored. Work runs on the io
     * scheduler, delivers on the main thread, and is disposed through the converter bound to the
     * activity lifecycle.
     */
    public void getAngelList(long dreamId, long nodeId, AutoDisposeConverter<DreamAngelResult> autoDisposeConverter) {
        if (dreamId <= 0) {
            return;
        }
        if (nodeId <= 0) {
            Http.getHttpService()
                    .getAngelListByDreamNodeId(Hawk.get("user_id", -1l), dreamId, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDisposeConverter)
                    .subscribe(new BaseObserver(new BaseObserver.ResponseListener<DreamAngelResult>() {
                        @Override
                        public void onSuccess(DreamAngelResult result) {
                            // Only code 1000 reaches setView; any other code is dropped without
                            // logging.
                            if (result.getCode() == 1000) {
                                setView(result);
                            }
                        }

                        @Override
                        public void onFail(String message) {
                            // Failures are only logged under TAG, and the screen keeps its
                            // unfilled state.
                            LogUtils.e(TAG, message);
                        }
                    }));
        } else {
            Http.getHttpService()
                    .getAngelListByDreamNodeId(Hawk.get("user_id", -1l), dreamId, nodeId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDisposeConverter)
                    .subscribe(new BaseObserver(new BaseObserver.ResponseListener<DreamAngelResult>() {
                        @Override
                        public void onSuccess(DreamAngelResult result) {
                            if (result.getCode() == 1000) {
                                setView(result);
                            }
                        }

                        @Override
                        public void onFail(String message) {
                            LogUtils.e(TAG, message);
                        }
                    }));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name string is used in onPause, so start and end pair up.
        U_AppUtils.onPageStart("AngelNotificationActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        U_AppUtils.onPageEnd("AngelNotificationActivity");
    }
}
