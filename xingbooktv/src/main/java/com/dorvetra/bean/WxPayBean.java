/*
 * Plain holder with getters and setters for the four fields of one WeChat order; no field is
 * checked.
 */
package com.dorvetra.bean;

/**
 * WeChat Native order from wechat/unifiedorder: price in fen, code_url is the QR content.
 */
public class WxPayBean {
    private String title;
    /**
     * An int amount, e.g. 1990 is 19.90 yuan.
     */
    private int price;
    private String code_url;
    private String out_trade_no;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getCode_url() {
        return code_url;
    }

    public void setCode_url(String code_url) {
        this.code_url = code_url;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }
}
