/*
 * Plain holder for a Dangbei order: six string fields with matching getters and setters and no
 * checks.
 */
package com.dorvetra.bean;

/**
 * Dangbei order from dangbeiPay/order; its fields go to DangBeiPayActivity as extras of the
 * same names. Pprice is in fen.
 */
public class DBOrder {
    private String PID;
    private String Pname;
    /**
     * Stored as a string although it is an amount, so parse it before any arithmetic; "990" is
     * 9.90 yuan.
     */
    private String Pprice;
    private String Pdesc;
    private String order;
    private String extra;

    public String getPID() {
        return PID;
    }

    public void setPID(String PID) {
        this.PID = PID;
    }

    public String getPname() {
        return Pname;
    }

    public void setPname(String Pname) {
        this.Pname = Pname;
    }

    public String getPprice() {
        return Pprice;
    }

    public void setPprice(String Pprice) {
        this.Pprice = Pprice;
    }

    public String getPdesc() {
        return Pdesc;
    }

    public void setPdesc(String Pdesc) {
        this.Pdesc = Pdesc;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
