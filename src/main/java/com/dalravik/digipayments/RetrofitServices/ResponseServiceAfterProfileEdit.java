/*
 * Reply to a profile edit. The name and email sit directly in data, with no response level under
 * it, beside a Boolean status.
 */
package com.dalravik.digipayments.RetrofitServices;

public class ResponseServiceAfterProfileEdit {
    private Boolean status;
    private Data data;

    public Boolean getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String name;
        private String email;

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }
    }
}
