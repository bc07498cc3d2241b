/*
 * Shared response base of an integer result code and a message, inherited by the wrapper models.
 */
package com.bribeno.xblibrary.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
    public int resultCode;
    public String resultMsg;
}
