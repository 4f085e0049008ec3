package com.elsavel.dream.entity;

import com.elsavel.dream.base.BaseHttpResult;

public class UnreadMessageBean extends BaseHttpResult<UnreadMessageBean.DataBean> {

    /**
     * data : {"unReadFollowMessage":0,"unReadMyMessage":0}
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
        /**
         * unReadFollowMessage : 0
         * unReadMyMessage : 0
         */

        private int unReadMyMessage;
        private int unReadFollowMessage;
        private int unReadRecommendMessage;

        public int getUnReadMyMessage() {
            return unReadMyMessage;
        }

        public void setUnReadMyMessage(int unReadMyMessage) {
            this.unReadMyMessage = unReadMyMessage;
        }

        public int getUnReadFollowMessage() {
            return unReadFollowMessage;
        }

        public void setUnReadFollowMessage(int unReadFollowMessage) {
            this.unReadFollowMessage = unReadFollowMessage;
        }

        public int getUnReadRecommendMessage() {
            return unReadRecommendMessage;
        }

        public void setUnReadRecommendMessage(int unReadRecommendMessage) {
            this.unReadRecommendMessage = unReadRecommendMessage;
        }
    }
}
