/*
 * Draws a 3x3 dot grid and records a drag across it. Touch events add each newly hit cell to
 * cells, and onDraw connects them in order. Lifting the finger turns the list into characters for
 * the listener. The cells stay drawn after a report until clear() is called.
 */
package com.jalrilio.zipper.lock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots to drag over. When the finger lifts, the listener gets the cells touched, in
 * order, as the characters '1' to '9' (row by row).
 */
public class PatternView extends View {
    public interface OnPatternListener {
        void onPatternDetected(char[] pattern);
    }

    private final List<Integer> cells = new ArrayList<Integer>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(0xFF9E9E9E);
        selectedPaint.setColor(0xFF1E88E5);
        selectedPaint.setStrokeWidth(8);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void clear() {
        cells.clear();
        invalidate();
    }

    private float centerX(int cell) {
        // Column cell % 3 is centred at (2c+1)/6 of the width. For a view 600 pixels wide, the
        // columns sit at 100, 300 and 500.
        return getWidth() * (cell % 3 * 2 + 1) / 6f;
    }

    private float centerY(int cell) {
        // The row is cell / 3, with the same spacing: cell 7 is row 2, centred at 5/6 of the
        // height.
        return getHeight() * (cell / 3 * 2 + 1) / 6f;
    }

    // The cell whose dot is under (x, y), or -1 between dots, so that a drag can pass diagonally.
    private int cellAt(float x, float y) {
        // The hit radius is a ninth of the shorter side. Example on 600x600: (300, 300) is cell 4.
        // (200, 200) also falls in cell 4's square, but it lies 141 pixels from the centre, past
        // the 66.7 radius, so the result is -1.
        int col = (int) (x * 3 / getWidth());
        int row = (int) (y * 3 / getHeight());
        if (col < 0 || col > 2 || row < 0 || row > 2) return -1;
        int cell = row * 3 + col;
        float dx = x - centerX(cell), dy = y - centerY(cell);
        float radius = Math.min(getWidth(), getHeight()) / 9f;
        return dx * dx + dy * dy <= radius * radius ? cell : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new drag starts empty and falls through, so the down point itself can hit a
                // cell.
                cells.clear();
            case MotionEvent.ACTION_MOVE:
                int cell = cellAt(event.getX(), event.getY());
                // Each cell is taken once; crossing it again adds nothing.
                if (cell >= 0 && !cells.contains(cell)) {
                    cells.add(cell);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A drag that hit no cell is not reported.
                if (!cells.isEmpty() && listener != null) {
                    char[] pattern = new char[cells.size()];
                    for (int i = 0; i < pattern.length; i++) {
                        // Cell 0 becomes '1' and cell 8 becomes '9'. For example, top-left,
                        // middle-left, bottom-left, bottom-centre gives "1478".
                        pattern[i] = (char) ('1' + cells.get(i));
                    }
                    listener.onPatternDetected(pattern);
                }
                break;
        }
        // Returning true keeps the move and up events coming after the down.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dots are drawn at a 24th of the shorter side, e.g. 25 pixels on 600x600, well inside the
        // hit radius.
        float radius = Math.min(getWidth(), getHeight()) / 24f;
        for (int i = 1; i < cells.size(); i++) {
            canvas.drawLine(centerX(cells.get(i - 1)), centerY(cells.get(i - 1)),
                    centerX(cells.get(i)), centerY(cells.get(i)), selectedPaint);
        }
        // Dots are drawn after the lines, so they are painted on top.
        for (int cell = 0; cell < 9; cell++) {
            canvas.drawCircle(centerX(cell), centerY(cell), radius, cells.contains(cell) ? selectedPaint : dotPaint);
        }
    }
}
