/*
 * Shows one dream node passed in through the launching Intent and lets the user act on it from a
 * title-bar menu. initView reads the "dreamBean" and "position" extras and fills the image, text,
 * location, visibility and time views from that bean. Menu choices either go to the presenter
 * (delete, change visibility) or open another activity. The presenter reports back through
 * deleteSucceed and setNodePublicStateSucceed. Every exit goes through the overridden finish,
 * which returns the possibly changed bean and its position to the caller, with a null bean after a
 * deletion.
 */
package com.elsavel.dream.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseActivity;
import com.elsavel.dream.entity.DreamNodeBean;
import com.elsavel.dream.glide.GlideApp;
import com.elsavel.dream.model.NodeDetailModel;
import com.elsavel.dream.presenter.NodeDetailPresenter;
import com.elsavel.dream.ui_lib.BlurBuilder;
import com.elsavel.dream.utils.DisplayUtils;
import com.elsavel.dream.utils.LoadImageManager;
import com.elsavel.dream.utils.PopupWindowManager;
import com.elsavel.dream.utils.TimeUtils;
import com.elsavel.dream.utils.U_AppUtils;

public class NodeDetailActivity extends BaseActivity<NodeDetailPresenter> {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_title_right)
    ImageView ivTitleRight;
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
    @BindView(R.id.tv_public_state)
    TextView tvPublicState;
    @BindView(R.id.tv_create_time)
    TextView tvCreateTime;

    /**
     * Node being shown; it is changed in place by the visibility and reply actions and set to null
     * on deletion, and finish sends it back as the result.
     */
    private DreamNodeBean.DataBean.DreamBean dreamBean;
    /**
     * Index passed in by the caller and handed back unchanged in the result; -1 when the extra is
     * missing.
     */
    private int position;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        tvTitle.setText(R.string.dream_event);
        ivTitleRight.setImageResource(R.drawable.icon_menu);
        ivTitleRight.setVisibility(View.VISIBLE);

        position = getIntent().getIntExtra("position", -1);
        dreamBean = (DreamNodeBean.DataBean.DreamBean) getIntent().getSerializableExtra("dreamBean");
        // With no bean only the title bar is set up, and the content views keep their layout
        // defaults.
        if (dreamBean == null) return;

        if (dreamBean.getImageList() != null && dreamBean.getImageList().size() > 0) {
            layoutImageContent.setVisibility(View.VISIBLE);
            int imageNum = dreamBean.getImageList().size();
            // The count badge appears only when there is more than one image, for example three
            // images show "3"; a single image hides it.
            if (imageNum > 1) {
                layoutImageNum.setVisibility(View.VISIBLE);
                tvImageNum.setText(imageNum + "");
            } else {
                layoutImageNum.setVisibility(View.GONE);
            }

            String url = dreamBean.getImageList().get(0);
            // Only the first image is loaded here; the full list is passed on when the image is
            // tapped.
            ivImage.setTag(R.id.glide_tag_id, url);

            // Caps the preview height at the screen width, so on a 1080px-wide screen the image is
            // at most 1080px tall.
            ivImage.setMaxHeight(DisplayUtils.getScreenWidth(this));
            LoadImageManager.showInvitationImage(GlideApp.with(ivImage), ivImage, url);
        } else {
            layoutImageContent.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(dreamBean.getContent())) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(dreamBean.getContent());
        } else {
            tvContent.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(dreamBean.getLocation())) {
            tvLocation.setVisibility(View.GONE);
        } else {
            tvLocation.setVisibility(View.VISIBLE);
            tvLocation.setText(dreamBean.getLocation());
        }

        // An isPublic of 1 means public; any other value is shown as hidden, and
        // setNodePublicStateSucceed repeats this same choice.
        if (dreamBean.getIsPublic() == 1) {
            ivPublicState.setImageResource(R.drawable.icon_public);
            tvPublicState.setText(R.string.publicity);
        } else {
            ivPublicState.setImageResource(R.drawable.secret);
            tvPublicState.setText(R.string.hide);
        }

        tvCreateTime.setText(TimeUtils.getTimeHint(this, dreamBean.getCreateTime(), "MM-dd HH:mm"));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_node_detail;
    }

    @OnClick({R.id.iv_back, R.id.iv_title_right, R.id.iv_image})
    public void onViewClicked(View view) {
        // The cases compare view ids, so each id here must match the ids bound for click handling.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_image:
                mPresenter.showBigImage(ivImage, dreamBean.getImageList());
                break;
            case R.id.iv_title_right:
                // The bean is null when the intent had none or after a deletion, and then the menu
                // is not built.
                if (dreamBean == null) return;
                int[] popupItems;
                // Viewing someone else's node offers only the dynamic link; the owner also gets a
                // visibility toggle and delete.
                if (getIntent().getBooleanExtra("isOthers", false)) {
                    popupItems = new int[]{R.string.check_dynamic};
                } else {
                    int state = R.string.set_privacy;
                    // The toggle offers the opposite of the current state: a public node (1) shows
                    // "set privacy", anything else shows "set public".
                    if (dreamBean.getIsPublic() == 1) {
                        state = R.string.set_privacy;
                    } else {
                        state = R.string.set_public;
                    }
                    // The reply entry is listed only when replyType is nonzero.
                    if (dreamBean.getReplyType() != 0)
                        popupItems = new int[]{R.string.wennni_reply, R.string.check_dynamic, state, R.string.delete};
                    else
                        popupItems = new int[]{R.string.check_dynamic, state, R.string.delete};
                }
                // String resource ids are used as item ids, so itemClickListener switches on those
                // same ids.
                PopupWindowManager.getManager().showCommonPopup(this, view, popupItems, itemClickListener);
                break;
        }
    }

    private void turnToInvitationActivity() {
        Intent intent = new Intent(this, InvitationActivity.class);
        intent.putExtra("invitationId", dreamBean.getDreamId());
        // Request code 4099 is the one onActivityResult checks for a deletion made on the
        // invitation screen.
        startActivityForResult(intent, 4099);
    }

    /**
     * 显示温情回复
     */
    public void showAngelReply() {
        // This runs before the reply activity is started, while this screen is still in front.
        BlurBuilder.snapShotWithoutStatusBar(this);
        Intent intent = new Intent(NodeDetailActivity.this, AngelReplyActivity2.class);
        intent.putExtra("dreamNodeId", dreamBean.getDreamId());
        startActivity(intent);
        overridePendingTransition(-1, -1);
        // Marks the local bean as replied to, so the next menu includes the reply entry and the
        // caller gets the new value in finish's result.
        dreamBean.setReplyType(1);

    }

    @Override
    protected NodeDetailPresenter loadPresenter() {
        return new NodeDetailPresenter(this, new NodeDetailModel());
    }

    @Override
    public boolean isActive() {
        return false;
    }

    private PopupWindowManager.ItemClickListener itemClickListener = new PopupWindowManager.ItemClickListener() {
        @Override
        public void onItemClick(int itemId) {
            switch (itemId) {
                case R.string.check_dynamic:
                    turnToInvitationActivity();
                    break;
                case R.string.delete:
                    mPresenter.deleteNode(dreamBean.getUserId(), dreamBean.getDreamId());

                    break;
                case R.string.set_privacy:
                    // set_privacy sends 0 and set_public sends 1, matching the isPublic values
                    // read in initView.
                    mPresenter.setNodePublicState(dreamBean.getUserId(), dreamBean.getDreamId(), 0);
                    break;
                case R.string.set_public:
                    mPresenter.setNodePublicState(dreamBean.getUserId(), dreamBean.getDreamId(), 1);
                    break;
                case R.string.wennni_reply:
                    showAngelReply();
                    break;
            }

        }
    };

    public void deleteSucceed() {
        // The bean is cleared before finish so the result carries a null bean and the caller can
        // tell the node is gone.
        dreamBean = null;
        finish();
    }

    @Override
    public void finish() {
        // Because every exit, including back presses and deletion, comes through here, the caller
        // always gets RESULT_OK with the current bean and position.
        Intent intent = new Intent();
        intent.putExtra("dreamBean", dreamBean);
        intent.putExtra("position", position);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    public void setNodePublicStateSucceed(int isPublic) {
        dreamBean.setIsPublic(isPublic);
        if (dreamBean.getIsPublic() == 1) {
            ivPublicState.setImageResource(R.drawable.icon_public);
            tvPublicState.setText(R.string.publicity);
        } else {
            ivPublicState.setImageResource(R.drawable.secret);
            tvPublicState.setText(R.string.hide);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4099 && resultCode == RESULT_OK) {
            // A deletion made on the invitation screen closes this screen as well, with a null
            // bean in the result.
            if (data.getBooleanExtra("hasDelete", false)) {
                dreamBean = null;
                finish();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts and ends with this fixed page name in onResume and onPause.
        U_AppUtils.onPageStart("NodeDetailActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        U_AppUtils.onPageEnd("NodeDetailActivity");
    }

}
