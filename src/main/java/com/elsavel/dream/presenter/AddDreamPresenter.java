/*
 * Drives the add/edit dream screen: it builds the color swatches, default backgrounds, category
 * strip and finish dialogs, and turns the user's choices into a create, edit or finish request
 * through AddDreamModel. The pickers write mBackground, mTextColor and selectList, and save reads
 * them. save checks the input, joins the chosen categories and maps the background into the
 * Android and iOS forms. It then either calls saveDream at once or first compresses and uploads a
 * local image, in which case saveDream runs later from the transfer callback. The values stored in
 * fields by save are what let that delayed call still see the request.
 */
package com.elsavel.dream.presenter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elsavel.dream.GlobalApplication;
import com.elsavel.dream.R;
import com.elsavel.dream.adapter.SortListAdapter;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BasePresenter;
import com.elsavel.dream.entity.MusicListBean;
import com.elsavel.dream.entity.RecommendSortBean;
import com.elsavel.dream.entity.SetDreamResult;
import com.elsavel.dream.glide.GlideApp;
import com.elsavel.dream.glide.GlideRoundTransform;
import com.elsavel.dream.model.AddDreamModel;
import com.elsavel.dream.utils.DialogUtils;
import com.elsavel.dream.utils.DisplayUtils;
import com.elsavel.dream.utils.LogUtils;
import com.elsavel.dream.utils.ToastUtils;
import com.elsavel.dream.view.activity.AddDreamActivity;
import com.orhanobut.hawk.Hawk;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.ui.widget.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import top.zibin.luban.OnCompressListener;

public class AddDreamPresenter extends BasePresenter<AddDreamActivity, AddDreamModel> {
    /**
     * Corner radius in dp for the large preview image, used both for color drawables and for the
     * Glide rounding transform.
     */
    private final int ROUND_RADIUS = 20;
    /**
     * Holds one of three forms: a "#rrggbb" color, a built-in "background_..." name, or a local
     * file path. save branches on which form it is and needs it non-null.
     */
    public String mBackground;
    /**
     * Hex text color, passed through toRGB on every save, so it must be non-null by then.
     */
    public String mTextColor;
    /**
     * Name sent as the Android background: the color, the built-in name, or a generated UUID png
     * name when a new local image is uploaded.
     */
    private String androidBackground;
    private String iosBackground;
    private Map<String, Integer> sortImages;
    private List<RecommendSortBean> sortList = new ArrayList<>();
    private SortListAdapter sortListAdapter;
    /**
     * Positions into sortList in click order; save joins the names in this order.
     */
    public List<Integer> selectList = new ArrayList<>();
    private List<String> sortNames;
    private String category = "";
    /**
     * Kept as a field so the confirm click listener created before the dialog exists can dismiss
     * it.
     */
    private AlertDialog dialog;
    private MusicListBean.MusicBean musicBean;
    /**
     * content, isFinish, isPublic, dreamId and musicBean are copies of the save arguments, read by
     * saveDream when it runs after an upload finishes.
     */
    private String content;
    private boolean isFinish;
    private int isPublic;
    private long dreamId;

    public AddDreamPresenter(AddDreamActivity iView, AddDreamModel iModel) {
        super(iView, iModel);
    }

    /**
     * Adds one clickable swatch per color string, in array order; isText decides whether a click
     * sets the text color or the background.
     */
    public void initColorLayout(LinearLayout linearLayout, String[] colorArray, boolean isText) {
        for (String colorStr : colorArray) {
            View view = createCircleView(colorStr, isText);
            linearLayout.addView(view);
        }
    }

