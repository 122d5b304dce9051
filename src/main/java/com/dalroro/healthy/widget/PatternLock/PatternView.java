/*
 * Draws a 3×3 grid of dots and records the order in which the finger connects them. Touch events
 * go through checkForNewHit and detectAndAddHit, which append cells to the pattern list and mark
 * drawLookup; the two always change together. onDraw renders both, plus a trailing line to the
 * finger while patternInProgress is true. The listener hears the start, each added cell, the
 * finished pattern on finger up, and clears. A finished pattern stays on screen, where the host
 * can switch it to Wrong, until the next touch down or clearPattern.
 */
package com.dalroro.healthy.widget.PatternLock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码控件
 */
public class PatternView extends View {

    private static final int SIZE = 3;

    /**
     * 九宫格中的一个点，同一行列只有一个实例
     */
    public static class Cell {
        /**
         * Every Cell is created once here, so Cell.of returns the same instance for a given row
         * and column, and cells can be compared with ==.
         */
        private static final Cell[][] CELLS = new Cell[SIZE][SIZE];

        static {
            for (int i = 0; i < SIZE; i++) {
                for (int j = 0; j < SIZE; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            if (row < 0 || row >= SIZE || column < 0 || column >= SIZE) {
                throw new IllegalArgumentException("row and column must be in range 0-" + (SIZE - 1));
            }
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
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    /**
     * 显示模式：正确（绘制中）或错误
     */
    public enum DisplayMode {
        Correct, Wrong
    }

    /**
     * onPatternCellAdded receives the view's live pattern list, which keeps changing and is
     * cleared on the next touch; onPatternDetected gets a copy the listener may keep.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private static final int COLOR_NORMAL = 0xFFCCCCCC;
    private static final int COLOR_CORRECT = 0xFF2FA7F5;
    private static final int COLOR_WRONG = 0xFFF44336;

    private OnPatternListener onPatternListener;
    /**
     * Connected cells in order; drawLookup holds the same cells as a grid, so a hit test can
     * reject an already used cell without scanning the list.
     */
    private final ArrayList<Cell> pattern = new ArrayList<Cell>(SIZE * SIZE);
    private final boolean[][] drawLookup = new boolean[SIZE][SIZE];
    private DisplayMode displayMode = DisplayMode.Correct;
    /**
     * True from the first connected cell until finger up, clear or cancel; while true, onDraw
     * extends the line to the finger.
     */
    private boolean patternInProgress = false;
    // 手指当前位置
    private float inProgressX = -1;
    private float inProgressY = -1;

    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path currentPath = new Path();
    /**
     * dotRadius is the unselected dot size, 8dp; defaultSize is the 280dp side used when the
     * parent does not fix one.
     */
    private final float dotRadius;
    private final float defaultSize;

    private float cellWidth;
    private float cellHeight;

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotRadius = dp(8);
        defaultSize = dp(280);
        cellPaint.setStrokeWidth(dp(2));
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(dp(4));
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    /**
     * 设置显示模式，错误模式下已连接的点和连线显示为红色
     */
    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    /**
     * 清除当前手势
     */
    public void clearPattern() {
        pattern.clear();
        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                drawLookup[i][j] = false;
            }
        }
        displayMode = DisplayMode.Correct;
        patternInProgress = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize gives 280dp for an unspecified spec, caps it under AT_MOST and takes the
        // given size under EXACTLY; the smaller side then wins, so 300×400 becomes 300×300.
        int width = resolveSize((int) defaultSize, widthMeasureSpec);
        int height = resolveSize((int) defaultSize, heightMeasureSpec);
        // 保持正方形
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cells split the area inside the padding into thirds; for example, 300px wide with 15px
        // padding on each side gives 90px cells.
        cellWidth = (w - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
        cellHeight = (h - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float getCenterXForColumn(int column) {
        return getPaddingLeft() + column * cellWidth + cellWidth / 2f;
    }

    private float getCenterYForRow(int row) {
        return getPaddingTop() + row * cellHeight + cellHeight / 2f;
    }

    private int getColumnHit(float x) {
        // Only the middle 60% of a cell responds. Example with 100px cells and no padding: columns
        // hit at 20-80, 120-180 and 220-280, and a touch at 90 returns -1.
        float hitSize = cellWidth * 0.6f;
        float offset = getPaddingLeft() + (cellWidth - hitSize) / 2f;
        for (int i = 0; i < SIZE; i++) {
            float hitLeft = offset + cellWidth * i;
            if (x >= hitLeft && x <= hitLeft + hitSize) {
                return i;
            }
        }
        return -1;
    }

    private int getRowHit(float y) {
        float hitSize = cellHeight * 0.6f;
        float offset = getPaddingTop() + (cellHeight - hitSize) / 2f;
        for (int i = 0; i < SIZE; i++) {
            float hitTop = offset + cellHeight * i;
            if (y >= hitTop && y <= hitTop + hitSize) {
                return i;
            }
        }
        return -1;
    }

    private Cell checkForNewHit(float x, float y) {
        int row = getRowHit(y);
        int column = getColumnHit(x);
        // Both axes must hit and the cell must be unused, so a cell appears in a pattern at most
        // once.
        if (row < 0 || column < 0 || drawLookup[row][column]) {
            return null;
        }
        return Cell.of(row, column);
    }

    /**
     * 检测手指下的点，直线跨过的中间点一并连上
     */
    private Cell detectAndAddHit(float x, float y) {
        Cell cell = checkForNewHit(x, y);
        if (cell == null) {
            return null;
        }
        // A jump over one cell also connects the cell between, unless it is already used. This
        // happens only when neither step is ±1, i.e. steps of 0 or ±2 on each axis. From (0,0) to
        // (0,2) adds (0,1), and from (0,0) to (2,2) adds (1,1); a move such as (0,0) to (1,2) adds
        // nothing.
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
                int row = last.row + Integer.signum(dRow);
                int column = last.column + Integer.signum(dColumn);
                if (!drawLookup[row][column]) {
                    addCellToPattern(Cell.of(row, column));
                }
            }
        }
        addCellToPattern(cell);
        return cell;
    }

    private void addCellToPattern(Cell cell) {
        drawLookup[cell.row][cell.column] = true;
        pattern.add(cell);
        if (onPatternListener != null) {
            onPatternListener.onPatternCellAdded(pattern);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every new touch starts from an empty pattern in Correct mode, discarding the
                // previous result, including a Wrong display.
                clearPattern();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture while drawing.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                Cell hitCell = checkForNewHit(x, y);
                if (hitCell != null) {
                    patternInProgress = true;
                    displayMode = DisplayMode.Correct;
                    if (onPatternListener != null) {
                        onPatternListener.onPatternStart();
                    }
                    addCellToPattern(hitCell);
                } else if (onPatternListener != null) {
                    onPatternListener.onPatternCleared();
                }
                inProgressX = x;
                inProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Historical points are processed first, in order, so a fast swipe that passes
                // over a cell between two events still connects it.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    handleMove(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                handleMove(x, y);
                inProgressX = x;
                inProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A touch that never reached a cell reports nothing on release. The finished
                // pattern stays drawn; only the trailing line to the finger stops.
                if (!pattern.isEmpty()) {
                    patternInProgress = false;
                    if (onPatternListener != null) {
                        onPatternListener.onPatternDetected(new ArrayList<Cell>(pattern));
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel clears only an unfinished pattern; after finger up, the shown result
                // stays.
                if (patternInProgress) {
                    clearPattern();
                    if (onPatternListener != null) {
                        onPatternListener.onPatternCleared();
                    }
                }
                return true;
        }
        return false;
    }

    private void handleMove(float x, float y) {
        // Once a pattern exists, later cells go through detectAndAddHit, so skipped middle cells
        // get filled in.
        if (!pattern.isEmpty()) {
            detectAndAddHit(x, y);
            return;
        }
        // 按下时未落在点上，滑到第一个点时开始
        Cell hitCell = checkForNewHit(x, y);
        if (hitCell != null) {
            patternInProgress = true;
            displayMode = DisplayMode.Correct;
            if (onPatternListener != null) {
                onPatternListener.onPatternStart();
            }
            addCellToPattern(hitCell);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = displayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
        // 连线
        int count = pattern.size();
        if (count > 0) {
            currentPath.rewind();
            for (int i = 0; i < count; i++) {
                Cell cell = pattern.get(i);
                float cx = getCenterXForColumn(cell.column);
                float cy = getCenterYForRow(cell.row);
                if (i == 0) {
                    currentPath.moveTo(cx, cy);
                } else {
                    currentPath.lineTo(cx, cy);
                }
            }
            if (patternInProgress) {
                currentPath.lineTo(inProgressX, inProgressY);
            }
            pathPaint.setColor(color);
            // Alpha 160 of 255 makes the line translucent; the dots drawn afterwards sit on top of
            // it.
            pathPaint.setAlpha(160);
            canvas.drawPath(currentPath, pathPaint);
        }
        // 圆点
        float ringRadius = Math.min(cellWidth, cellHeight) * 0.3f;
        for (int i = 0; i < SIZE; i++) {
            float cy = getCenterYForRow(i);
            for (int j = 0; j < SIZE; j++) {
                float cx = getCenterXForColumn(j);
                if (drawLookup[i][j]) {
                    cellPaint.setColor(color);
                    cellPaint.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(cx, cy, ringRadius, cellPaint);
                    cellPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(cx, cy, dotRadius * 1.5f, cellPaint);
                } else {
                    cellPaint.setColor(COLOR_NORMAL);
                    cellPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(cx, cy, dotRadius, cellPaint);
                }
            }
        }
    }
}
