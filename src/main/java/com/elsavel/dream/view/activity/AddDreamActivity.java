/*
 * Screen for creating or editing one dream. A dream passed in the "dreamBean" extra switches it to
 * edit mode and fills the text, colors, background, visibility, status and categories from that
 * dream; with no extra it starts a blank new dream. The presenter holds the text color, the
 * background and the selected category positions, builds the color, image and category rows, and
 * performs the save, while this activity keeps the visibility, the finish state and dreamId.
 * Category, visibility and image choices come back from child screens through onActivityResult;
 * categories travel through Hawk keys rather than the intent. editSucceed returns the saved bean
 * to the caller and finishes.
 */
package com.elsavel.dream.view.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseActivity;
import com.elsavel.dream.contract.DreamContract;
import com.elsavel.dream.entity.MusicListBean;
import com.elsavel.dream.entity.UserDreamBean;
import com.elsavel.dream.model.AddDreamModel;
import com.elsavel.dream.presenter.AddDreamPresenter;
import com.elsavel.dream.utils.Consts;
import com.elsavel.dream.utils.KeyBoardManager;
import com.elsavel.dream.utils.ToastUtils;
import com.elsavel.dream.utils.U_AppUtils;
import com.orhanobut.hawk.Hawk;
import com.zhihu.matisse.Matisse;

import java.util.List;
import java.util.Random;