    private View createCircleView(String colorStr, boolean isText) {
        ImageView view = new ImageView(iView);
        // A 22dp square with a 10dp end gap. Drawing it with an 11dp corner radius (half of 22)
        // turns the swatch into a circle.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dp2px(iView, 22),
                DisplayUtils.dp2px(iView, 22));
        params.setMarginEnd(DisplayUtils.dp2px(iView, 10));
        view.setLayoutParams(params);
        view.setImageDrawable(getColorDrawable(colorStr,11));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isText) {
                    mTextColor = colorStr;
                    // The hint gets the same color, so the empty field previews the choice too.
                    iView.etDream.setTextColor(Color.parseColor(colorStr));
                    iView.etDream.setHintTextColor(Color.parseColor(colorStr));
                } else {
                    // A color background replaces any image, and save then sends it as "#rrggbb"
                    // plus its RGB form.
                    mBackground = colorStr;
                    iView.ivDream.setImageDrawable(getColorDrawable(colorStr, ROUND_RADIUS));
                }
            }
        });
        return view;
    }

    private Drawable getColorDrawable(String color,float round) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DisplayUtils.dp2px(iView, round));
        // Only the exact lowercase "#ffffff" gets a grey 1px border, so a white shape still shows
        // an edge; every other color is bordered in its own color.
        if ("#ffffff".equals(color)) {
            drawable.setStroke(1, Color.parseColor("#b5b5b5"));
        } else {
            drawable.setStroke(1, Color.parseColor(color));
        }
        drawable.setColor(Color.parseColor(color));
        return drawable;
    }

    /**
     * Inflates one tile for each index from start up to, but not including, size, so callers can
     * split one resource array across several rows.
     */
    public void initImageLayout(LinearLayout linearLayout, final int[] imageRids, int start, int size) {
        for (int i = start; i < size; i++) {
            final View view = createImageBg(imageRids, i);
            linearLayout.addView(view);
        }
    }

    private View createImageBg(final int[] imageRids, final int position) {
        View view = LayoutInflater.from(iView).inflate(R.layout.layout_dream_default_bg, null);
        ImageView ivImage = view.findViewById(R.id.iv_image);
        ivImage.setImageResource(imageRids[position]);
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera tile opens the picker instead of choosing a background. On Android 6
                // and later it first needs the runtime CAMERA permission; request code 1 sends the
                // answer to the activity's permission callback.
                if (imageRids[position] == R.drawable.camera) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (iView.checkSelfPermission(Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED) {
                            selectPhoto();
                        } else {
                            Log.d(TAG, "Permission is revoked");
                            ActivityCompat.requestPermissions(iView, new String[]{Manifest.permission.CAMERA}, 1);
                        }
                    } else {
                        selectPhoto();
                    }
                } else {
                    // Builds the background name from the 1-based position with "_" after its
                    // first digit. Position 0 gives "1" then "1_", so "background_1_.png";
                    // position 11 gives "12" then "1_2", so "background_1_2.png".
                    StringBuffer stringBuffer = new StringBuffer(String.valueOf(position + 1));
                    stringBuffer.insert(1, "_");
                    mBackground = "background_" + stringBuffer + ".png";
                    setImageBackground(iView.ivDream, imageRids[position]);
                }
            }
        });
        return view;
    }

    /**
     * Opens the default camera and writes its own parameters back. Any exception while doing so
     * yields false; a camera that did open is then released.
     */
    public boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters;
            mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;// 打开失败
        }
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return isCanUse;
            }
        }
        return isCanUse;
    }

    public void selectPhoto() {
        // Below Android 6 there are no runtime permissions, so the camera is opened and released
        // once here instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            cameraIsCanUse();
        }
        // Single-image Matisse picker with camera capture through the file provider authority. It
        // crops to a rectangle of screen width by 230dp, which matches the preview, and delivers
        // the result to the activity with request code 4097.
        Matisse.from(iView)
                .choose(MimeType.ofImage(), false)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.elsavel.dream.provider.MyFileProvider"))
                .maxSelectable(1)
                .isCrop(true)
                .cropFocusWidth(DisplayUtils.getScreenWidth(iView))
                .cropFocusHeight(DisplayUtils.dp2px(iView, 230))
                .cropOutPutX(DisplayUtils.getScreenWidth(iView))
                .cropOutPutY(DisplayUtils.dp2px(iView, 230))
                .cropStyle(CropImageView.Style.RECTANGLE)
                .gridExpectedSize(iView.getResources()
                        .getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.8f)
                .imageEngine(new GlideEngine())
                .forResult(4097);
    }

    /**
     * Turns "#rrggbb" into "r,g,b" by masking and shifting: "#ff8800" gives 0xff8800, so red 255,
     * green 136, blue 0, and "255,136,0". Any alpha digits are masked off, but an eight-digit
     * value above 7fffffff makes parseInt throw NumberFormatException.
     */
    public String toRGB(String colorStr) {
        int color = Integer.parseInt(colorStr.replace("#", ""), 16);
        int red = (color & 0xff0000) >> 16; //取高两位
        int green = (color & 0x00ff00) >> 8;//取中两位
        int blue = (color & 0x0000ff); //取低两位
        return red + "," + green + "," + blue;
    }

    public void save(long id, final String content, int isPublic, final boolean isFinish, MusicListBean.MusicBean musicBean) {
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(iView, R.string.content_is_null);
            return;
        }
        // Finishing needs a server id; a positive id means the dream already exists.
        if (id <= 0 && isFinish) {
            ToastUtils.show(iView, "梦想未创建,不能结束");
            return;
        }
        dreamId = id;
        this.content = content;
        this.isFinish = isFinish;
        this.isPublic = isPublic;
        this.musicBean = musicBean;

        // An empty selection sends a null category. Otherwise the names are joined with single
        // spaces in click order, for example selectList [2,0] over [A,B,C] gives "C A".
        if (selectList.size() == 0) {
            category = null;
        } else {
            for (int i = 0; i < selectList.size(); i++) {
                if (i == 0) {
                    category = sortList.get(selectList.get(i)).getSortName();
                } else {
                    category = category + " " + sortList.get(selectList.get(i)).getSortName();
                }
            }
        }

        androidBackground = mBackground;
        // A color is sent to iOS as its RGB triple, and a built-in name is sent as is.
        if (mBackground.startsWith("#")) {
            iosBackground = toRGB(mBackground);
        } else if (mBackground.startsWith("background")) {
            iosBackground = mBackground;
        } else {
            // A local path that differs from the activity's lastBackground is a new image. It gets
            // a fresh UUID name and is uploaded first, and saveDream runs only from the upload
            // callback, so this path returns without showing the saving dialog.
            if (!iView.lastBackground.equals(mBackground)) {
                androidBackground = UUID.randomUUID().toString() + ".png";
                iosBackground = androidBackground;
                uploadImageBackground();
                return;
            } else {
                // The same image as before is sent under its existing value, with no upload.
                iosBackground = androidBackground;
            }
        }
        DialogUtils.showLoadingDialog(iView.getSupportFragmentManager(), "正在保存");

        saveDream();
    }

    private void saveDream() {
        // Three requests: a positive id with isFinish finishes the dream, a positive id without it
        // edits, and any other id creates a new dream. All three report to editDreamCallback.
        if (dreamId > 0) {
            if (isFinish) {
                mModel.finishDream(dreamId, content, toRGB(mTextColor), mTextColor, iosBackground,
                        androidBackground, isPublic, musicBean, category, bindLifecycle(), editDreamCallback);
            } else {
                mModel.editDream(dreamId, content, toRGB(mTextColor), mTextColor, iosBackground,
                        androidBackground, isPublic, musicBean, category, bindLifecycle(), editDreamCallback);
            }
        } else {
            mModel.createDream(content, toRGB(mTextColor), mTextColor, iosBackground, androidBackground,
                    isPublic, musicBean, category, bindLifecycle(), editDreamCallback);
        }
    }

    private void uploadImageBackground() {
        // This loading dialog stays up through compression and upload until saveDream's callback
        // or an error path hides it.
        DialogUtils.showLoadingDialog(iView.getSupportFragmentManager(), iView.getString(R.string.uploading));
        mModel.compressImage(iView, mBackground, false, new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                // The compressed file is uploaded under the generated androidBackground name, so
                // the key matches what saveDream later sends.
                uploadImageToAWS(iView, file, androidBackground);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show(iView, "图片压缩错误");
                DialogUtils.hideLoadingDialog();
            }
        });
    }

    private void uploadImageToAWS(final Context context, File file, String androidBackground) {
        mModel.uploadImage(context, file, androidBackground, false, new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // COMPLETED is the only state that goes on to save. FAILED and onError both hide
                // the dialog, and IN_PROGRESS and WAITING_FOR_NETWORK leave it showing.
                if (state.equals(TransferState.COMPLETED)) {
                    saveDream();
                } else if (state.equals(TransferState.FAILED)) {
                    Log.e(TAG, "FAILED");
                    ToastUtils.show(iView, context.getString(R.string.upload_failed));
                    DialogUtils.hideLoadingDialog();
                } else if (state.equals(TransferState.IN_PROGRESS)) {
                } else if (state.equals(TransferState.WAITING_FOR_NETWORK)) {
                    Log.e(TAG, "WAITING_FOR_NETWORK");
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                LogUtils.e(TAG, "" + bytesCurrent + "/" + bytesTotal);
            }

            @Override
            public void onError(int id, Exception ex) {
                ex.printStackTrace();
                ToastUtils.show(iView, context.getString(R.string.upload_failed));
                DialogUtils.hideLoadingDialog();
            }
        });
    }

    private void setImageBackground(ImageView imageView, int drawableId) {
        // Built-in drawables are shown with the same 20 rounding as the color drawables.
        GlideApp.with(imageView)
                .load(drawableId)
                .transform(new GlideRoundTransform(ROUND_RADIUS))
                .into(imageView);
    }


    private BaseModel.Callback<SetDreamResult> editDreamCallback = new BaseModel.Callback<SetDreamResult>() {

        @Override
        public void successInfo(SetDreamResult setDreamResult) {
            // 1000 is the success code. Any other code shows no toast, but the dialog is still
            // hidden below.
            if (setDreamResult.getCode() == 1000) {
                // When the background was a local file, the model records the local path against
                // its upload name.
                if (new File(mBackground).exists()) {
                    mModel.addUploadImageBean(androidBackground, mBackground, false,false);
                }

                iView.editSucceed(setDreamResult.getData().getUserDream());
                ToastUtils.show(iView, R.string.custom_success, true);
            }
            DialogUtils.hideLoadingDialog();
        }

        @Override
        public void failInfo(String str) {
            ToastUtils.show(iView, R.string.custom_failed);
            LogUtils.e(TAG, "str");
            DialogUtils.hideLoadingDialog();
        }
    };

    /**
     * Confirming always calls save with isFinish true, whatever isFinish was passed in.
     */
    public void showFinishDialog(final long id, final String content, final int isPublic, final boolean isFinish,
                                 final MusicListBean.MusicBean musicBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(iView, R.style.CustomDialog);
        View view = LayoutInflater.from(iView).inflate(R.layout.dialog_finish_dream, null);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(id, content, isPublic, true, musicBean);
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        dialog = builder.create();
        // The dialog is shown before setContentView and the width change, so the window exists
        // when its attributes are set to 240dp wide.
        dialog.show();
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        params.width = DisplayUtils.dp2px(iView, 240);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    public void showWinnieDialog(final long id, final String content, final int isPublic, final boolean isFinish,
                                 final MusicListBean.MusicBean musicBean) {
        // Bottom sheet as wide as the screen that only its buttons can close, because touches
        // outside are ignored.
        final Dialog finishDialog = new Dialog(iView, R.style.dialog_all);
        View view = LayoutInflater.from(iView).inflate(R.layout.dialog_winnie, null);
        finishDialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = iView.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        finishDialog.getWindow().setGravity(Gravity.BOTTOM);
        finishDialog.getWindow().setWindowAnimations(R.style.Dialog_Animation);
        finishDialog.setCanceledOnTouchOutside(false);

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_cancel:
                        finishDialog.dismiss();
                        break;
                    case R.id.tv_sure:
                        // Like the finish dialog, the sure button always saves with isFinish true.
                        save(id, content, isPublic, true, musicBean);
                        finishDialog.dismiss();
                        break;
                }
            }
        };

        view.findViewById(R.id.tv_cancel).setOnClickListener(listener);
        view.findViewById(R.id.tv_sure).setOnClickListener(listener);
        finishDialog.show();
    }

    public String startUCrop(Activity activity, String selectPath, int requestCode, float ratioX, float ratioY) {
        Uri sourceUri = Uri.fromFile(new File(selectPath));
        // The crop output goes in the public Pictures directory, named by the current millisecond,
        // and the directory is created if absent.
        File savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!savePath.exists()) {
            savePath.mkdirs();
        }

        File downloadFile = new File(savePath, System.currentTimeMillis() + ".png");
        String downloadFilePath = downloadFile.getAbsolutePath();
        Uri downloadUri = Uri.fromFile(downloadFile);

        UCrop uCrop = UCrop.of(sourceUri, downloadUri);
        // 配置 UCrop 设置，比如：尺寸、比例、主题等等...
        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setHideBottomControls(true);
        options.setToolbarColor(ActivityCompat.getColor(activity, R.color.color_crop_title_bar));
        options.setStatusBarColor(ActivityCompat.getColor(activity, R.color.color_crop_action_bar));
        options.setFreeStyleCropEnabled(true);
        uCrop.withOptions(options);

        // 设置UCrop裁剪的比例
        uCrop.withAspectRatio(ratioX, ratioY);
        uCrop.start(activity,requestCode);
        // The path is returned at once, before cropping is done; the file holds the crop only
        // after the activity gets requestCode back successfully.
        return downloadFilePath;
    }

    /**
     * Categories come from the Hawk cache; if either cached entry is absent, the defaults are stored first.
     * The "全部" entry is dropped so it cannot be chosen as a category.
     */
    public void initRecyclerView(RecyclerView recyclerView) {
        if (Hawk.get("sortImages") == null || Hawk.get("sortNames") == null) {
            GlobalApplication.initRecommendSort();
        }
        if (Hawk.get("sortImages") != null
                && Hawk.get("sortNames") != null) {
            sortImages = Hawk.get("sortImages");
            sortNames = Hawk.get("sortNames");
            // This removes the entry from the list object Hawk returned, and
            // getSelectedSortIndexes and resetSelectedSort look names up in that same list.
            sortNames.remove("全部");
            // sortList is appended to here and never cleared, so this method runs once per
            // presenter.
            for (int i = 0; i < sortNames.size(); i++) {
                RecommendSortBean recommendSortBean = new RecommendSortBean();
                recommendSortBean.setSortName(sortNames.get(i));
                recommendSortBean.setSortImage(sortImages.get(sortNames.get(i)));
                sortList.add(recommendSortBean);
            }
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(iView);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        sortListAdapter = new SortListAdapter(R.layout.item_recommend_sort, sortList);
        sortListAdapter.setIsAddDream(1);
        recyclerView.setAdapter(sortListAdapter);
        sortListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping toggles the item. A position already in selectList is removed by index,
                // and any other position is added to the end, so the click order is kept.
                for (int i = 0; i < selectList.size(); i++) {
                    if (selectList.get(i) == position) {
                        selectList.remove(i);
                        sortListAdapter.setSelectedList(selectList);
                        sortListAdapter.notifyDataSetChanged();
                        return;
                    }
                }

                selectList.add(position);
                sortListAdapter.setSelectedList(selectList);
                sortListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The selected categories as indexes into sortNames, the order SortByActivity reads
     * "choosedList" in; selectList holds positions in the reordered strip.
     */
    public List<Integer> getSelectedSortIndexes() {
        List<Integer> indexes = new ArrayList<>();
        for (int i : selectList) {
            // Example: sortNames [A,B,C] with sortList reordered to [C,A,B] and selectList [0]
            // gives [2].
            indexes.add(sortNames.indexOf(sortList.get(i).getSortName()));
        }
        return indexes;
    }

    /**
     * Rebuilds sortList in sortNames order and moves the selected items to the front, keeping
     * their order. It reads selectList as indexes into sortNames order and needs initRecyclerView
     * to have run first.
     */
    public void resetSelectedSort() {
        sortList.clear();
        for (int i = 0; i < sortNames.size(); i++) {
            RecommendSortBean recommendSortBean = new RecommendSortBean();
            recommendSortBean.setSortName(sortNames.get(i));
            recommendSortBean.setSortImage(sortImages.get(sortNames.get(i)));
            sortList.add(recommendSortBean);
        }

        List<RecommendSortBean> listSelected = new ArrayList<>();
        // The copy is taken before selectList is cleared. Indexes past the list end are skipped.
        List<Integer> integers = new ArrayList<>(selectList);
        for (int j : integers) {
            if (j < sortList.size()) {
                listSelected.add(sortList.get(j));
            }
        }
        sortList.removeAll(listSelected);
        // Example: sortNames [A,B,C,D] and selectList [2,0] give listSelected [C,A] and a
        // remainder of [B,D]. Inserting at 0 and 1 gives [C,A,B,D].
        for (int i = 0; i < listSelected.size(); i++) {
            sortList.add(i, (listSelected.get(i)));
        }
        selectList.clear();
        for (int i = 0; i < integers.size(); i++) {
            // The selected items now sit at the front, so the selection becomes 0 to n-1.
            selectList.add(i);
        }
        sortListAdapter.setNewData(sortList);
        sortListAdapter.setSelectedList(selectList);
        sortListAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the file byte for byte, through a 1 KB buffer, to Pictures/upload_bg plus the current
     * millisecond plus .png on external storage. A null input returns null.
     */
    public String saveCacheFile(String filePath) {
        if (filePath == null) {
            return null;
        }
        File dream_bg = new File(filePath);
        String path = Environment.getExternalStorageDirectory().getPath();
        File cache = new File(path + "/Pictures/upload_bg" + Calendar.getInstance().getTimeInMillis() + ".png");
        try {
            FileInputStream fis = new FileInputStream(dream_bg);
            FileOutputStream out = new FileOutputStream(cache);
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = fis.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            fis.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            // A failed copy is only printed, and the target path is still returned below.
            e.printStackTrace();
        }
        return cache.getAbsolutePath();
    }
}
