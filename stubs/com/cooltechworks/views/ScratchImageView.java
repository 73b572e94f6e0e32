/*
 * Each touch marks its cell and up to eight neighbours of a 10 by 10 grid, reporting marked cells
 * over 100, so a first touch in a corner reports 0.04.
 */
package com.cooltechworks.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Stand-in for the scratch-card view library (not served): an ImageView under a grey cover of
 * GRID x GRID cells. Touches scratch away the cells near them; the listener hears the revealed
 * share after each scratch and, once, the full reveal when no cover is left.
 */
public class ScratchImageView extends ImageView {

    public interface IRevealListener {
        void onRevealed(ScratchImageView iv);

        void onRevealPercentChangedListener(ScratchImageView siv, float percent);
    }

    private static final int GRID = 10;
    private final boolean[][] scratched = new boolean[GRID][GRID];
    private final Paint coverPaint = new Paint();
    private IRevealListener revealListener;
    private int revealedCells;

    public ScratchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverPaint.setColor(Color.GRAY);
    }

    public void setRevealListener(IRevealListener listener) {
        revealListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0 || getHeight() == 0 || revealedCells == GRID * GRID) {
            return true;
        }
        int column = Math.min(GRID - 1, Math.max(0, (int) (event.getX() * GRID / getWidth())));
        int row = Math.min(GRID - 1, Math.max(0, (int) (event.getY() * GRID / getHeight())));
        int before = revealedCells;
        for (int r = Math.max(0, row - 1); r <= Math.min(GRID - 1, row + 1); r++) {
            for (int c = Math.max(0, column - 1); c <= Math.min(GRID - 1, column + 1); c++) {
                if (!scratched[r][c]) {
                    scratched[r][c] = true;
                    revealedCells++;
                }
            }
        }
        if (revealedCells != before) {
            invalidate();
            if (revealListener != null) {
                revealListener.onRevealPercentChangedListener(this, revealedCells / (float) (GRID * GRID));
                if (revealedCells == GRID * GRID) {
                    revealListener.onRevealed(this);
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / (float) GRID;
        float cellHeight = getHeight() / (float) GRID;
        for (int r = 0; r < GRID; r++) {
            for (int c = 0; c < GRID; c++) {
                if (!scratched[r][c]) {
                    canvas.drawRect(c * cellWidth, r * cellHeight, (c + 1) * cellWidth, (r + 1) * cellHeight, coverPaint);
                }
            }
        }
    }
}
