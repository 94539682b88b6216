/*
 * Reply to registration: a status flag, a message, and the imei at data.post.imei. The status is a
 * Boolean and can be null, and reading the imei requires data and post to be non-null.
 */
package com.dalravik.digipayments.RetrofitServices;

public class ResponseServiceAfterRegistration {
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

        public String getImei() {
            return imei;
        }
    }
}
