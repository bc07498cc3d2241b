package com.bribeno.xblibrary.view.keyboard;

/**
 * This interface defines necessary methods which are used to handle user's input.
 */
public interface SoftKeyBoardListener {
    /**
     * Callback method when you need to commit the text.
     *
     * @param sKey The SoftKey object that contains the text to be committed.
     */
    void onCommitText(SoftKey sKey);

    /**
     * Callback method when you need to delete the words.
     *
     * @param sKey The SoftKey object contains the delete operation.
     */
    void onDelete(SoftKey sKey);

    /**
     * Callback method for the back operation.
     *
     * @param sKey The SoftKey object that triggered it.
     */
    void onBack(SoftKey sKey);
}
