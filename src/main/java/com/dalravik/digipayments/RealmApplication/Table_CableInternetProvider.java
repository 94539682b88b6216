/*
 * Realm model for a stored provider record, keyed by cpro_id, with all other details kept as
 * nullable Strings. On a managed object each getter reads the database and each setter writes it,
 * so setters must run inside a write transaction.
 */
package com.dalravik.digipayments.RealmApplication;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class Table_CableInternetProvider extends RealmObject {

    @PrimaryKey
    @Required
    private String cpro_id;
    private String company_name,company_place,api_base_url,status,serverId,type;

    public String getCpro_id() {
        return cpro_id;
    }

    public void setCpro_id(String cpro_id) {
        this.cpro_id = cpro_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_place() {
        return company_place;
    }

    public void setCompany_place(String company_place) {
        this.company_place = company_place;
    }

    public String getApi_base_url() {
        return api_base_url;
    }

    public void setApi_base_url(String api_base_url) {
        this.api_base_url = api_base_url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
