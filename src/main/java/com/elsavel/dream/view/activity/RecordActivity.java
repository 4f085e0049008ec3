/*
 * Lets the user compose an entry for a dream (text, up to six images, sort tags, visibility,
 * location, music) and passes it to RecordPresenter to publish. Each extra choice opens another
 * activity under its own request code, and onActivityResult stores what comes back. Draft text and
 * images are restored from Hawk in initData; leaving with content asks the presenter to offer
 * saving, while leaving empty deletes the drafts. The images list and containerImage's children
 * share one order, so one index addresses both. A keyboard listener keeps keyboardIsShowing
 * current, and while it is true the add button and back key only hide the keyboard.
 */
package com.elsavel.dream.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.baidu.location.LocationClient;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseActivity;
import com.elsavel.dream.entity.MusicListBean;
import com.elsavel.dream.glide.GlideApp;
import com.elsavel.dream.model.RecordModel;
import com.elsavel.dream.presenter.RecordPresenter;
import com.elsavel.dream.utils.DisplayUtils;
import com.elsavel.dream.utils.KeyBoardManager;
import com.elsavel.dream.utils.LocationUtils;
import com.elsavel.dream.utils.U_AppUtils;
import com.orhanobut.hawk.Hawk;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.compress.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordActivity extends BaseActivity<RecordPresenter> {

    @BindView(R.id.iv_music_back)
    ImageView ivBack;
    @BindView(R.id.tv_music_title)
    TextView tvTitle;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.container_image)
    LinearLayout containerImage;
    @BindView(R.id.tv_publish)
    TextView tvPublish;
    @BindView(R.id.et_content)
    EditText etContent;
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
    @BindView(R.id.ll_location)
    LinearLayout llLocation;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.tv_music)
    TextView tvMusic;

    /**
     * Target dream id from the launching intent; stays -1 when the extra is absent, and publishing
     * is then skipped.
     */
    private long dreamId;

    /**
     * Cap on attached images; the add button hides at this count and the picker is asked for only
     * the remaining slots.
     */
    private final int MAX_IMAGE_NUM = 6;

    /**
     * Visibility level sent with the post; updatePublicState maps 0 to 4 to an icon and label, and
     * 1 is the starting value.
     */
    private int isPublic = 1;

    List<String> mSelected;

    //editInfo
    public ArrayList<File> images = new ArrayList<>();
    private String location;
    private MusicListBean.MusicBean musicBean;

    public LocationClient mLocationClient = null;
    /**
     * Set and cleared only by the keyboard listener registered in setKeyboardListener.
     */
    private boolean keyboardIsShowing = false;

    Animation animation;
    /**
     * Kept so onDestroy can stop the same TransferService that initView started.
     */
    private Intent intent_amazonS3;

    @Override
    protected RecordPresenter loadPresenter() {
        return new RecordPresenter(this, new RecordModel());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    protected void initView() {
        tvTitle.setText(R.string.record_now);
        tvPublish.setVisibility(View.VISIBLE);
        // The text box starts non-focusable so the keyboard does not open on entry; a tap on it
        // (et_content in onViewClicked) makes it editable, and keyBoardHide turns this off again.
        etContent.setFocusable(false);
        etContent.setFocusableInTouchMode(false);
        etContent.setClickable(true);
        etContent.clearFocus();
        mPresenter.initRecyclerView(rvSort);


        // The flag is written before the hint screen is launched, so the hint appears only once
        // and later visits skip it.
        if (!Hawk.get("have_show_node_hint", false)) {
            Hawk.put("have_show_node_hint", true);
            startActivity(new Intent(this, AngelHintActivity.class).putExtra("isEditDream", false));
        }

        mLocationClient = new LocationClient(getApplicationContext());
        // TransferService runs for this screen's lifetime and is stopped in onDestroy.
        intent_amazonS3 = new Intent(this, TransferService.class);
        startService(intent_amazonS3);
    }

    @Override
    protected void initListener() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        setKeyboardListener();
    }

    @Override
    protected void initData() {
        // -1 marks a missing dream id; see the tv_publish branch.
        dreamId = getIntent().getLongExtra("dreamId", -1);
        // Restores unsent text and places the cursor at its end.
        String text = Hawk.get("node_draft_text", "");
        if (!TextUtils.isEmpty(text)) {
            etContent.setText(text);
            etContent.setSelection(text.length());
        }
        // Every visit starts at level 1, whatever was chosen on an earlier visit.
        updatePublicState(1);

        // The draft list replaces the field's empty list; the thumbnail strip is built only when
        // it holds at least one file.
        images = Hawk.get("node_draft_image", new ArrayList<File>());
        if (images.size() > 0) {
            updateImageLayout();
        }
    }

    /**
     * Stores the level even when no branch matches, so a value outside 0 to 4 keeps the previous
     * icon and label on screen. For example, 2 shows the fans drawable and 0 the self drawable.
     */
    private void updatePublicState(int isPublic) {
        this.isPublic = isPublic;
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Image picker result: needs data but not RESULT_OK. Picked paths are appended as Files,
        // so earlier images stay, and the whole strip is rebuilt.
        if (data != null && requestCode == 4097) {
            List<String> loadImage = Matisse.obtainPathResult(data);
            for (String path : loadImage) {
                File file = FileUtil.getFileByPath(path);
                images.add(file);
            }

            updateImageLayout();
        } else if (resultCode == RESULT_OK && requestCode == 4114) {
            // The sort choice is read back from Hawk under chooseSort rather than from the intent;
            // a null entry leaves the presenter's selection unchanged.
            if (Hawk.get("chooseSort") != null) {
                mPresenter.selectList = Hawk.get("chooseSort");
                mPresenter.resetSelectedSort();
            }
        } else if (requestCode == 4116 && resultCode == RESULT_OK) {
            // A missing who_watch extra falls back to level 0.
            updatePublicState(data.getIntExtra("who_watch", 0));
        } else if (resultCode == RESULT_OK && requestCode == 4115) {
            // The music choice also comes through Hawk, under choose_music.
            musicBean = Hawk.get("choose_music");
            tvMusic.setText(musicBean.getMusicName());
        } else if (resultCode == RESULT_OK && requestCode == 4117) {
            location = data.getStringExtra("location");
            // An empty location string resets the label to the add-location prompt.
            if (location.equals("")) {
                tvPosition.setText("添加位置");
            } else {
                tvPosition.setText(location);
            }
        }
    }

    @OnClick({R.id.iv_music_back, R.id.tv_publish, R.id.iv_sort_seq, R.id.iv_add, R.id.et_content,
            R.id.ll_who_watch, R.id.ll_location, R.id.ll_music, R.id.rootview, R.id.layout_image})
    public void onViewClicked(View view) {
        // Request codes used here: 4114 sort, 4115 music, 4116 visibility, 4117 location; 4097 is
        // the image result handled in onActivityResult, and 1 is the camera permission request.
        switch (view.getId()) {
            case R.id.ll_location:
                startActivityForResult(new Intent(this, SelectLocationActivity.class), 4117);
                break;
            case R.id.ll_music:
                startActivityForResult(new Intent(this, MusicLibraryActivity.class).putExtra("isAddDream", 1), 4115);
                break;
            case R.id.iv_music_back:
                onBackPressed();
                break;
            case R.id.ll_who_watch:
                Intent intentSetting = new Intent(this, WhoWatchActivity.class);
                intentSetting.putExtra("isPublic", isPublic);
                startActivityForResult(intentSetting, 4116);
                break;
            case R.id.iv_add:
                // While the keyboard is up, the first tap only hides it; a second tap opens the
                // picker.
                if (keyboardIsShowing)
                    KeyBoardManager.popSoftKeyboard(etContent, false);
                else {
                    // From Android M the camera permission is checked at runtime; if it is missing
                    // it is requested with code 1 and onRequestPermissionsResult opens the picker
                    // once granted. The count passed is the free slots, e.g. with 2 images held, 6
                    // - 2 = 4.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED) {
                            mPresenter.selectPhoto(MAX_IMAGE_NUM - images.size());
                        } else {
                            Log.d(TAG, "Permission is revoked");
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                        }
                    } else
                        mPresenter.selectPhoto(MAX_IMAGE_NUM - images.size());
                }
                break;
            case R.id.iv_sort_seq:
                Intent intent = new Intent(this, SortByActivity.class);
                intent.putExtra("isAddDream", 1);
                // The current selection is stored as indexes under choosedList, or null when
                // nothing is selected, before SortByActivity starts.
                if (mPresenter.selectList.size() > 0) {
                    Hawk.put("choosedList", mPresenter.getSelectedSortIndexes());
                } else {
                    Hawk.put("choosedList", null);
                }
                startActivityForResult(intent, 4114);
                break;
            case R.id.et_content:
                etContent.setFocusable(true);
                etContent.setFocusableInTouchMode(true);
                etContent.requestFocus();
                KeyBoardManager.popSoftKeyboard(etContent, true);
                return;
            case R.id.rootview:
            case R.id.layout_image:
                KeyBoardManager.popSoftKeyboard(etContent, false);
                break;
            case R.id.tv_publish:
                // Without a dream id the tap does nothing.
                if (dreamId == -1) {
                    return;
                }
                mPresenter.publish(dreamId, etContent, images, location, isPublic, musicBean);
                break;
        }
    }

    /**
     * 过渡性图片显示
     */
    private void updateImageLayout(List<String> mSelected) {
        // Rebuilds the strip from path strings, one item view per path with its delete button
        // bound to that path, and hides the add button once the cap is reached.
        containerImage.removeAllViews();
        for (int i = 0; i < mSelected.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_add_image, null);
            ImageView imageView = view.findViewById(R.id.iv_image);
            ImageView deleteView = view.findViewById(R.id.iv_delete);
            GlideApp.with(this).load(new File(mSelected.get(i))).centerCrop().into(imageView);
            String path = mSelected.get(i);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeSelectedImage(path);
                }
            });
            containerImage.addView(view, i);
        }
        if (mSelected.size() >= MAX_IMAGE_NUM) {
            ivAdd.setVisibility(View.GONE);
        }
    }

    /**
     * The index is read before removal so the child view at the same position can be removed too;
     * the add button returns when the count drops from the cap to one below it.
     */
    private void removeSelectedImage(String file) {
        if (mSelected != null && mSelected.size() > 0) {
            int index = mSelected.indexOf(file);
            mSelected.remove(file);
            containerImage.removeViewAt(index);
            if (mSelected.size() == MAX_IMAGE_NUM - 1) {
                ivAdd.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds every thumbnail from images, sizing each square and the add button from the screen
     * width. Delete buttons start hidden: a long press on an image shows its button, and a plain
     * tap hides it again.
     */
    private void updateImageLayout() {
        containerImage.removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_add_image, null);
            ImageView imageView = view.findViewById(R.id.iv_image);
            ImageView deleteView = view.findViewById(R.id.iv_delete);
            deleteView.setVisibility(View.GONE);
            int width = DisplayUtils.getScreenWidth(this);
            int margin = DisplayUtils.dp2px(this, 5);
            // Six tiles share the width less two 5dp margins, each then reduced by 10dp, using
            // integer division. Example: 1080px wide at density 3 gives margin 15, (1080 - 30) / 6
            // = 175, minus 30 = 145px per side.
            int size = (width - margin * 2) / 6 - DisplayUtils.dp2px(this, 10);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = size;
            params.height = size;
            imageView.setLayoutParams(params);

            ViewGroup.LayoutParams paramsAdd = ivAdd.getLayoutParams();
            paramsAdd.width = size;
            paramsAdd.height = size;
            ivAdd.setLayoutParams(paramsAdd);

            GlideApp.with(this).load(images.get(i).getAbsolutePath()).centerCrop().into(imageView);
            // Captured per item so the delete listener finds this image by path even after other
            // images shift position.
            String path = images.get(i).getAbsolutePath();
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    deleteView.setVisibility(View.VISIBLE);
                    return true;
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (deleteView.getVisibility() == View.VISIBLE) {
                        deleteView.setVisibility(View.GONE);
                    }
                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeImage(path);
                }
            });
            containerImage.addView(view, i);
        }
        if (images.size() >= MAX_IMAGE_NUM) {
            ivAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Matches by absolute path and removes the first hit from images and from containerImage at
     * the same index, which lines up because updateImageLayout adds child i for images element i.
     * The add button comes back when the count falls from 6 to 5.
     */
    private void removeImage(String file) {
        for (int i = 0; i < images.size(); i++) {
            String imagePath = images.get(i).getAbsolutePath();
            if (imagePath.equals(file)) {
                images.remove(i);
                containerImage.removeViewAt(i);
                if (images.size() == MAX_IMAGE_NUM - 1) {
                    ivAdd.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    /**
     * Requests the location permission group; on grant prepares the rotation animation and starts
     * the location client, and on a quick denial opens the app's permission settings.
     */
    private void getLocation() {
        XXPermissions.with(this)
                .permission(Permission.Group.LOCATION)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        startLoading();
                        mLocationClient.start();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (quick) {
                            XXPermissions.gotoPermissionSettings(RecordActivity.this);
                        }
                    }
                });
    }


    /**
     * Sets the location that publish sends; the position label is not changed here.
     */
    public void setLocation(String location) {
        this.location = location;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the service started in initView and detaches the location updates listener.
        stopService(intent_amazonS3);
        LocationUtils.getInstance().removeLocationUpdatesListener();
    }

    @Override
    public void onBackPressed() {
        // The first back press only hides the keyboard; the next one goes on to the checks below.
        if (keyboardIsShowing) {
            KeyBoardManager.popSoftKeyboard(etContent, false);
            return;
        }
        // Any non-blank text or at least one image makes the presenter show its save dialog
        // instead of leaving; otherwise both drafts are deleted and the activity finishes.
        if (!TextUtils.isEmpty(etContent.getText().toString().trim()) || (images != null && images.size() > 0)) {
            mPresenter.showSaveDialog(etContent, etContent.getText().toString(), images, isPublic);
        } else {
            Hawk.delete("node_draft_text");
            Hawk.delete("node_draft_image");
            super.onBackPressed();
        }
    }

    @Override
    public boolean isActive() {
        return false;
    }

    private void setKeyboardListener() {
        KeyBoardManager.setListener(this, new KeyBoardManager.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                keyboardIsShowing = true;
                // Moves the text box's bottom edge to the keyboard's top: screen height minus
                // keyboard height.
                etContent.setBottom(DisplayUtils.getScreenHeight(RecordActivity.this) - height);
                changeEditHeight();
            }

            @Override
            public void keyBoardHide(int height) {
                // Restores the non-focusable state set in initView, so the next tap on the text
                // box goes through onViewClicked again.
                keyboardIsShowing = false;
                etContent.setFocusable(false);
                etContent.setClickable(true);
                etContent.setFocusableInTouchMode(false);
            }
        });
    }

    private void changeEditHeight() {
    }

    private void startLoading() {
        // Loads and configures the rotation animation once and reuses it on later calls.
        if (animation == null) {
            animation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
            animation.setInterpolator(new LinearInterpolator());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        U_AppUtils.onPageStart("RecordActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        U_AppUtils.onPageEnd("RecordActivity");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any request code whose first result is a grant opens the picker with the current free
        // slot count.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);
            mPresenter.selectPhoto(MAX_IMAGE_NUM - images.size());
        }
    }
}
