/*
 * Reply listing past payments: a status flag, a message, and data with the imei in post and the
 * transaction list in response. Each TxnInfo keeps every value as a String, amount, date and time
 * included, so sorting or summing needs parsing first.
 */
package com.dalravik.digipayments.RetrofitServices;

import java.util.ArrayList;

public class ResponseServiceAfterTxnPyments {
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
        private Response response;

        public Post getPost() {
            return post;
        }

        public Response getResponse() {
            return response;
        }
    }

    public static class Post {
        private String imei;

        public String getImei() {
            return imei;
        }
    }

    public static class Response {
        /**
         * The held ArrayList is returned itself, so changes by a caller alter this reply. It may
         * be null.
         */
        private ArrayList<TxnInfo> txnInfo;

        public ArrayList<TxnInfo> getTxnInfo() {
            return txnInfo;
        }
    }

    public static class TxnInfo {
        private String txnType;
        private String paidDate;
        /**
         * Date and time arrive as two separate strings, so combining them is up to the caller.
         */
        private String paidTime;
        private String status;
        private String payId;
        private String paidAmount;
        private String invoiceId;
        private String captureStatus;
        private String currency;
        private String method;
        private String providerName;
        private String uniqueId;
        private String cusName;

        public String getTxnType() {
            return txnType;
        }

        public String getPaidDate() {
            return paidDate;
        }

        public String getPaidTime() {
            return paidTime;
        }

        public String getStatus() {
            return status;
        }

        public String getPayId() {
            return payId;
        }

        public String getPaidAmount() {
            return paidAmount;
        }

        public String getInvoiceId() {
            return invoiceId;
        }

        public String getCaptureStatus() {
            return captureStatus;
        }

        public String getCurrency() {
            return currency;
        }

        public String getMethod() {
            return method;
        }

        public String getProviderName() {
            return providerName;
        }

        public String getUniqueId() {
            return uniqueId;
        }

        public String getCusName() {
            return cusName;
        }
    }
}
