/*
 * Reply to updating a transaction: a Boolean status, which may be null, and a message.
 */
package com.dalravik.digipayments.RetrofitServices;

public class ResponseServiceAfterUpdateTxn {
    private Boolean status;
    private String message;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
