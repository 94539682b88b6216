/*
 * Reply carrying a new transaction id at data.response.txnid. Reading it requires both data and
 * response to be non-null. The status is a Boolean and is null if never set.
 */
package com.dalravik.digipayments.RetrofitServices;

public class ResponseServiceAfterCreateTxnId {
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

        public Response getResponse() {
            return response;
        }
    }

    public static class Response {
        private String txnid;

        public String getTxnid() {
            return txnid;
        }
    }
}
