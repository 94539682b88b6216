/*
 * Holds one payment entry for a list: transaction id, provider, category and status text, plus a
 * logo and a status colour as Integer values and a unique id. The constructor sets every field
 * together, and plain getters and setters expose them.
 */
package com.dalravik.digipayments.RecyclerViewModels;

public class MyPaymentModels {

    private String txnId;
    private String serProvider;
    private String serCategory;
    private String status;
    /**
     * Like the account model, the only constructor always overwrites this -1, so it never survives
     * construction.
     */
    private Integer logo = -1;
    /**
     * statusColor has no default and is null whenever the caller passes null; unboxing that into
     * an int throws NullPointerException.
     */
    private Integer statusColor;
    private String uniqueId;

    /**
     * logo and statusColor are adjacent Integer arguments, so passing them swapped still compiles
     * and swaps the values.
     */
    public MyPaymentModels(String txnId, String serProvider, String serCategory, String status, Integer logo, Integer statusColor, String uniqueId) {
        this.txnId = txnId;
        this.serProvider = serProvider;
        this.serCategory = serCategory;
        this.status = status;
        this.logo = logo;
        this.statusColor = statusColor;
        this.uniqueId = uniqueId;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public String getSerProvider() {
        return serProvider;
    }

    public void setSerProvider(String serProvider) {
        this.serProvider = serProvider;
    }

    public String getSerCategory() {
        return serCategory;
    }

    public void setSerCategory(String serCategory) {
        this.serCategory = serCategory;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getLogo() {
        return logo;
    }

    public void setLogo(Integer logo) {
        this.logo = logo;
    }

    public Integer getStatusColor() {
        return statusColor;
    }

    public void setStatusColor(Integer statusColor) {
        this.statusColor = statusColor;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
