/*
 * Declares no fields or methods, so it carries no state.
 */
package com.bribeno.xblibrary.view.keyboard;

public class SaveKeyEvent {
}
