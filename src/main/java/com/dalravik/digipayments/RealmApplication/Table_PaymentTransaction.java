/*
 * Defines a Realm-stored record of one payment, holding its identifiers, amount, date, time,
 * status, capture state, currency, method, provider and name, all as plain strings. Realm keeps
 * each instance as a row keyed by _id. The getters and setters are the only way in or out and do
 * no checking or conversion, so callers must do any parsing or formatting of amounts, dates and
 * times.
 */
package com.dalravik.digipayments.RealmApplication;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class Table_PaymentTransaction extends RealmObject {
    @PrimaryKey
    @Required
    private String _id;
    private String type;
    private String paidDate;
    private String paidTime;
    private String status;
    private String rzp_id;
    /**
     * The amount is kept as text, so comparing or summing needs a parse in the caller; as strings
     * "99" sorts after "100".
     */
    private String amount_paid;
    private String receipt_no;
    private String captureStatus ;
    private String currency ;
    private String method ;
    private String providerName;
    private String uniqueId;
    private String name;

    /**
     * Realm needs a public no-argument constructor to build instances when it reads rows back;
     * fields are then filled through the setters.
     */
    public Table_PaymentTransaction() {
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPaidDate() {
        return paidDate;
    }

    public void setPaidDate(String paidDate) {
        this.paidDate = paidDate;
    }

    public String getPaidTime() {
        return paidTime;
    }

    public void setPaidTime(String paidTime) {
        this.paidTime = paidTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRzp_id() {
        return rzp_id;
    }

    public void setRzp_id(String rzp_id) {
        this.rzp_id = rzp_id;
    }

    public String getAmount_paid() {
        return amount_paid;
    }

    public void setAmount_paid(String amount_paid) {
        this.amount_paid = amount_paid;
    }

    public String getReceipt_no() {
        return receipt_no;
    }

    public void setReceipt_no(String receipt_no) {
        this.receipt_no = receipt_no;
    }

    public String getCaptureStatus() {
        return captureStatus;
    }

    public void setCaptureStatus(String captureStatus) {
        this.captureStatus = captureStatus;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
