/*
 * Serializable search hint holding a display name and a spelling alias.
 */
package com.bribeno.xblibrary.model;

import java.io.Serializable;

public class HotWord implements Serializable {
	public String name;
	public String spellAliase;
}
