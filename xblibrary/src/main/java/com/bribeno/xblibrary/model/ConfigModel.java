/*
 * Appearance settings, all strings: background pictures, category and focus colors, and icons.
 */
package com.bribeno.xblibrary.model;

public class ConfigModel {
	public String backgroundPicture;
	public String navigationBackgroundPicture;
	public String categoryColor;
	public String fouceColor;
	public String categoryIcon;
	public String navigationIcon;
}
