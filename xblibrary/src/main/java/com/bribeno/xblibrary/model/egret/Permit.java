/*
 * Permission result: a boolean grant and a token string.
 */
package com.bribeno.xblibrary.model.egret;

public class Permit {
    public boolean permit;
    public String token;
}
