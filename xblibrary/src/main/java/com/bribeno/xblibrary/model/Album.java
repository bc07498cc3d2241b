/*
 * Serializable holder pairing a list of books with one background picture string.
 */
package com.bribeno.xblibrary.model;

import java.io.Serializable;
import java.util.List;

public class Album implements Serializable {
    public List<XBook> contents;
    public String backgroundPicture;
}
