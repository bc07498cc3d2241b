/*
 * Holds one user-action log event as plain string fields plus a millisecond timestamp. Chained
 * setters fill it in: each stores a value and returns the same instance, so a whole event can be
 * built in one expression and handed on, as WxPayDialog does when it logs a payment result. Fields
 * left unset stay null, except operateTime.
 */
package com.dorvetra.rxhttp.user.useraction.bean;

import com.dorvetra.rxhttp.utils.StringUtil;

public class AliLogBean {
    private String type;
    private String source;
    private String sourceId;
    private String current;
    private String currentId;
    private String resultCode;
    private String resultMsg;
    private String others;
    private String cost;
    /**
     * Read from the wall clock when the bean is constructed, not when it is sent, so a bean built
     * early keeps its creation time unless setOperateTime replaces it.
     */
    private long operateTime = System.currentTimeMillis();

    private String suberId;

    public String getSuberId() {
        return suberId;
    }

    public AliLogBean setSuberId(String suberId) {
        this.suberId = suberId;
        return this;
    }

    public AliLogBean setType(String type) {
        this.type = type;
        return this;
    }

    public AliLogBean setSource(String source) {
        this.source = source;
        return this;
    }

    public AliLogBean setSourceId(String sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    public AliLogBean setCurrent(String current) {
        this.current = current;
        return this;
    }

    public AliLogBean setCurrentId(String currentId) {
        this.currentId = currentId;
        return this;
    }

    public AliLogBean setResultCode(String resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public AliLogBean setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
        return this;
    }

    public AliLogBean setOthers(String others) {
        // When StringUtil.isNullOrEmpty reports true, the field becomes the empty string rather
        // than keeping the argument. Any other value is kept as given, for example "Title:123"
        // from the payment dialog's title and trade number.
        if (StringUtil.isNullOrEmpty(others)) {
            this.others = "";
        }else {
            this.others = others;
        }
        return this;
    }

    public AliLogBean setCost(String cost) {
        this.cost = cost;
        return this;
    }

    public AliLogBean setOperateTime(long operateTime) {
        this.operateTime = operateTime;
        return this;
    }

    public String getType() {
        return type;
    }

    public String getSource() {
        return source;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getCurrent() {
        return current;
    }

    public String getCurrentId() {
        return currentId;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getOthers() {
        return others;
    }

    public String getCost() {
        return cost;
    }

    public long getOperateTime() {
        return operateTime;
    }
}
