/*
 * Reply to checking a service account id: a status flag, then data with the matches in response
 * and the request in post. post holds the imei, the mobile and one type entry per item sent. Each
 * match gives a unique id, a customer name and two payment account values. Every level may be
 * null, so callers check data, response and the list before reading a match.
 */
package com.dalravik.digipayments.RetrofitServices;

import java.util.List;

public class ResponseServiceCheckCableInternetId {
    private Boolean status;
    private Data data;

    public Boolean getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private Response response;
        private Post post;

        public Response getResponse() {
            return response;
        }

        public Post getPost() {
            return post;
        }
    }

    public static class Response {
        /**
         * A list, so a check can return several matches or none.
         */
        private List<LoginInfo> loginInfo;

        public List<LoginInfo> getLoginInfo() {
            return loginInfo;
        }
    }

    public static class LoginInfo {
        private String uniqueId;
        private String rzpacc;
        private String upiid;
        private String cusName;

        public String getUniqueId() {
            return uniqueId;
        }

        public String getRzpacc() {
            return rzpacc;
        }

        public String getUpiid() {
            return upiid;
        }

        public String getCusName() {
            return cusName;
        }
    }

    public static class Post {
        private String imei;
        private String mobile;
        /**
         * Each posted entry carries only a type.
         */
        private List<PostData> postData;

        public String getImei() {
            return imei;
        }

        public String getMobile() {
            return mobile;
        }

        public List<PostData> getPostData() {
            return postData;
        }
    }

    public static class PostData {
        private String type;

        public String getType() {
            return type;
        }
    }
}
