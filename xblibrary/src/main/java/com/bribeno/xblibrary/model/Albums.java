/*
 * Response wrapper adding one Album result to the shared result code and message.
 */
package com.bribeno.xblibrary.model;

import java.io.Serializable;

public class Albums extends BaseModel implements Serializable{
    public Album result;


}
