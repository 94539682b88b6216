/*
 * Reply to adding a service account: a status flag, a message, and data.post with the imei and one
 * entry per account sent, each with a provider id, a unique id and a type. This reply has no
 * response level, only the posted data.
 */
package com.dalravik.digipayments.RetrofitServices;

import java.util.List;

public class ResponseServiceAfterCreateCableInternetAccount {
    private Boolean status;
    private String message;
    private Data data;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private Post post;

        public Post getPost() {
            return post;
        }
    }

    public static class Post {
        private String imei;
        /**
         * The held list is returned as is, so it may be null or empty.
         */
        private List<PostData> postData;

        public String getImei() {
            return imei;
        }

        public List<PostData> getPostData() {
            return postData;
        }
    }

    public static class PostData {
        private String providerId;
        private String uniqueId;
        private String type;

        public String getProviderId() {
            return providerId;
        }

        public String getUniqueId() {
            return uniqueId;
        }

        public String getType() {
            return type;
        }
    }
}
