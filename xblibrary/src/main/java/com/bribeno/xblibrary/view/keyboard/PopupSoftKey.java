/*
 * Subclass of SoftKey that adds no members of its own.
 */
package com.bribeno.xblibrary.view.keyboard;

public class PopupSoftKey extends SoftKey {
}
