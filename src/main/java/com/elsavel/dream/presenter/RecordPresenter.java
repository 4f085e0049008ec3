/*
 * Publishes a new dream node made of text, images, location, music and selected categories, and
 * supports the compose screen around it. publish records its inputs in fields and then runs a
 * chain: compressBeforeUpload compresses one image, uploadImageToAWS sends it, and each completed
 * transfer starts the next image until addDreamNode posts the node. getLocation gets a network
 * fix, and its listener sends a single reverse-geocoding request through getCity. initRecyclerView
 * builds the category strip from cached lists and tracks clicks in selectList. resetSelectedSort
 * and getSelectedSortIndexes read the sortNames and adapter that initRecyclerView sets up.
 */
package com.elsavel.dream.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.location.Location;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.elsavel.dream.GlobalApplication;
import com.elsavel.dream.R;
import com.elsavel.dream.adapter.SortListAdapter;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BasePresenter;
import com.elsavel.dream.entity.City;
import com.elsavel.dream.entity.DreamNodeBean;
import com.elsavel.dream.entity.MusicListBean;
import com.elsavel.dream.entity.RecommendSortBean;
import com.elsavel.dream.model.RecordModel;
import com.elsavel.dream.utils.DialogUtils;
import com.elsavel.dream.utils.LocationUtils;
import com.elsavel.dream.utils.LogUtils;
import com.elsavel.dream.utils.PopupWindowManager;
import com.elsavel.dream.utils.ToastUtils;
import com.elsavel.dream.view.activity.RecordActivity;
import com.orhanobut.hawk.Hawk;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import top.zibin.luban.OnCompressListener;

public class RecordPresenter extends BasePresenter<RecordActivity, RecordModel>{
    /**
     * These fields are set by publish so the asynchronous upload chain can hand them to
     * addDreamNode once the last image completes.
     */
    private long dreamId;
    /**
     * Node kind chosen in publish: 2 for text with images, 1 for images only, 0 for text only.
     */
    private int type;
    /**
     * Holds the space-joined names of the selected categories, or null when none is selected;
     * publish rebuilds it on every call.
     */
    private String category = "";
    private int isPublic;
    private ArrayList<File> mImages = new ArrayList<>();
    private MusicListBean.MusicBean musicBean;
    /**
     * Upload names generated by publish, kept parallel to mImages: entry i is the object name used
     * for image i.
     */
    private ArrayList<String> names = new ArrayList();
    /**
     * Counts completed uploads and also serves as the index of the next image to send; publish
     * resets it to 0.
     */
    private int succeedNum = 0;
    /**
     * Extra request fields for the node (location, content and image_list), each added only when
     * present; publish clears it first.
     */
    private Map<String, Object> options = new HashMap<>();
    /**
     * Set by getLocation so that only the first location fix triggers a city lookup.
     */
    private boolean isFirst;

    private SortListAdapter sortListAdapter;
    private List<RecommendSortBean> sortList = new ArrayList<>(); //排序好后用于显示在recyclerView上的排序List
    private Map<String, Integer> sortImages; //从Hawk中得到的map，存储着图片的R文件id和图片名，
    private List<String> sortNames; //图片名List
    /**
     * Positions in sortList of the selected categories, kept in click order with no duplicates.
     */
    public List<Integer> selectList = new ArrayList<>();


    public RecordPresenter(RecordActivity iView, RecordModel model) {
        super(iView, model);
    }

    //是否能够使用相机
    public boolean cameraIsCanUse() {
        // Probes the camera by opening it and writing back its own parameters, and any exception
        // there gives false. An opened camera is released in every case, and a failing release
        // still returns the probe result.
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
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

    public void selectPhoto(int maxNum) {
        boolean canUse;
        // From Android M onward, capture is offered without probing; older versions open the
        // camera first to see whether it can be used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            canUse = true;
        } else {
            canUse = cameraIsCanUse();
        }
        // Opens the picker for images only, with numbered selection up to maxNum, no crop and
        // portrait only. Camera shots are stored through the named FileProvider, and the picked
        // files come back to the activity's result callback under request code 4097.
        Matisse.from(iView)
                .choose(MimeType.ofImage(), false)
                .capture(canUse)
                .countable(true)
                .captureStrategy(
                        new CaptureStrategy(true, "com.elsavel.dream.provider.MyFileProvider"))
                .maxSelectable(maxNum)
                .isCrop(false)
                .gridExpectedSize(iView.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.8f)
                .imageEngine(new GlideEngine())
                .forResult(4097);
    }

