/*
 * Reply to loading one account's balance: a status flag, a message, and the amount due at
 * data.response.accountInfo.due. Each level can be null, and due is a String.
 */
package com.dalravik.digipayments.RetrofitServices;

public class ResponseServiceAfterLoadCableInternetAccounts {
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
        private Response response;

        public Response getResponse() {
            return response;
        }
    }

    public static class Response {
        /**
         * A single object, not a list as in the provider reply.
         */
        private AccountInfo accountInfo;

        public AccountInfo getAccountInfo() {
            return accountInfo;
        }
    }

    public static class AccountInfo {
        private String due;

        public String getDue() {
            return due;
        }
    }
}
