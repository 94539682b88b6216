/*
 * Reply with only a status flag and a message. The status is a Boolean, so it can be null as well
 * as true or false.
 */
package com.dalravik.digipayments.RetrofitServices;

public class ResponseServiceAfterDeleteCableInternetAccounts {
    private Boolean status;
    private String message;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
