/*
 * Realm model for one stored customer service account, keyed by _id, that holds the account's
 * provider links, identifiers, due amount and payment details. Every value is a String, including
 * the amount and date, so callers must parse and format them. Because this is a managed Realm
 * object, calling a setter on a stored instance writes to the database and must happen inside a
 * write transaction.
 */
package com.dalravik.digipayments.RealmApplication;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class Table_CustomerServiceAccounts extends RealmObject {


    /**
     * Unique and non-null; saving a new object whose _id already exists fails unless an
     * update-style insert is used.
     */
    @PrimaryKey
    @Required
    private String _id;

    /**
     * Any of these may be null. upiId and agentName come from one migration step and rzpAcc from
     * the next, so rows created earlier read null for them until set.
     */
    private String type,uniqueId,providerOperatorId,providerServerId,
            cerateDate,imei,dueAmount,status,cusName,upiId,agentName,rzpAcc;

    /**
     * dueAmount is text, not a number, so callers parse it before doing arithmetic and must handle
     * null or non-numeric values.
     */
    public String getDueAmount() {
        return dueAmount;
    }

    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getProviderServerId() {
        return providerServerId;
    }

    public void setProviderServerId(String providerServerId) {
        this.providerServerId = providerServerId;
    }

    public String getProviderOperatorId() {
        return providerOperatorId;
    }

    public void setProviderOperatorId(String providerOperatorId) {
        this.providerOperatorId = providerOperatorId;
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

    public String getCusName() {
        return cusName;
    }

    public void setCusName(String cusName) {
        this.cusName = cusName;
    }


    public String getUpiId() {
        return upiId;
    }

    public void setUpiId(String upiId) {
        this.upiId = upiId;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }


    public String getRzpAcc() {
        return rzpAcc;
    }

    public void setRzpAcc(String rzpAcc) {
        this.rzpAcc = rzpAcc;
    }
}
