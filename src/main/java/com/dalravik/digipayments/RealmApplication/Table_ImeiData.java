/*
 * Realm model for a stored device and mobile record, keyed by _id, with every detail held as a
 * nullable String and read or written through the database when managed.
 */
package com.dalravik.digipayments.RealmApplication;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class Table_ImeiData extends RealmObject {

    @PrimaryKey
    @Required
    private String _id;

    /**
     * date is stored as text, so any ordering or comparison depends on the format the caller
     * writes.
     */
    private String imei,mobile,date,status,country_code;

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
