/*
 * Lets the user choose who may view something, as one integer code held in who_watch. The rows set
 * who_watch to 0 (self), 1 (all), 2 (fans), 3 (follow) or 4 (friend). initView reads the starting
 * code from the launching intent and shows the check icon that matches it. Tapping a row changes
 * the code and moves the icon. Confirming returns the code to the caller as a RESULT_OK result,
 * while back closes the screen without setting a result.
 */
package com.elsavel.dream.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseFragmentActivity;

public class WhoWatchActivity extends BaseFragmentActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_all_selected)
    RelativeLayout rlAllSelected;
    @BindView(R.id.rl_fans_selected)
    RelativeLayout rlFansSelected;
    @BindView(R.id.rl_follow_selected)
    RelativeLayout rlFollowSelected;
    @BindView(R.id.rl_friend_selected)
    RelativeLayout rlFriendSelected;
    @BindView(R.id.rl_self_selected)
    RelativeLayout rlSelfSelected;
    @BindView(R.id.iv_all_selected)
    ImageView ivAllSelected;
    @BindView(R.id.iv_fans_selected)
    ImageView ivFansSelected;
    @BindView(R.id.iv_follow_selected)
    ImageView ivFollowSelected;
    @BindView(R.id.iv_friend_selected)
    ImageView ivFriendSelected;
    @BindView(R.id.iv_self_selected)
    ImageView ivSelfSelected;
    @BindView(R.id.iv_sure)
    TextView ivSure;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    /**
     * The chosen visibility code; starts at 1 but initView overwrites it with the intent extra,
     * which also defaults to 1.
     */
    private int who_watch = 1;
    /**
     * True only when the launching intent says so; it decides whether position is read at start
     * and returned on confirm.
     */
    private boolean isDynamic = false;
    /**
     * Read only when isDynamic is true, and -1 if that extra is absent; it is passed back
     * unchanged on confirm.
     */
    private int position;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_who_watch;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        tvTitle.setText("谁可以看");
        // The confirm view is made visible here, so it shows only on this screen.
        ivSure.setVisibility(View.VISIBLE);
        isDynamic = getIntent().getBooleanExtra("isDynamic",false);
        // The starting code comes from the "isPublic" extra, but the result goes back under
        // "who_watch", so callers must use both keys.
        who_watch = getIntent().getIntExtra("isPublic",1);
        if (isDynamic){
            position = getIntent().getIntExtra("position", -1);
        }
        // Only one of the five check icons is made visible. A code outside 0 to 4 matches no
        // branch, so the icons keep their layout visibility, and who_watch keeps the odd value.
        // For example, isPublic 7 is returned as 7 on confirm unless a row is tapped first.
        if (who_watch == 0){
            ivAllSelected.setVisibility(View.GONE);
            ivFansSelected.setVisibility(View.GONE);
            ivFollowSelected.setVisibility(View.GONE);
            ivFriendSelected.setVisibility(View.GONE);
            ivSelfSelected.setVisibility(View.VISIBLE);
        }else if (who_watch == 1){
            ivAllSelected.setVisibility(View.VISIBLE);
            ivFansSelected.setVisibility(View.GONE);
            ivFollowSelected.setVisibility(View.GONE);
            ivFriendSelected.setVisibility(View.GONE);
            ivSelfSelected.setVisibility(View.GONE);
        }else if (who_watch == 2){
            ivAllSelected.setVisibility(View.GONE);
            ivFansSelected.setVisibility(View.VISIBLE);
            ivFollowSelected.setVisibility(View.GONE);
            ivFriendSelected.setVisibility(View.GONE);
            ivSelfSelected.setVisibility(View.GONE);
        }else if (who_watch == 3){
            ivAllSelected.setVisibility(View.GONE);
            ivFansSelected.setVisibility(View.GONE);
            ivFollowSelected.setVisibility(View.VISIBLE);
            ivFriendSelected.setVisibility(View.GONE);
            ivSelfSelected.setVisibility(View.GONE);
        }else if (who_watch == 4){
            ivAllSelected.setVisibility(View.GONE);
            ivFansSelected.setVisibility(View.GONE);
            ivFollowSelected.setVisibility(View.GONE);
            ivFriendSelected.setVisibility(View.VISIBLE);
            ivSelfSelected.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * The binding class attaches these listeners, and every listed view calls this one method.
     */
    @OnClick({R.id.iv_back, R.id.rl_all_selected, R.id.rl_fans_selected, R.id.rl_follow_selected, R.id.rl_friend_selected, R.id.rl_self_selected, R.id.iv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Finishing without setResult leaves the default RESULT_CANCELED, so the caller
                // receives no who_watch.
                finish();
                break;
            case R.id.iv_sure:
                Intent intent = new Intent();
                // Returns the current code, which is the intent's starting value if no row was
                // tapped.
                intent.putExtra("who_watch",who_watch);
                if (isDynamic){
                    // Echoes back the position received at start, so the caller can match the
                    // result to what it sent.
                    intent.putExtra("position",position);
                }
                setResult(Activity.RESULT_OK,intent);
                finish();
                break;
            case R.id.rl_all_selected:
                // Each row case sets the code and shows only its own icon, so who_watch and the
                // visible icon always agree after a tap.
                who_watch = 1;
                ivAllSelected.setVisibility(View.VISIBLE);
                ivFansSelected.setVisibility(View.GONE);
                ivFollowSelected.setVisibility(View.GONE);
                ivFriendSelected.setVisibility(View.GONE);
                ivSelfSelected.setVisibility(View.GONE);
                break;
            case R.id.rl_fans_selected:
                who_watch = 2;
                ivAllSelected.setVisibility(View.GONE);
                ivFansSelected.setVisibility(View.VISIBLE);
                ivFollowSelected.setVisibility(View.GONE);
                ivFriendSelected.setVisibility(View.GONE);
                ivSelfSelected.setVisibility(View.GONE);
                break;
            case R.id.rl_follow_selected:
                who_watch = 3;
                ivAllSelected.setVisibility(View.GONE);
                ivFansSelected.setVisibility(View.GONE);
                ivFollowSelected.setVisibility(View.VISIBLE);
                ivFriendSelected.setVisibility(View.GONE);
                ivSelfSelected.setVisibility(View.GONE);
                break;
            case R.id.rl_friend_selected:
                who_watch = 4;
                ivAllSelected.setVisibility(View.GONE);
                ivFansSelected.setVisibility(View.GONE);
                ivFollowSelected.setVisibility(View.GONE);
                ivFriendSelected.setVisibility(View.VISIBLE);
                ivSelfSelected.setVisibility(View.GONE);
                break;
            case R.id.rl_self_selected:
                who_watch = 0;
                ivAllSelected.setVisibility(View.GONE);
                ivFansSelected.setVisibility(View.GONE);
                ivFollowSelected.setVisibility(View.GONE);
                ivFriendSelected.setVisibility(View.GONE);
                ivSelfSelected.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
