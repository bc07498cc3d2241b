/*
 * Response wrapper whose result is one Search.
 */
package com.bribeno.xblibrary.model;

public class Searchs extends BaseModel {
    public Search result;
}
