/*
 * Callback through which received message text is passed to a listener.
 */
package com.dalravik.digipayments.Interfaces;

public interface SmsListener {
    public void messageReceived(String messageText);
}
