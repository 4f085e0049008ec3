/*
 * Backs a dream node's detail screen: image preview goes straight to NodeDetailModel, while the
 * public-state and delete requests run behind a loading dialog. Each request shows the dialog
 * first and hides it in both the success and failure callbacks; the activity hears of a change
 * only when the server answers code 1000.
 */
package com.elsavel.dream.presenter;

import android.widget.ImageView;

import com.elsavel.dream.base.BaseHttpResult;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BasePresenter;
import com.elsavel.dream.model.NodeDetailModel;
import com.elsavel.dream.utils.DialogUtils;
import com.elsavel.dream.utils.LogUtils;
import com.elsavel.dream.view.activity.NodeDetailActivity;

import java.util.List;

public class NodeDetailPresenter extends BasePresenter<NodeDetailActivity, NodeDetailModel> {

    public NodeDetailPresenter(NodeDetailActivity iView, NodeDetailModel mModel) {
        super(iView, mModel);
    }

    public void showBigImage(ImageView iv, List<String> smallImages) {
        // The activity is passed as context along with the tapped view and the image list.
        mModel.showBigImage(iView, iv, smallImages);
    }

    /**
     * isPublic is final so the callback can report the new state back to the activity.
     */
    public void setNodePublicState(String userId, long dreamNodeId, final int isPublic) {
        DialogUtils.showLoadingDialog(iView.getSupportFragmentManager(), "");
        mModel.setNodePublicState(userId, dreamNodeId, isPublic, bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {
            @Override
            public void successInfo(BaseHttpResult bean) {
                if (bean.getCode() == 1000) {
                    iView.setNodePublicStateSucceed(isPublic);
                }
                DialogUtils.hideLoadingDialog();
            }

            @Override
            public void failInfo(String errorInfo) {
                DialogUtils.hideLoadingDialog();
            }
        });
    }

    /**
     * Failures are logged under TAG; a code other than 1000 closes the dialog without telling the
     * activity.
     */
    public void deleteNode(String userId, long nodeId) {
        DialogUtils.showLoadingDialog(iView.getSupportFragmentManager(), "");
        mModel.deleteDreamNode(userId, nodeId, bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {
            @Override
            public void successInfo(BaseHttpResult bean) {
                if (bean.getCode() == 1000) {
                    iView.deleteSucceed();
                }
                DialogUtils.hideLoadingDialog();
            }

            @Override
            public void failInfo(String errorInfo) {
                LogUtils.e(TAG, errorInfo);
                DialogUtils.hideLoadingDialog();
            }
        });
    }
}
