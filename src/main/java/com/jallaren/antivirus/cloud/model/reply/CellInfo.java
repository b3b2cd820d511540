/*
 * Holds four cell identifiers as strings, filled in by CellInfoProvider. Only cid and lac can be
 * read back, because mnc and mcc have setters but no getters.
 */
package com.jallaren.antivirus.cloud.model.reply;

public class CellInfo{

    private String cid;

    private String lac;

    private String mnc;

    private String mcc;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getLac() {
        return lac;
    }

    public void setLac(String lac) {
        this.lac = lac;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }
}
