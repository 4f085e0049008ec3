/*
 * Parses a single invitation as a one-row list, reusing InvitationListBean's row type so a detail
 * reply and a list reply parse into the same row class.
 */
package com.elsavel.dream.entity;

import com.elsavel.dream.base.BaseHttpResult;

import java.util.List;

/**
 * Redeclares data so Gson fills the typed field.
 */
public class InvitationDetailBean extends BaseHttpResult<InvitationDetailBean.DataBean> {

    /**
     * data : {"invitationClientList":[{"invitation":{...},"userProfile":{...}}]}
     */

    private DataBean data;

    @Override
    public DataBean getData() {
        return data;
    }

    @Override
    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<InvitationListBean.DataBean.InvitationClientListBean> invitationClientList;

        public List<InvitationListBean.DataBean.InvitationClientListBean> getInvitationClientList() {
            return invitationClientList;
        }
    }
}
