/*
 * Draws a 3×3 grid of circles and turns one touch gesture into an ordered list of shared Cell
 * instances, firing listener callbacks as the gesture starts, grows, ends or is cancelled.
 * onTouchEvent feeds finger positions to addCellAt, which hit-tests them against the grid and
 * appends cells. onDraw then paints the rings, the chosen dots, the segments between them and,
 * while the finger is down, a line to the finger. Callers show a result with setPattern or
 * setDisplayMode, and can convert a pattern to a digit string and back with patternToString and
 * stringToPattern.
 */
package com.brivotia.finance.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivotia.finance.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 3×3的手势密码输入：按下后依次经过的点连成手势，抬起时回调onPatternDetected
 */
public class LockPatternView extends View {

    /**
     * 手势中的一个点，每个位置只有一个实例
     */
    public static final class Cell {
        /**
         * Every position is built once here and Cell does not override equals. pattern.contains
         * therefore compares by identity and relies on every cell coming from of().
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Row and column must each be 0 to 2; any other value throws
         * ArrayIndexOutOfBoundsException.
         */
        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",column=" + column + ")";
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    /**
     * Listeners receive copies of the pattern list, so they can keep them while the view goes on
     * changing its own list.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private final List<Cell> pattern = new ArrayList<>();
    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    /**
     * True only between ACTION_DOWN and ACTION_UP or a cancel; onDraw uses it to decide whether to
     * draw the line to the finger.
     */
    private boolean inProgress = false;
    /**
     * Last touch position, kept for drawing that trailing line.
     */
    private float touchX;
    private float touchY;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths are given in dp and converted with the screen density: 2 dp for the rings
        // and 4 dp for the path.
        float density = getResources().getDisplayMetrics().density;
        cellPaint.setStyle(Paint.Style.STROKE);
        cellPaint.setStrokeWidth(2 * density);
        cellPaint.setColor(Color.LTGRAY);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(4 * density);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 手势的文字形式：每个点一个字符，'0'加上行×3+列
     */
    public static String patternToString(List<Cell> cells) {
        StringBuilder builder = new StringBuilder();
        for (Cell cell : cells) {
            // Example: row 1, column 2 gives '0' + 5 = '5', so the diagonal from top-left to
            // bottom-right becomes "048".
            builder.append((char) ('0' + cell.row * 3 + cell.column));
        }
        return builder.toString();
    }

    public static List<Cell> stringToPattern(String text) {
        List<Cell> cells = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            // Reverses patternToString: '5' gives index 5, so row 5/3 = 1 and column 5%3 = 2. Only
            // '0' to '8' are valid, because anything else makes Cell.of throw; an empty string
            // gives an empty list.
            int index = text.charAt(i) - '0';
            cells.add(Cell.of(index / 3, index % 3));
        }
        return cells;
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void setPattern(DisplayMode mode, List<Cell> cells) {
        pattern.clear();
        // The cells are copied into the view's own list, so later changes to the caller's list do
        // not appear on screen.
        pattern.addAll(cells);
        setDisplayMode(mode);
    }

    public void clearPattern() {
        // Also resets the mode to Correct and ends any gesture in progress; no listener is called
        // here.
        pattern.clear();
        displayMode = DisplayMode.Correct;
        inProgress = false;
        invalidate();
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        // Only blocks touch handling; the current pattern stays on screen.
        inputEnabled = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Forces a square of the smaller side, so the grid cells are square and the circles sit
        // evenly on them.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        // Cell size comes from the width alone, relying on the square set by onMeasure; only left
        // and right padding are subtracted.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float centerX(int column) {
        // Example: a width of 300 with no padding gives a cell size of 100 and centers at 50, 150
        // and 250.
        return getPaddingLeft() + (column + 0.5f) * cellSize();
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellSize();
    }

    private Cell cellAt(float x, float y) {
        // A touch counts as a hit within 0.35 of a cell size from a center (35 px for a 100 px
        // cell), slightly wider than the 0.3 drawn ring; touches between circles return null.
        float radius = cellSize() * 0.35f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                if (Math.hypot(x - centerX(column), y - centerY(row)) <= radius) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    /**
     * 加入手指经过的点；与上一个点隔着一个未选中的点时，中间的点也加入
     */
    private void addCellAt(float x, float y) {
        Cell cell = cellAt(x, y);
        // Misses and cells already chosen are ignored, so each cell appears at most once.
        if (cell == null || pattern.contains(cell)) {
            return;
        }
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int rowSum = last.row + cell.row;
            int columnSum = last.column + cell.column;
            // A middle cell exists only when both the row sum and the column sum are even. (0,0)
            // to (2,2) adds (1,1), and (0,0) to (0,2) adds (0,1). (0,0) to (1,2) has an odd row
            // sum and adds nothing.
            if (rowSum % 2 == 0 && columnSum % 2 == 0) {
                Cell middle = Cell.of(rowSum / 2, columnSum / 2);
                if (!pattern.contains(middle)) {
                    pattern.add(middle);
                }
            }
        }
        pattern.add(cell);
        if (listener != null) {
            // There is one callback per call even when a middle cell was also added; the copy
            // holds both cells.
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while input is disabled lets the touch pass to other views and leaves
        // the current pattern unchanged.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture drops the old pattern and any Wrong state, and onPatternCleared is
                // sent before onPatternStart.
                pattern.clear();
                displayMode = DisplayMode.Correct;
                if (listener != null) {
                    listener.onPatternCleared();
                }
                inProgress = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                // The down point itself can already select a cell.
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                inProgress = false;
                // A tap that hit no cell ends without onPatternDetected.
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is wiped and reported as cleared, not as detected.
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                break;
            default:
                break;
        }
        // Redraws after every handled event so the trailing line follows the finger.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Wrong paints the chosen dots and the path red, while Correct uses the app_main_color
        // resource; both paints are recoloured on every draw.
        int color = displayMode == DisplayMode.Wrong ? Color.RED : getResources().getColor(R.color.app_main_color);
        selectedPaint.setColor(color);
        pathPaint.setColor(color);
        float radius = cellSize() * 0.3f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                canvas.drawCircle(centerX(column), centerY(row), radius, cellPaint);
            }
        }
        for (int i = 0; i < pattern.size(); i++) {
            Cell cell = pattern.get(i);
            // Chosen dots are 0.4 of the ring radius (12 px in a 100 px cell), and each segment
            // joins a cell to the one before it.
            canvas.drawCircle(centerX(cell.column), centerY(cell.row), radius * 0.4f, selectedPaint);
            if (i > 0) {
                Cell previous = pattern.get(i - 1);
                canvas.drawLine(centerX(previous.column), centerY(previous.row), centerX(cell.column), centerY(cell.row), pathPaint);
            }
        }
        // While the finger is down, a line runs from the last chosen cell to the current touch
        // point.
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, pathPaint);
        }
    }
}
