/*
 * Intercepts left and right D-pad keys on the list. After the normal dispatch it looks for the
 * next focusable view beside the focused card and moves focus there, or scrolls by one child's
 * width when there is none. Presses closer together than timeInterval are swallowed. A right press
 * with nothing further right jumps back to item 0 and refocuses the list shortly after, with a
 * longer throttle in between.
 */
package com.bribeno.xingbooktv.custom;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView for D-pad navigation that limits left/right moves to one per timeInterval ms.
 */
public class XRecyclerView extends RecyclerView {
    /**
     * Throttle window in ms, raised to 900 while wrapping to the start.
     */
    private long timeInterval = 300;
    /**
     * Elapsed-realtime of the last handled press, shared by every direction, so any handled press
     * starts the throttle window for the next.
     */
    private long lastClickTime = 0;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isExecuted = false;
        // Only horizontal keys get the custom handling below.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            // The base RecyclerView handles the key first; its result is what the method returns
            // when no focused card is found.
            isExecuted = super.dispatchKeyEvent(event);
            // The next card is sought from the focused card itself, not from the row holding it,
            // so that focus moves between the cards of one row (the home header's three cards).
            View focusView = getFocusedChild() != null ? findFocus() : null;
            // Nothing focused inside the list: only the base result is returned.
            if (focusView != null) {
                int distanceY = 0;
                int distanceX = 0 ;
                // Scroll step is the size of the first child, or 0 when the list is empty.
                if (getChildCount() > 0) {
                    View firstView = getChildAt(0);
                    distanceY = firstView.getHeight();
                    distanceX = firstView.getWidth();
                }
                // 如果时处于PressUp状况时这里就返回.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Each press acts once, on key-down; the matching key-up is consumed without
                    // moving anything.
                    return true;
                }

                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        long timeUP = SystemClock.elapsedRealtime();

                        if (timeUP - lastClickTime < timeInterval) {
                            return true;
                        }
                        lastClickTime = SystemClock.elapsedRealtime();
                        View upView = FocusFinder.getInstance().findNextFocus(this,
                                focusView, View.FOCUS_UP);

                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            return true;
                        }
                        if (upView != null) {
                            upView.requestFocus();
                            isExecuted = true;
                        } else {
                            smoothScrollBy(0, -distanceY);
                            isExecuted = false;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        long timeDown = SystemClock.elapsedRealtime();

                        if (timeDown - lastClickTime < timeInterval) {
                            return true;
                        }
                        lastClickTime = SystemClock.elapsedRealtime();
                        View downView = FocusFinder.getInstance().findNextFocus(this,
                                focusView, View.FOCUS_DOWN);
                        if (downView != null) {
                            downView.requestFocus();
                            smoothScrollBy(0, distanceY - 100);
                            isExecuted = true;
                        } else {
                            smoothScrollBy(0, distanceY);
                            isExecuted = true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        long timeLeft = SystemClock.elapsedRealtime();
                        // Throttle example with timeInterval 300: a press at 1000 ms is handled.
                        // Another at 1200 ms gives 200 < 300 and is swallowed with true. One at
                        // 1300 ms gives 300, not below the window, and is handled.
                        if (timeLeft - lastClickTime < timeInterval) {
                            return true;
                        }
                        lastClickTime = SystemClock.elapsedRealtime();
                        View leftView = FocusFinder.getInstance().findNextFocus(this,
                                focusView, View.FOCUS_LEFT);
                        // A card to the left takes focus; at the left edge the list instead
                        // scrolls back by one child's width.
                        if (leftView != null) {
                            leftView.requestFocus();
                            isExecuted = true;
                        } else {
                            smoothScrollBy(-distanceX, 0);
                            isExecuted = true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        long timeRight = SystemClock.elapsedRealtime();
                        if (timeRight - lastClickTime < timeInterval) {
                            return true;
                        }
                        lastClickTime = SystemClock.elapsedRealtime();
                        View rightView = FocusFinder.getInstance().findNextFocus(this,
                                focusView, View.FOCUS_RIGHT);
                        // When nothing lies further right, the list scrolls back to item 0. About
                        // 200 ms later focus returns to the list and the throttle is restored.
                        if (rightView != null) {
                            rightView.requestFocus();
                            isExecuted = true;
                        } else {
                            // Raising the window to 900 ms swallows further left or right presses
                            // while the jump and the delayed refocus run.
                            timeInterval = 900;
                            scrollToPosition(0);
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Focus is asked for on the list itself, not on a particular
                                    // card.
                                    requestFocus();
                                    timeInterval = 300;
                                }
                            },200);
                            isExecuted = true;
                        }
                        break;
                    default:
                        break;
                }

            }
        } else {
            // Every other key, including up and down, goes straight to the base class.
            isExecuted = super.dispatchKeyEvent(event);
        }
        return isExecuted;
    }

}