    private void addDreamNode(long dreamId, int type, int isPublic, Map<String, Object> options, String category, MusicListBean.MusicBean musicBean) {
        mModel.addDreamNode(dreamId, type, isPublic, options, category, musicBean, bindLifecycle(), new BaseModel.Callback<DreamNodeBean>() {
            @Override
            public void successInfo(DreamNodeBean modelBean) {
                // Only code 1000 clears the saved draft and returns the created dream as the
                // nodeBean extra with RESULT_OK before finishing. Any other code only hides the
                // dialog and leaves the screen open.
                if (modelBean.getCode() == 1000) {
                    Hawk.delete("node_draft_text");
                    Hawk.delete("node_draft_image");
                    Intent intent = new Intent();
                    intent.putExtra("nodeBean", modelBean.getData().getDream());
                    iView.setResult(Activity.RESULT_OK, intent);
                    iView.finish();
                }
                DialogUtils.hideLoadingDialog();
            }

            @Override
            public void failInfo(String info) {
                LogUtils.e(TAG, "添加节点失败:" + info);
                DialogUtils.hideLoadingDialog();
            }
        });
    }

    private void compressBeforeUpload(String filePath, final String imageName) {
        // Each image is compressed before upload, and on success the compressed file, not the
        // original, is sent under the name generated for it. A compression error ends the chain
        // and hides the dialog, so no node is created.
        mModel.compressImage(iView, filePath, false, new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                uploadImageToAWS(iView, file, imageName);
            }

            @Override
            public void onError(Throwable thr) {
                ToastUtils.show(iView, "图片压缩错误");
                DialogUtils.hideLoadingDialog();
            }
        });
    }

    private void uploadImageToAWS(Context context, File file, String imageName) {
        mModel.uploadImage(context, file, imageName, false, new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // Uploads run one at a time. Each COMPLETED either starts the next image or, after
                // the last one, creates the node. With 3 images, the first completion sets
                // succeedNum to 1, shows 2/3 and compresses image 1; the third completion sets it
                // to 3 and publishes.
                if (state.equals(TransferState.COMPLETED)) {
                    succeedNum++;
                    if (succeedNum < mImages.size()) {
                        if (iView != null) {
                            DialogUtils.setDialogText(iView.getString(R.string.uploading_image_num, succeedNum + 1, mImages.size()));
                        }
                        compressBeforeUpload(mImages.get(succeedNum).getAbsolutePath(), names.get(succeedNum));
                    } else {
                        //图片全部上传成功，添加节点
                        DialogUtils.setDialogText(iView.getString(R.string.publishing));
                        addDreamNode(dreamId, type, isPublic, options, category, musicBean);
                    }
                } else if (state.equals(TransferState.FAILED)) {
                    Log.e(TAG, "FAILED");
                    ToastUtils.show(iView, context.getString(R.string.upload_failed));
                    DialogUtils.hideLoadingDialog();
                } else if (state.equals(TransferState.WAITING_FOR_NETWORK)) {
                    Log.e(TAG, "WAITING_FOR_NETWORK");
                }
            }

            @Override
            public void onProgressChanged(int i, long l, long l1) {
                LogUtils.e(TAG, l + "/" + l1);
            }

            @Override
            public void onError(int i, Exception e) {
                e.printStackTrace();
                ToastUtils.show(iView, context.getString(R.string.upload_failed));
                DialogUtils.hideLoadingDialog();
            }
        });
    }

    public void publish(long dreamId, EditText mEtContent, ArrayList<File> mImages, String location, int isPublic, MusicListBean.MusicBean musicBean) {
        // A negative id aborts with only a log entry and no message to the user.
        if (dreamId < 0) {
            LogUtils.e(TAG, "dreamId不合法");
            return;
        }
        this.dreamId = dreamId;
        this.isPublic = isPublic;

        // The entries are copied into the field's own list, because the upload chain later reads
        // them by index.
        this.mImages.clear();
        this.mImages.addAll(mImages);
        options.clear();

        if (!TextUtils.isEmpty(location)) {
            options.put("location", location);
        }
        // Emptiness is checked on the trimmed text, but the untrimmed text is what gets sent as
        // content.
        String content = mEtContent.getText().toString();

        // Text with images is checked first, then images alone, then text alone. Content goes into
        // options only when it is non-blank, and with neither text nor images a toast is shown and
        // nothing is sent.
        if (!TextUtils.isEmpty(content.trim()) && mImages.size() > 0) {
            type = 2;
            options.put("content", content);
        } else if (mImages.size() > 0) {
            type = 1;
        } else if (!TextUtils.isEmpty(content.trim())) {
            type = 0;
            options.put("content", content);
        } else {
            ToastUtils.show(iView, R.string.content_is_null);
            return;
        }

        this.musicBean = musicBean;

        // Names follow click order because selectList holds strip positions: with selectList [3,
        // 0], category becomes the name at position 3, a space, then the name at position 0.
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

        if (mImages.size() > 0) {
            //有图片的话，先将图片上传至服务器
            names.clear();
            // Every image gets a random UUID name ending in .png, whatever its real format. The
            // names are joined with commas, for example a.png,b.png, and the trailing comma is
            // dropped; this is possible because this branch appends at least one name.
            StringBuilder imageNames = new StringBuilder();
            for (File file : mImages) {
                String imageName = UUID.randomUUID().toString() + ".png";
                names.add(imageName);
                imageNames.append(imageName + ",");
            }
            imageNames.deleteCharAt(imageNames.length() - 1);
            options.put("image_list", imageNames.toString());
            succeedNum = 0;
            DialogUtils.showLoadingDialog(iView.getSupportFragmentManager(), iView.getString(R.string.uploading_image_num, succeedNum + 1, mImages.size()));
            // Starts the chain with image 0. The remaining images are started from
            // uploadImageToAWS as each one completes.
            compressBeforeUpload(mImages.get(succeedNum).getAbsolutePath(), names.get(succeedNum));
        } else {
            DialogUtils.showLoadingDialog(iView.getSupportFragmentManager(), iView.getString(R.string.publishing));
            // Without images, the node is created directly under the publishing dialog.
            addDreamNode(dreamId, type, isPublic, options, category, musicBean);
        }
    }

    private void getCity(double lat, double lng) {
        // Builds a reverse-geocoding request from the coordinates and sends it asynchronously with
        // a new OkHttpClient.
        String url = "http://api.map.baidu.com/geocoder?output=json&location=" + lat + "," + lng + "&key=YOUR_BAIDU_MAP_KEY";
        Request request = new Request.Builder().url(url).get().build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // This callback runs on OkHttp's background thread, so the view update is posted
                // with runOnUiThread. Any parse failure, including a missing body, status or
                // nested field, is caught and only printed.
                try {
                    String res = response.body().string();
                    LogUtils.w(TAG, "response:" + res);
                    City city = new Gson().fromJson(res, City.class);
                    // Only an OK status with a non-empty city name updates the location; any other
                    // status is ignored with no message.
                    if (city.getStatus().equals("OK")) {
                        final String cityName = city.getResult().getAddressComponent().getCity();
                        if (TextUtils.isEmpty(cityName)) {
                            ToastUtils.show(iView, R.string.locate_failed);
                            return;
                        }

                        iView.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iView.setLocation(cityName);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                e.printStackTrace();
            }
        });
    }

    public void getLocation() {
        // Sets the one-shot flag before the network fix is requested.
        isFirst = true;
        LocationUtils.getInstance().getNetworkLocation(iView, iLocationListener);
    }

    private LocationUtils.ILocationListener iLocationListener = new LocationUtils.ILocationListener() {
        @Override
        public void onSuccessLocation(Location location) {
            Log.e(TAG, "location: lat==" + location.getLatitude() + " lng==" + location.getLongitude());
            // Only the first fix after getLocation resolves a city. The listener then unregisters
            // and clears the flag, so any later fix that still arrives is ignored.
            if (isFirst) {
                getCity(location.getLatitude(), location.getLongitude());
            }
            LocationUtils.getInstance().removeLocationUpdatesListener();
            isFirst = false;
        }
    };

    public void showSaveDialog(View view, final String content, final ArrayList<File> images, int location) {
        // Confirm stores the text and the images under the draft keys, storing an empty list in
        // place of null. Cancel deletes both keys. Either choice closes the screen.
        PopupWindowManager.getManager().showDialogWindow(iView, view, R.string.sure_to_save_draft,
                R.string.save_dream, R.string.cancel, new PopupWindowManager.OnDialogListener() {
                    @Override
                    public void onConfirmClick() {
                        Hawk.put("node_draft_text", content);
                        Hawk.put("node_draft_image", images == null ? new ArrayList<>() : images);
                        iView.finish();
                    }

                    @Override
                    public void onCancelClick() {
                        Hawk.delete("node_draft_text");
                        Hawk.delete("node_draft_image");
                        iView.finish();
                    }
                });
    }

    public void initRecyclerView(RecyclerView rv) {
        // If either cached list is missing, the defaults are initialised and the cache is checked
        // again. If it is still missing, the strip stays empty.
        if (Hawk.get("sortImages") == null || Hawk.get("sortNames") == null) {
            //初始排序api发送失败的话，先手动添加
            GlobalApplication.initRecommendSort();
        }
        if (Hawk.get("sortImages") != null && Hawk.get("sortNames") != null) {
            sortImages = Hawk.get("sortImages");
            sortNames = Hawk.get("sortNames");
            // Removes the 全部 entry from the list read from Hawk, so sortNames, sortList and every
            // index derived from them leave it out.
            sortNames.remove("全部"); //去掉"全部"项
            // sortList follows sortNames order, and each bean is paired by name with its image id
            // from sortImages.
            for (int i = 0; i < sortNames.size(); i++) {
                RecommendSortBean sortBean = new RecommendSortBean();
                sortBean.setSortName(sortNames.get(i));
                sortBean.setSortImage(sortImages.get(sortNames.get(i)));
                sortList.add(sortBean);
            }
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(iView);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(layoutManager);
        sortListAdapter = new SortListAdapter(R.layout.item_recommend_sort, sortList);
        sortListAdapter.setIsAddDream(1);
        rv.setAdapter(sortListAdapter);
        sortListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A click toggles the selection. A position that is already selected is removed at
                // its index in selectList; otherwise it is appended. The adapter is redrawn in
                // both cases.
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
        // Worked example: with sortNames A, B, C, after resetSelectedSort has moved C to the
        // front, selectList [0] reads C at strip position 0 and yields index 2.
        for (int i : selectList) {
            indexes.add(sortNames.indexOf(sortList.get(i).getSortName()));
        }
        return indexes;
    }

    //将已选中的排序项按选择顺序移到列表最前面，并重新生成对应的selectList
    public void resetSelectedSort() {
        // Rebuilds sortList in sortNames order, then reads each selectList entry as an index into
        // that rebuilt list.
        sortList.clear(); //清空sortList
        for (int i = 0; i < sortNames.size(); i++) {
            RecommendSortBean sortBean = new RecommendSortBean();
            sortBean.setSortName(sortNames.get(i));
            sortBean.setSortImage(sortImages.get(sortNames.get(i)));
            sortList.add(sortBean);
        }
        List<RecommendSortBean> tempList = new ArrayList<>();
        // orderList copies the selection because selectList is cleared below. With sortNames A, B,
        // C, D and selection [2, 0], tempList is C, A and the rest is B, D. The strip becomes C,
        // A, B, D with selection [0, 1].
        List<Integer> orderList = new ArrayList<>(selectList);
        for (int index : orderList) {
            tempList.add(sortList.get(index));
        }
        sortList.removeAll(tempList);
        for (int i = 0; i < tempList.size(); i++) {
            sortList.add(i, tempList.get(i));
        }
        selectList.clear();
        for (int i = 0; i < orderList.size(); i++) {
            selectList.add(i);
        }
        // Uses sortListAdapter, sortNames and sortImages, which are only set by initRecyclerView,
        // so that method must run first.
        sortListAdapter.setNewData(sortList);
        sortListAdapter.setSelectedList(selectList);
        sortListAdapter.notifyDataSetChanged();
    }
}
