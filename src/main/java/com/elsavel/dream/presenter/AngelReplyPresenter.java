/*
 * Presents the list of angel replies for one dream node inside AngelReplyActivity2. initAdapter
 * binds a shared list to a RecyclerView, getAngelReplyContent refills that list from the model and
 * redraws it, and setRead reports one entry as read. initAdapter must run before a
 * getAngelReplyContent response arrives, because the success callback calls notifyDataSetChanged
 * on the adapter field. A tap on any item or on the footer closes the activity.
 */
package com.elsavel.dream.presenter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elsavel.dream.R;
import com.elsavel.dream.adapter.AngelReplyAdapter;
import com.elsavel.dream.base.BaseHttpResult;
import com.elsavel.dream.base.BaseModel;
import com.elsavel.dream.base.BasePresenter;
import com.elsavel.dream.entity.AngelListBean;
import com.elsavel.dream.model.AngelReplyModel;
import com.elsavel.dream.view.activity.AngelReplyActivity2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AngelReplyPresenter extends BasePresenter<AngelReplyActivity2, AngelReplyModel> {

    private AngelReplyAdapter adapter;

    /**
     * The adapter keeps this same list instance, so the reply data is cleared and refilled in
     * place and the field is never reassigned.
     */
    List<AngelListBean.DataBean.DreamAngelListBean> angelLists = new ArrayList<>();

    public AngelReplyPresenter(AngelReplyActivity2 iView, AngelReplyModel mModel) {
        super(iView, mModel);
    }

    public void initAdapter(RecyclerView recyclerView) {
        adapter = new AngelReplyAdapter(angelLists);
        // The footer is the row after the last item; its click listener is set further down
        // through getFooterLayout.
        adapter.addFooterView(LayoutInflater.from(iView).inflate(R.layout.footer_angel_reply, null));
        recyclerView.setLayoutManager(new LinearLayoutManager(iView));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                iView.finish();
            }
        });
        adapter.getFooterLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iView.finish();
            }
        });
        // With no header view, adapter position angelLists.size() is the footer row. For example,
        // with 3 replies the footer sits at index 3.
        recyclerView.scrollToPosition(angelLists.size());
    }


    public void getAngelReplyContent(long nodeId) {
        // -1 means there is no node, so no request is sent and the list keeps its current
        // contents.
        if (nodeId == -1) return;
        mModel.getAngelListByNodeId(nodeId, bindLifecycle(), new BaseModel.Callback<AngelListBean>() {
            @Override
            public void successInfo(AngelListBean result) {
                // 1000 is the only result code treated as success here. A successful response with
                // a null reply list leaves the old entries on screen.
                if (result.getCode() == 1000) {
                    if (result.getData().getDreamAngelList() != null) {
                        angelLists.clear();
                        angelLists.addAll(result.getData().getDreamAngelList());
                        // The list is reversed after copying, so the server order is shown
                        // backwards: [a, b, c] is displayed as c, b, a.
                        Collections.reverse(angelLists);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            // Failures are ignored, and the previously loaded replies stay visible.
            @Override
            public void failInfo(String failInfo) {
            }
        });
    }

    public void setRead(long angelListId) {
        mModel.setRead(angelListId, bindLifecycle(), new BaseModel.Callback<BaseHttpResult>() {
            @Override
            public void successInfo(BaseHttpResult result) {
                if (result.getCode() == 1000) {
                    // On success the only effect is a log line, with no change to the list or the
                    // view.
                    Log.e(TAG, "设置消息已读成功");
                }
            }

            @Override
            public void failInfo(String failInfo) {
            }
        });
    }


}
