/*
 * Carries a Huan TV order as eight string fields; each has a plain getter and setter with no
 * check, so any field stays null until it is set.
 */
package com.dorvetra.bean;

/**
 * Huan TV order from huanPay/order; its fields go to HWangPayActivity as extras of the same
 * names.
 */
public class HWOrder {
    private String appPayKey;
    private String appSerialNo;
    private String orderType;
    private String signType;
    /**
     * Count and price are strings too, so they must be parsed before they are compared or added,
     * e.g. "1" and "1990".
     */
    private String productCount;
    private String productName;
    private String productPrice;
    private String validateType;

    public String getAppPayKey() {
        return appPayKey;
    }

    public void setAppPayKey(String appPayKey) {
        this.appPayKey = appPayKey;
    }

    public String getAppSerialNo() {
        return appSerialNo;
    }

    public void setAppSerialNo(String appSerialNo) {
        this.appSerialNo = appSerialNo;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getProductCount() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getValidateType() {
        return validateType;
    }

    public void setValidateType(String validateType) {
        this.validateType = validateType;
    }
}
