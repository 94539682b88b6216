/*
 * Reply holding a status flag and, under data.response, a list of device entries, each with a name
 * and an email. Any level can be null, so reading a name means checking data, response and the
 * list in turn.
 */
package com.dalravik.digipayments.RetrofitServices;

import java.util.List;

public class ReasponseAfterAppDeatails {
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
        /**
         * The held list itself is returned, and it may be null or empty.
         */
        private List<Deviceinfo> deviceinfo;

        public List<Deviceinfo> getDeviceinfo() {
            return deviceinfo;
        }
    }

    public static class Deviceinfo {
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
