/*
 * Reply to a captured payment: a status flag, then data with a receipt in response and the request
 * in post, that is, the imei and one entry per paid item. Every value, amounts and dates included,
 * is a String, and no field has a setter. The UPI capture reply extends this class without
 * changes, so both are read through these getters.
 */
package com.dalravik.digipayments.RetrofitServices;

import java.util.List;

public class ResponseServiceAfterCapturePayment {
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
        private String receiptno;
        private String method;
        private String cusname;
        private String createdate;
        /**
         * The amount due is a String, so turning it into a number is up to the caller and fails on
         * an empty or non-numeric value.
         */
        private String due;

        public String getReceiptno() {
            return receiptno;
        }

        public String getMethod() {
            return method;
        }

        public String getCusname() {
            return cusname;
        }

        public String getCreatedate() {
            return createdate;
        }

        public String getDue() {
            return due;
        }
    }

    public static class Post {
        private String imei;
        /**
         * One entry per paid item. The held list is returned as is and may be null.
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
        private String uniqueId;
        private String type;
        private String amount;

        public String getUniqueId() {
            return uniqueId;
        }

        public String getType() {
            return type;
        }

        public String getAmount() {
            return amount;
        }
    }
}
