/*
 * Single-method callback that hands a clicked item's title string to its implementer.
 */
package com.dalravik.digipayments.Interfaces;

public interface ClickInterface {
     void recyclerviewOnClick(String title);
}
