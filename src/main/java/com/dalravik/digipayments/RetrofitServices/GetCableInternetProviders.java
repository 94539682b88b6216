/*
 * Holds one parsed reply that lists providers and accounts: a status flag and message, then data
 * with the posted imei in post and two lists in response. The fields are private and have no
 * setters or constructor, so only reflective deserialization can fill them, and any that are never
 * set stay null. That includes both lists, so callers check each level before iterating.
 */
package com.dalravik.digipayments.RetrofitServices;

import java.util.ArrayList;

public class GetCableInternetProviders {
    /**
     * A Boolean, not a boolean, so it can be null, and unboxing a null in an if throws
     * NullPointerException.
     */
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
         * The getters return the held lists themselves, so a caller that changes one changes this
         * reply.
         */
        private ArrayList<Deviceinfo> deviceinfo;
        private ArrayList<AccountInfo> accountInfo;

        public ArrayList<Deviceinfo> getDeviceinfo() {
            return deviceinfo;
        }

        public ArrayList<AccountInfo> getAccountInfo() {
            return accountInfo;
        }
    }

    /**
     * One provider entry: a name, an API URL, a provider server id and a type, all strings.
     */
    public static class Deviceinfo {
        private String companyName;
        private String apiUrl;
        private String providerServerId;
        private String type;

        public String getCompanyName() {
            return companyName;
        }

        public String getApiUrl() {
            return apiUrl;
        }

        public String getProviderServerId() {
            return providerServerId;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * One stored account. Every value is a String, createDate included, so callers parse dates
     * themselves.
     */
    public static class AccountInfo {
        private String providerServerId;
        private String operatorId;
        private String uniqueId;
        private String type;
        private String createDate;
        private String imeiid;
        private String upiid;
        private String cusName;
        private String rzpacc;

        public String getProviderServerId() {
            return providerServerId;
        }

        public String getOperatorId() {
            return operatorId;
        }

        public String getUniqueId() {
            return uniqueId;
        }

        public String getType() {
            return type;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getImeiid() {
            return imeiid;
        }

        public String getUpiid() {
            return upiid;
        }

        public String getCusName() {
            return cusName;
        }

        public String getRzpacc() {
            return rzpacc;
        }
    }
}
