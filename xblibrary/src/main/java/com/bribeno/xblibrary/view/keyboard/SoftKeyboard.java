package com.bribeno.xblibrary.view.keyboard;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of keys, top to bottom, each left to right; rows may differ in length.
 */
public class SoftKeyboard {
    private List<List<SoftKey>> rows = new ArrayList<>();

    void addRow() {
        rows.add(new ArrayList<SoftKey>());
    }

    /**
     * Adds the key at the end of the last row.
     */
    void addKey(SoftKey softKey) {
        List<SoftKey> row = rows.get(rows.size() - 1);
        softKey.setPosition(rows.size() - 1, row.size());
        row.add(softKey);
    }

    public int getRowCount() {
        return rows.size();
    }

    public List<SoftKey> getRow(int row) {
        return rows.get(row);
    }

    /**
     * The key at row, column, or null outside the keyboard.
     */
    public SoftKey getKey(int row, int column) {
        if (row < 0 || row >= rows.size() || column < 0 || column >= rows.get(row).size()) {
            return null;
        }
        return rows.get(row).get(column);
    }
}
