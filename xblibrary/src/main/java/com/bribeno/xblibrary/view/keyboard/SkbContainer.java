package com.bribeno.xblibrary.view.keyboard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import java.util.List;

/**
 * A soft keyboard for the D-pad, drawn from an XML keyboard (see XmlKeyboardLoader). The rows
 * share the height and the keys of a row its width. One key is selected while the keyboard has
 * focus; the host passes its key events to onSoftKeyDown, which moves the selection or commits
 * the selected key to the SoftKeyBoardListener.
 */
public class SkbContainer extends View {
    private static final float KEY_GAP = 4;
    private SoftKeyboard mSoftKeyboard;
    private SoftKey mSelectKey;
    private SoftKeyBoardListener mSoftKeyListener;
    private boolean isMoveSoftKey = false;
    private int mMoveDuration = 0;
    private boolean isSelectFront = false;
    private RectF mSelectPadding = new RectF();
    /**
     * Where the selection box is drawn; it slides to the selected key when moving is on.
     */
    private RectF mSelectRect = new RectF();
    private ValueAnimator mMoveAnimator;
    private Paint keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SkbContainer(Context context) {
        this(context, null);
    }

    public SkbContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        keyPaint.setColor(0x33FFFFFF);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        selectPaint.setColor(0x99FF9800);
    }

    /**
     * Loads the keyboard of an R.xml id; nothing is selected.
     */
    public void setSkbLayout(int xmlId) {
        mSoftKeyboard = SkbPool.getInstance().getSoftKeyboard(getContext(), xmlId);
        mSelectKey = null;
        layoutKeys();
        invalidate();
    }

    public void setOnSoftKeyBoardListener(SoftKeyBoardListener listener) {
        mSoftKeyListener = listener;
    }

    /**
     * Whether the selection box slides from key to key (over setMoveDuration ms) or jumps.
     */
    public void setMoveSoftKey(boolean isMoveSoftKey) {
        this.isMoveSoftKey = isMoveSoftKey;
    }

    public void setMoveDuration(int moveDuration) {
        mMoveDuration = moveDuration;
    }

    /**
     * Pixels the selection box reaches beyond the key on each side.
     */
    public void setSoftKeySelectPadding(RectF padding) {
        mSelectPadding.set(padding);
        invalidate();
    }

    /**
     * true draws the selection box over the keys, false under them.
     */
    public void setSelectSofkKeyFront(boolean isFront) {
        isSelectFront = isFront;
        invalidate();
    }

    public void setDefualtSelectKey(int row, int column) {
        if (mSoftKeyboard != null) {
            setKeySelected(mSoftKeyboard.getKey(row, column));
        }
    }

    public SoftKey getSelectKey() {
        return mSelectKey;
    }

    /**
     * Selects a key of this keyboard; null clears the selection.
     */
    public void setKeySelected(SoftKey softKey) {
        SoftKey oldKey = mSelectKey;
        mSelectKey = softKey;
        if (mMoveAnimator != null) {
            mMoveAnimator.cancel();
        }
        if (softKey == null) {
            mSelectRect.setEmpty();
        } else if (isMoveSoftKey && mMoveDuration > 0 && oldKey != null && !mSelectRect.isEmpty()) {
            final RectF from = new RectF(mSelectRect);
            mMoveAnimator = ValueAnimator.ofFloat(0, 1);
            mMoveAnimator.setDuration(mMoveDuration);
            mMoveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (mSelectKey == null) {
                        return;
                    }
                    float f = (float) animation.getAnimatedValue();
                    RectF to = selectBox(mSelectKey);
                    mSelectRect.set(from.left + (to.left - from.left) * f, from.top + (to.top - from.top) * f,
                            from.right + (to.right - from.right) * f, from.bottom + (to.bottom - from.bottom) * f);
                    invalidate();
                }
            });
            mMoveAnimator.start();
        } else {
            mSelectRect.set(selectBox(softKey));
        }
        invalidate();
    }

    /**
     * Handles a key while the keyboard has focus and a selected key: the arrows move the
     * selection, OK/Enter commits the selected key (delete too, with its code 67), Back is
     * reported to onBack. Returns false for a move past an edge (so RIGHT at the right edge can
     * leave the keyboard), for Back and for other keys.
     */
    public boolean onSoftKeyDown(int keyCode, KeyEvent event) {
        if (mSoftKeyboard == null || mSelectKey == null || !isFocused()) {
            return false;
        }
        int row = mSelectKey.getRow();
        int column = mSelectKey.getColumn();
        SoftKey next;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                next = mSoftKeyboard.getKey(row, column - 1);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                next = mSoftKeyboard.getKey(row, column + 1);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                next = nearestKey(row - 1);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                next = nearestKey(row + 1);
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (mSoftKeyListener != null) {
                    mSoftKeyListener.onCommitText(mSelectKey);
                }
                return true;
            case KeyEvent.KEYCODE_BACK:
                if (mSoftKeyListener != null) {
                    mSoftKeyListener.onBack(mSelectKey);
                }
                return false;
            default:
                return false;
        }
        if (next == null) {
            return false;
        }
        setKeySelected(next);
        return true;
    }

    /**
     * The key of a row nearest below or above the selected one, in proportion to the row lengths.
     */
    private SoftKey nearestKey(int row) {
        if (row < 0 || row >= mSoftKeyboard.getRowCount()) {
            return null;
        }
        int count = mSoftKeyboard.getRow(row).size();
        int fromCount = mSoftKeyboard.getRow(mSelectKey.getRow()).size();
        int column = (int) ((mSelectKey.getColumn() + 0.5f) * count / fromCount);
        return mSoftKeyboard.getKey(row, Math.min(Math.max(column, 0), count - 1));
    }

    private RectF selectBox(SoftKey softKey) {
        RectF r = softKey.getRect();
        return new RectF(r.left - mSelectPadding.left, r.top - mSelectPadding.top,
                r.right + mSelectPadding.right, r.bottom + mSelectPadding.bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutKeys();
        if (mSelectKey != null) {
            mSelectRect.set(selectBox(mSelectKey));
        }
    }

    private void layoutKeys() {
        if (mSoftKeyboard == null || mSoftKeyboard.getRowCount() == 0) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float rowHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / mSoftKeyboard.getRowCount();
        for (int r = 0; r < mSoftKeyboard.getRowCount(); r++) {
            List<SoftKey> keys = mSoftKeyboard.getRow(r);
            float keyWidth = width / keys.size();
            float top = getPaddingTop() + r * rowHeight;
            for (int c = 0; c < keys.size(); c++) {
                float left = getPaddingLeft() + c * keyWidth;
                keys.get(c).getRect().set(left + KEY_GAP, top + KEY_GAP, left + keyWidth - KEY_GAP, top + rowHeight - KEY_GAP);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSoftKeyboard == null) {
            return;
        }
        boolean drawSelect = mSelectKey != null && !mSelectRect.isEmpty();
        if (drawSelect && !isSelectFront) {
            canvas.drawRoundRect(mSelectRect, 8, 8, selectPaint);
        }
        for (int r = 0; r < mSoftKeyboard.getRowCount(); r++) {
            for (SoftKey softKey : mSoftKeyboard.getRow(r)) {
                RectF rect = softKey.getRect();
                canvas.drawRoundRect(rect, 8, 8, keyPaint);
                drawLabel(canvas, softKey);
            }
        }
        if (drawSelect && isSelectFront) {
            canvas.drawRoundRect(mSelectRect, 8, 8, selectPaint);
            drawLabel(canvas, mSelectKey);
        }
    }

    private void drawLabel(Canvas canvas, SoftKey softKey) {
        if (softKey.getKeyLabel() != null) {
            RectF rect = softKey.getRect();
            textPaint.setTextSize(Math.min(rect.width(), rect.height()) * 0.45f);
            float baseline = rect.centerY() - (textPaint.ascent() + textPaint.descent()) / 2;
            canvas.drawText(softKey.getKeyLabel(), rect.centerX(), baseline, textPaint);
        }
    }
}
