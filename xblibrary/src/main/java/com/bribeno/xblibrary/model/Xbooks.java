/*
 * Response wrapper whose result is a list of XBook entries.
 */
package com.bribeno.xblibrary.model;

import java.io.Serializable;
import java.util.List;

public class Xbooks extends BaseModel implements Serializable{
	public List<XBook> result;


}
