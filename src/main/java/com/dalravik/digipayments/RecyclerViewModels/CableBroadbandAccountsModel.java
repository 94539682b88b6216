/*
 * Holds one cable or broadband account entry for a list: provider and customer text, account type,
 * unique id, a server-side provider id, imei and upi identifiers, and a logo value. It is a plain
 * Java object with no storage of its own. The constructor fills every field at once, and the
 * setters allow changes later.
 */
package com.dalravik.digipayments.RecyclerViewModels;

public class CableBroadbandAccountsModel {

    private String providerName;
    private String customerNAme;
    private String accountType;
    private String uniqueId;
    private String providerServerId;

    private String imeiId;
    private String upiid;

    public String getProviderServerId() {
        return providerServerId;
    }

    public void setProviderServerId(String providerServerId) {
        this.providerServerId = providerServerId;
    }

    /**
     * The -1 initializer runs before the constructor body, and the only constructor always assigns
     * logo, so every instance holds the caller's value, which may be null, not -1.
     */
    private Integer logo = -1;

    /**
     * Arguments don't follow field order: logo comes fifth and psId sixth and goes into
     * providerServerId. imeiId and upiid are adjacent Strings, so passing them swapped still
     * compiles and stores them in each other's fields.
     */
    public CableBroadbandAccountsModel(String providerName, String customerNAme, String accountType, String uniqueId, Integer logo, String psId, String imeiId, String upiid) {
        this.providerName = providerName;
        this.customerNAme = customerNAme;
        this.accountType = accountType;
        this.uniqueId = uniqueId;
        this.logo = logo;
        this.providerServerId = psId;
        this.imeiId = imeiId;
        this.upiid = upiid;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getCustomerNAme() {
        return customerNAme;
    }

    public void setCustomerNAme(String customerNAme) {
        this.customerNAme = customerNAme;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getImeiId() {
        return imeiId;
    }

    public void setImeiId(String imeiId) {
        this.imeiId = imeiId;
    }

    public String getUpiid() {
        return upiid;
    }

    public void setUpiid(String upiid) {
        this.upiid = upiid;
    }

    public Integer getLogo() {
        return logo;
    }

    public void setLogo(Integer logo) {
        this.logo = logo;
    }
}