public class AddDreamActivity extends BaseActivity<AddDreamPresenter> {
    /**
     * Cache-file path of the last picked image, which is also written into mPresenter.mBackground.
     */
    private String cropPath;
    @BindView(R.id.et_dream)
    public EditText etDream;
    @BindView(R.id.iv_dream)
    public ImageView ivDream;
    @BindView(R.id.layout_text_color1)
    LinearLayout layoutTextColor1;
    @BindView(R.id.layout_text_color2)
    LinearLayout layoutTextColor2;
    @BindView(R.id.layout_text_color3)
    LinearLayout layoutTextColor3;
    @BindView(R.id.layout_bg_color)
    LinearLayout layoutBgColor;
    @BindView(R.id.iv_save)
    TextView ivSave;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.layout_bg_image1)
    LinearLayout layoutBgImage1;
    @BindView(R.id.layout_bg_image2)
    LinearLayout layoutBgImage2;
    @BindView(R.id.recycler_sort)
    RecyclerView rvSort;
    @BindView(R.id.iv_sort_seq)
    LinearLayout ivSortSeq;
    @BindView(R.id.ll_who_watch)
    LinearLayout llWhoWatch;
    @BindView(R.id.iv_status_watch)
    ImageView ivStatusWatch;
    @BindView(R.id.tv_status_watch)
    TextView tvStatusWatch;
    @BindView(R.id.ll_dream_status)
    LinearLayout llDreamStatus;
    @BindView(R.id.iv_dream_status)
    ImageView ivDreamStatus;
    @BindView(R.id.tv_dream_status)
    TextView tvDreamStatus;
    /**
     * Hex palettes handed to the presenter's color rows. The three text palettes are passed with
     * true and the background palette with false in initColorLayout, and bgColor repeats the
     * values of textColor3.
     */
    final String[] textColor1 = new String[]{"#ffffff", "#b5b5b5", "#3d3c3c", "#ce65aa"};
    final String[] textColor2 = new String[]{"#de9393", "#a5b55e", "#77b7d3", "#d6b75c", "#cfa0c8", "#78899e", "#35335b"};
    final String[] textColor3 = new String[]{"#61889a", "#74a874", "#de93ac", "#cbc86d", "#5db39e", "#dba384", "#817db2", "#74c5c6", "#c1d882", "#946c58"};
    final String[] bgColor = new String[]{"#61889a", "#74a874", "#de93ac", "#cbc86d", "#5db39e", "#dba384", "#817db2", "#74c5c6", "#c1d882", "#946c58"};
    /**
     * Visibility code sent with save. It is set from the bean when editing and afterwards through
     * updatePublicState.
     */
    private int isPublic = 1; //可见范围
    /**
     * True only for an edited dream with status 1. It locks the text field and stops the et_dream
     * click from opening the keyboard.
     */
    private boolean isFinish = false; //是否完成
    /**
     * Background chosen when the screen opened, before any change by the user.
     */
    public String lastBackground;
    private UserDreamBean dreamBean;
    private MusicListBean.MusicBean musicBean; //音乐

    @Override
    protected AddDreamPresenter loadPresenter() {
        return new AddDreamPresenter(this, new AddDreamModel());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_dream;
    }

    @Override
    protected void initView() {
        ivSave.setVisibility(View.VISIBLE);
        // Null for a new dream; this Serializable extra is the only source of the edit data.
        dreamBean = (UserDreamBean) getIntent().getSerializableExtra("dreamBean");
        String dream = "";
        mPresenter.initRecyclerView(rvSort);

        if (dreamBean != null) {
            //不为空则传递了梦想过来，执行的是编辑梦想
            dreamId = dreamBean.getUserDreamId();
            dream = dreamBean.getDream();
            // These values are copied into the presenter; an empty color or background is replaced
            // by the defaults further down.
            mPresenter.mTextColor = dreamBean.getAndroidDreamFontColour();
            mPresenter.mBackground = dreamBean.getAndroidDreamBackground();
            isPublic = dreamBean.getIsPublic();
            isFinish = dreamBean.getStatus() == 1;

            //设置用户添加的归类排序
            if (dreamBean.getCategory() != null) {
                mPresenter.selectList.clear();
                // Category holds names separated by single spaces. Each name becomes its index in
                // sortNames after "全部" is removed, so selectList holds positions, not names. An
                // empty category, or a name no longer listed, selects nothing.
                String[] categoryNames = dreamBean.getCategory().split(" ");
                List<String> tempNames = Hawk.get("sortNames");
                tempNames.remove("全部");
                for (int i = 0; i < categoryNames.length; i++) {
                    int position = tempNames.indexOf(categoryNames[i]);
                    if (position >= 0) mPresenter.selectList.add(position);
                }
                mPresenter.resetSelectedSort();
            }


            //状态  0未完成 1已完成
            int status = dreamBean.getStatus();
            // Only an unfinished dream (status 0) keeps the status row clickable, so the status
            // dialog can be opened from onViewClicked; finished and new dreams show a fixed state.
            if (status == 0) {
                llDreamStatus.setClickable(true);
                ivDreamStatus.setImageResource(R.drawable.have_in_hand);
                tvDreamStatus.setText("进行中");
            } else if (status == 1) {
                llDreamStatus.setClickable(false);
                ivDreamStatus.setImageResource(R.drawable.complete);
                tvDreamStatus.setText("已完成");
            }
        } else {
            //执行的是添加梦想
            llDreamStatus.setClickable(false);
            ivDreamStatus.setImageResource(R.drawable.in_preparation);
            tvDreamStatus.setText("准备中");
        }


        // Applies when creating, or when the bean had no color. The value must parse with
        // Color.parseColor below, which throws on an unknown format.
        if (TextUtils.isEmpty(mPresenter.mTextColor)) {
            mPresenter.mTextColor = "#ffffff";
        }

        if (TextUtils.isEmpty(mPresenter.mBackground)) {
            // Picks a built-in background. nextInt(13) gives 0–12 and adding 10 gives 10–22; an
            // underscore then goes after the first digit, so 15 becomes "1_5" and the name becomes
            // "background_1_5.png". Names therefore range from background_1_0 to background_2_2.
            StringBuffer sb = new StringBuffer(String.valueOf(new Random().nextInt(13) + 10));
            String s = sb.insert(1, "_").toString();
            mPresenter.mBackground = "background_" + s + ".png";//设置默认的背景图片
        }
        // Taken after the defaults are applied, so it equals the background actually shown at
        // start.
        lastBackground = mPresenter.mBackground;

        tvTitle.setText(R.string.edit_dream);
        mPresenter.initColorLayout(layoutTextColor1, textColor1, true);
        mPresenter.initColorLayout(layoutTextColor2, textColor2, true);
        mPresenter.initColorLayout(layoutTextColor3, textColor3, true);
        mPresenter.initColorLayout(layoutBgColor, bgColor, false);
        // Both image rows take the same array with adjacent index bounds, 9 to 16 and 16 to 23.
        mPresenter.initImageLayout(layoutBgImage1, Consts.defaultBackgrounds, 9, 16);
        mPresenter.initImageLayout(layoutBgImage2, Consts.defaultBackgrounds, 16, 23);
        updatePublicState(isPublic);
        // Both branches make the field non-focusable, so a tap arrives as a click in onViewClicked
        // instead of only taking focus. Only clickability differs: it is off for a finished dream.
        if (isFinish) {
            etDream.setFocusable(false);
            etDream.setFocusableInTouchMode(false);
            etDream.setClickable(false);
        } else {
            etDream.setFocusable(false);
            etDream.setFocusableInTouchMode(false);
            etDream.setClickable(true);
        }

        etDream.clearFocus();
        etDream.setText(dream);
        etDream.setTextColor(Color.parseColor(mPresenter.mTextColor));
        DreamContract.setDreamBackground(this, ivDream, mPresenter.mBackground);

        // The flag is stored before the hint screen starts, so the hint opens only on the first
        // visit while Hawk keeps the flag.
        if (!Hawk.get("have_show_dream_hint", false)) {
            Hawk.put("have_show_dream_hint", true);
            startActivity(new Intent(this, AngelHintActivity.class)
                    .putExtra("isEditDream", true));
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Keyboard tracking feeds keyboardIsShowing, which onBackPressed reads.
        setKeyboardListener();
    }


    @OnClick({R.id.iv_save, R.id.iv_back, R.id.iv_sort_seq, R.id.ll_who_watch, R.id.ll_dream_status, R.id.et_dream})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_save:
                // Emptiness is judged on the trimmed text, but the untrimmed text is what gets
                // saved. dreamId stays 0 for a new dream.
                if (TextUtils.isEmpty(etDream.getText().toString().trim())) {
                    ToastUtils.show(this, R.string.content_is_null);
                } else {
                    mPresenter.save(dreamId, etDream.getText().toString(), isPublic, false, musicBean);
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_sort_seq:/**排序选择，可多选*/
                Intent mIntent = new Intent(this, SortByActivity.class);
                mIntent.putExtra("isAddDream", 1);
                // The current choice is handed over through Hawk key "choosedList" and is written
                // as null when nothing is selected.
                if (mPresenter.selectList.size() > 0) {
                    Hawk.put("choosedList", mPresenter.getSelectedSortIndexes());
                } else {
                    Hawk.put("choosedList", null);
                }
                startActivityForResult(mIntent, 0x1012);
                break;
            case R.id.ll_who_watch:
                Intent intent = new Intent(this, WhoWatchActivity.class);
                intent.putExtra("isPublic", isPublic);
                startActivityForResult(intent, 0x1014);
                break;
            case R.id.ll_dream_status:
                mPresenter.showWinnieDialog(dreamId, etDream.getText().toString(), isPublic, true, musicBean);
                break;

            case R.id.et_dream:
                // A finished dream never gets focus or the keyboard. Otherwise focus is enabled
                // only for this edit, and keyBoardHide turns it off again.
                if (isFinish) return;
                etDream.setFocusable(true);
                etDream.setFocusableInTouchMode(true);
                etDream.requestFocus();
                KeyBoardManager.popSoftKeyboard(etDream, true);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image-picker result, checked by request code and non-null data only. The first path is
        // copied to a cache file, and that cache path becomes the background.
        if (data != null && requestCode == 0x1001) {
            List<String> pathList = Matisse.obtainPathResult(data);
            String imgPath = pathList.get(0);

            cropPath = mPresenter.saveCacheFile(imgPath);  //保存到缓存文件
            Log.e("FILE_PATH", cropPath);
            mPresenter.mBackground = cropPath;
            DreamContract.setDreamBackground(this, ivDream, mPresenter.mBackground);

        } else if (resultCode == RESULT_OK && requestCode == 0x1012) {/**回传一个集合list*/
            // The chosen positions come back through Hawk key "chooseSort", not through the
            // intent; a null value keeps the current selection.
            if (Hawk.get("chooseSort") != null) {
                mPresenter.selectList.clear();
                mPresenter.selectList = Hawk.get("chooseSort");
                mPresenter.resetSelectedSort();
            }
        } else if (requestCode == 0x1014 && resultCode == RESULT_OK) {
            //公开
            updatePublicState(data.getIntExtra("who_watch", 0));
        }
    }

    /**
     * Stores the code first, so any value is kept. When no branch below matches, the icon and
     * label stay as they were.
     */
    private void updatePublicState(int isPublic) {
        this.isPublic = isPublic;
        //图标  1所有人 0 自己 3关注 2粉丝 4好友
        if (this.isPublic == 1) {
            ivStatusWatch.setImageResource(R.drawable.all_user);
            tvStatusWatch.setText("公开");
        } else if (this.isPublic == 2) {
            ivStatusWatch.setImageResource(R.drawable.fans);
            tvStatusWatch.setText("粉丝");
        } else if (this.isPublic == 3) {
            ivStatusWatch.setImageResource(R.drawable.follow);
            tvStatusWatch.setText("关注");
        } else if (this.isPublic == 4) {
            ivStatusWatch.setImageResource(R.drawable.friend);
            tvStatusWatch.setText("好友");
        } else if (this.isPublic == 0) {
            ivStatusWatch.setImageResource(R.drawable.self);
            tvStatusWatch.setText("私密");
        }
    }

    @Override
    public boolean isActive() {
        return false;
    }

    /**
     * Set and cleared only by the keyboard listener. onBackPressed uses it to close the keyboard
     * instead of leaving the screen.
     */
    private boolean keyboardIsShowing = false;

    private void setKeyboardListener() {
        KeyBoardManager.setListener(this, new KeyBoardManager.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                keyboardIsShowing = true;
            }

            @Override
            public void keyBoardHide(int height) {
                // Resetting focusability on hide makes the next tap a click again, which reopens
                // the keyboard through the et_dream case.
                keyboardIsShowing = false;
                etDream.setFocusable(false);
                etDream.setClickable(true);
                etDream.setFocusableInTouchMode(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back with the keyboard open only hides it; a second back leaves the screen.
        if (keyboardIsShowing) {
            KeyBoardManager.popSoftKeyboard(etDream, false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Stays 0 when creating. When editing it is set from the bean, and it is passed to save and to
     * the status dialog.
     */
    private long dreamId = 0;

    /**
     * The result carries the saved dream. The screen finishes even while the keyboard is still
     * showing.
     */
    public void editSucceed(UserDreamBean data) {
        etDream.setText("");
        setResult(RESULT_OK, new Intent().putExtra("dreamBean", data));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page name paired with onPageEnd in onPause, so each visit is logged as one span.
        U_AppUtils.onPageStart("AddDreamActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        U_AppUtils.onPageEnd("AddDreamActivity");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission's result is checked; a denial does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);
            mPresenter.selectPhoto();
        }
    }
}
