/*
 * Defines a Realm-stored receipt for a transaction, carrying identifiers, the device imei, type,
 * cerateDate, amounts and status as strings. Instances are stored and found by the unique _id
 * primary key. The accessors only read and write fields and never check their values.
 */
package com.dalravik.digipayments.RealmApplication;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class Table_Transaction_Reciept extends RealmObject {
    @PrimaryKey
    @Required
    private String _id;
    private String uniqueId;
    private String imei;
    private String type;
    private String cerateDate;
    private String rzp_id;
    private String amount_paid;
    private String receipt_no;
    private String status;
    /**
     * dueAmount is text like amount_paid, so any arithmetic between the two means parsing both
     * first.
     */
    private String dueAmount;

    /**
     * Realm needs this public no-argument constructor to create instances when reading stored
     * receipts.
     */
    public Table_Transaction_Reciept() {
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCerateDate() {
        return cerateDate;
    }

    public void setCerateDate(String cerateDate) {
        this.cerateDate = cerateDate;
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

    public String getDueAmount() {
        return dueAmount;
    }

    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
    }

    public String getReceipt_no() {
        return receipt_no;
    }

    public void setReceipt_no(String receipt_no) {
        this.receipt_no = receipt_no;
    }
}
