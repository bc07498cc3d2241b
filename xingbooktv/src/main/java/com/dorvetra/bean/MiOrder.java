/*
 * Holds a Xiaomi order with id, name, description and a numeric price; the setters store values
 * without checks.
 */
package com.dorvetra.bean;

/**
 * Xiaomi order from xiaomiPay/order; price is in fen.
 */
public class MiOrder {
    private String custOrderId;
    private String productName;
    /**
     * Unlike the string prices of the Dangbei and Huan orders, this is a long, e.g. 990 is 9.90
     * yuan.
     */
    private long price;
    private String orderDesc;

    public String getCustOrderId() {
        return custOrderId;
    }

    public void setCustOrderId(String custOrderId) {
        this.custOrderId = custOrderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }
}
