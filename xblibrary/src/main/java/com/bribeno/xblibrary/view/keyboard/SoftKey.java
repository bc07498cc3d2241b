package com.bribeno.xblibrary.view.keyboard;

import android.graphics.RectF;

/**
 * One key of a SoftKeyboard: its label, its Android key code (KeyEvent.KEYCODE_DEL for delete),
 * its place in the keyboard and the bounds SkbContainer lays it out at.
 */
public class SoftKey {
    private String keyLabel;
    private int keyCode;
    private int row;
    private int column;
    private RectF rect = new RectF();

    public String getKeyLabel() {
        return keyLabel;
    }

    public void setKeyLabel(String keyLabel) {
        this.keyLabel = keyLabel;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    void setPosition(int row, int column) {
        this.row = row;
        this.column = column;
    }

    /**
     * Bounds in the container's pixels; empty until it is laid out.
     */
    public RectF getRect() {
        return rect;
    }
}
