/*
 * Base presenter that holds a view and a model, tracks a LifecycleOwner for AutoDispose, and runs
 * the image upload flow. compressBeforeUpload records the image in the model's pending list and
 * compresses it, then uploadImageToAWS sends the result and marks the record uploaded when S3
 * reports COMPLETED. onCreate or setLifecycleOwner must run before bindLifecycle, and attachView
 * must run before getIView; onDestroy drops the model and the strong view reference.
 */
package com.elsavel.dream.base;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.elsavel.dream.mvp.IPresenter;
import com.elsavel.dream.mvp.IView;
import com.elsavel.dream.utils.LogUtils;
import com.elsavel.dream.utils.RxLifecycleUtils;
import com.elsavel.dream.view.activity.FirstStartActivity;
import com.uber.autodispose.AutoDisposeConverter;

import java.io.File;
import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

import top.zibin.luban.OnCompressListener;

public class BasePresenter<V extends IView, M extends BaseModel> implements IPresenter {
    public final String TAG = getClass().getSimpleName();

    /**
     * Strong reference set by the constructor; getIView does not read it and reads the weak
     * reference from attachView instead.
     */
    protected V iView;
    protected M mModel;
    /**
     * Weak reference to the attached view, so the presenter does not keep that view alive.
     */
    private WeakReference actReference;
    private LifecycleOwner lifecycleOwner;

    public BasePresenter(V view, M model) {
        this.iView = view;
        this.mModel = model;
    }

    @Override
    public void attachView(IView iView) {
        actReference = new WeakReference(iView);
    }

    @Override
    public void detachView() {
        if (actReference != null) {
            actReference.clear();
            actReference = null;
        }
    }

    @Override
    public V getIView() {
        // Throws NullPointerException if attachView was never called or detachView has already
        // run, and returns null once the view has been garbage-collected.
        return (V) actReference.get();
    }

    /**
     * 绑定生命周期
     */
    protected <T> AutoDisposeConverter<T> bindLifecycle() {
        LifecycleOwner owner = this.lifecycleOwner;
        if (owner == null) {
            // Thrown when neither onCreate nor setLifecycleOwner has stored an owner.
            throw new NullPointerException("lifecycleOwner == null");
        }
        return RxLifecycleUtils.bindLifecycle(owner);
    }

    @Override
    public void onCreate(@NotNull LifecycleOwner owner) {
        this.lifecycleOwner = owner;
    }

    @Override
    public void onLifecycleChanged(@NotNull LifecycleOwner owner, @NotNull Lifecycle.Event event) {

    }

    @Override
    public void onDestroy(@NotNull LifecycleOwner owner) {
        if (mModel != null) {
            mModel.onDestroy();
            // After this, haveUserId returns false and compressBeforeUpload would throw on mModel;
            // actReference is not cleared here.
            mModel = null;
        }
        iView = null;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner owner) {
        this.lifecycleOwner = owner;
    }

    /**
     * 是否有userId
     */
    public boolean haveUserId() {
        // False before a profile has stored a positive user_id, and false after onDestroy.
        if (mModel != null && mModel.getUserId() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 返回登录界面
     */
    public void backToLoginActivity(Activity activity) {
        // Starts FirstStartActivity with isGuest set to true and finishes the caller, so going
        // back does not return to it.
        activity.startActivity(new Intent(activity, FirstStartActivity.class).putExtra("isGuest", true));
        activity.finish();
    }

    /**
     * 上传图片之前先给图片进行压缩
     */
    public void compressBeforeUpload(Context context, String imagePath, String imageName, boolean isHeadIcon, boolean isUploaded) {
        // A null or empty path or name does nothing: no record is written and nothing is
        // compressed.
        if (TextUtils.isEmpty(imagePath) || TextUtils.isEmpty(imageName))
            return;
        /*压缩前先把图片记录写到本地文件，图片上传成功之后再移除*/
        mModel.addUploadImageBean(imageName, imagePath, isHeadIcon, isUploaded);
        // The upload goes on after the screen is gone, when onDestroy has dropped mModel.
        final M model = mModel;
        // The record is written before compressing, so a failed compression or upload leaves it
        // stored as not uploaded. When isUploaded is true, no record is written, but the image is
        // still compressed and uploaded.
        mModel.compressImage(context, imagePath, isHeadIcon, new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                uploadImageToAWS(model, context, file, imageName, isHeadIcon);
            }

            @Override
            public void onError(Throwable e) {
                // On compression failure nothing is uploaded and the pending record remains.
                LogUtils.e(TAG, "压缩失败");
                e.printStackTrace();
            }
        });
    }

    /**
     * 上传图片
     */
    private void uploadImageToAWS(M model, Context context, File file, String imageName, boolean isHeadIcon) {
        // model.uploadImage chooses the head-icon upload or the dream-node upload by isHeadIcon.
        model.uploadImage(context, file, imageName, isHeadIcon, new TransferListener() {
            @Override
            public void onStateChanged(int i, TransferState transferState) {
                if (transferState.equals(TransferState.COMPLETED)) {
                    // Uses the mModel field, not the captured model, so the record is marked
                    // uploaded only while the presenter has not been destroyed.
                    if (mModel != null && imageName != null)
                        mModel.removeUploadImageBean(imageName);
                } else if (transferState.equals(TransferState.FAILED)) {
                    Log.e(TAG, "FAILED");
                } else if (transferState.equals(TransferState.IN_PROGRESS)) {

                } else if (transferState.equals(TransferState.WAITING_FOR_NETWORK)) {
                    Log.e(TAG, "WAITING_FOR_NETWORK");
                }
            }

            @Override
            public void onProgressChanged(int i, long l, long l1) {
                // Logs bytes sent over total bytes.
                LogUtils.e(TAG, l + "/" + l1);
            }

            @Override
            public void onError(int i, Exception e) {
                e.printStackTrace();
            }
        });
    }
}
