/*
 * Lays out a fixed grid of rowCount × columnCount focusable cells, which are built once when an
 * ItemGenerator is attached. With itemType 0 it builds its own text cells whose text comes from
 * getItemText; with any other value the generator supplies each cell through a GridViewHolder.
 * Each cell stores its row-major index as its tag, and clicks and focus changes are passed back to
 * the generator with that index. Text cells also observe a shared Observable, so notifyButton with
 * a matching string focuses and clicks that cell. The focused child is drawn last so it paints
 * over its neighbours.
 */
package com.renrofen.cboxtv.plugin.search.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.view.TypeFaceTextView;

import java.util.Observable;
import java.util.Observer;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class ButtonGridLayout extends ViewGroup implements View.OnClickListener {

    /**
     * Horizontal gap in pixels between columns; when includeEdge is set it is also used as the
     * left and right margin.
     */
    private int hGap;
    /**
     * Vertical gap in pixels between rows; when includeEdge is set it is also used as the top and
     * bottom margin.
     */
    private int vGap;
    private int normalColor;
    private int focusColor;
    private int itemTextColor;
    private int focusTextColor;
    private int rowCount;
    private int columnCount;
    private int itemWidth, itemHeight;
    private int itemTextSize;
    /**
     * 0 selects the built-in text cells; any other value makes each cell come from
     * ItemGenerator.onCreateHolder.
     */
    private int itemType;
    /**
     * When true the gaps are also applied around the outer edge of the grid, not only between
     * cells.
     */
    private boolean includeEdge = true;
    /**
     * Broadcasts notifyButton strings to every text cell; it is set to null by destroy.
     */
    private ButtonGridObservable mObserverable;
    private ItemGenerator mItemGenerator;
    /**
     * Makes generateViews run at most once, so a later addItemGenerator call swaps the callbacks
     * but does not rebuild the cells.
     */
    private boolean buildComplete = false;

    /**
     * The cell whose index equals the generator's getDefaultPosition, or null if no cell matched.
     */
    private View defaultFocusView = null;

    public ButtonGridLayout(Context context) {
        this(context, null);
    }


    /**
     * Creates the cells in row-major order and tags each with its index, which onClick later reads
     * back as the position.
     */
    private void generateViews() {
        if (buildComplete) {
            return;
        }
        buildComplete = true;
        // Example: 3 rows and 4 columns give 12 cells with indexes 0 to 11, where index 5 is row
        // 1, column 1.
        int size = rowCount * columnCount;
        LayoutParams layoutParams;
        for (int i = 0; i < size; i++) {

            if (itemType == 0) {
                // The anonymous subclass overrides onFocusChanged so that the generator hears
                // about focus changes of text cells.
                ObserverFrameLayout frameLayout = new ObserverFrameLayout(getContext()) {
                    @Override
                    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
                        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
                        if (mItemGenerator != null) {
                            mItemGenerator.onItemFocusChange(this, gainFocus);
                        }
                    }
                };
                // Registering the cell lets notifyButton reach it through update.
                mObserverable.addObserver(frameLayout);

                frameLayout.setBackgroundResource(R.drawable.search_item_focus_background_selector);
                frameLayout.setFocusable(true);
                frameLayout.setClickable(true);
                // Turning off clipping lets the cell's content draw outside its own bounds.
                frameLayout.setClipChildren(false);
                frameLayout.setClipToPadding(false);
                // WRAP_CONTENT makes the cell take the itemWidth × itemHeight size of the text
                // view it holds.
                layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                frameLayout.setLayoutParams(layoutParams);
                frameLayout.setOnClickListener(this);

                TextView textView = new TypeFaceTextView(getContext(), 1);
                LayoutParams layoutParams1 = new LayoutParams(itemWidth, itemHeight);
                // The focused entry must come first: the empty state set matches every state, and
                // the first matching entry wins.
                int[][] state = new int[][]{new int[]{android.R.attr.state_focused}, new int[]{}};
                int[] color = new int[]{focusTextColor, itemTextColor};
                ColorStateList colorStateList = new ColorStateList(state, color);
                textView.setTextColor(colorStateList);
                textView.setGravity(Gravity.CENTER);
                // The frame, not the text view, takes focus, so the text copies the frame's
                // focused state to switch colour.
                textView.setDuplicateParentStateEnabled(true);
                if (mItemGenerator != null) {
                    if (!isInEditMode()) {
                        String text = mItemGenerator.getItemText(i);
                        // The same text is kept on the frame so that update can match notifyButton
                        // strings against it.
                        frameLayout.setText(text);
                        textView.setText(text);
                    } else {
                        // In the layout preview a placeholder is shown instead of calling the
                        // generator.
                        textView.setText("X");
                    }
                }
                // itemTextSize is already in pixels from getDimensionPixelSize, so the pixel unit
                // keeps it from being scaled again.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
                textView.setLayoutParams(layoutParams1);
                textView.setTag("textView");
                frameLayout.addView(textView, layoutParams1);
                frameLayout.setTag(i);

                if (mItemGenerator != null && i == mItemGenerator.getDefaultPosition()) {
                    defaultFocusView = frameLayout;
                }
                addView(frameLayout, layoutParams);

            } else {
                // In holder mode nothing is added for an index when there is no generator.
                if (mItemGenerator != null) {
                    layoutParams = new LayoutParams(itemWidth, itemHeight);
                    GridViewHolder viewHolder = mItemGenerator.onCreateHolder(i, this);
                    View view = viewHolder.itemView;
                    // Holder views are not subclassed here, so focus is reported to the generator
                    // through a listener.
                    view.setOnFocusChangeListener(new OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (mItemGenerator != null) {
                                mItemGenerator.onItemFocusChange(v, hasFocus);
                            }
                        }
                    });
                    view.setOnClickListener(this);
                    // The holder is stored under its own key and the index under the plain tag;
                    // onClick needs both.
                    view.setTag(R.id.custom_viewHolder_id, viewHolder);
                    view.setTag(i);
                    view.setLayoutParams(layoutParams);
                    if (i == mItemGenerator.getDefaultPosition()) {
                        defaultFocusView = view;
                    }
                    addView(view, i, layoutParams);
                }
            }
        }
    }

    public ButtonGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs);
    }

    /**
     * Reads the styled attributes. Defaults are 100 px for the item size, 12 px for the text size,
     * white for both text colours, and 0 for the gaps and the row and column counts.
     */
    private void initialized(Context context, AttributeSet attributeSet) {
        // This must be enabled for getChildDrawingOrder to be used at all.
        setChildrenDrawingOrderEnabled(true);
        setClipChildren(true);
        setClipToPadding(true);
        mObserverable = new ButtonGridObservable();
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ButtonGridLayout);
        if (null != typedArray) {
            hGap = typedArray.getDimensionPixelSize(R.styleable.ButtonGridLayout_horizontalGap, 0);
            itemType = typedArray.getInteger(R.styleable.ButtonGridLayout_itemType, 0);
            vGap = typedArray.getDimensionPixelSize(R.styleable.ButtonGridLayout_verticalGap, 0);
            normalColor = typedArray.getColor(R.styleable.ButtonGridLayout_itemNormalColor, 0);
            focusColor = typedArray.getColor(R.styleable.ButtonGridLayout_itemFocusColor, 0);
            itemTextColor = typedArray.getColor(R.styleable.ButtonGridLayout_itemTextColor, Color.WHITE);
            focusTextColor = typedArray.getColor(R.styleable.ButtonGridLayout_focusTextColor, Color.WHITE);
            rowCount = typedArray.getInteger(R.styleable.ButtonGridLayout_rowCount, 0);
            columnCount = typedArray.getInteger(R.styleable.ButtonGridLayout_columnCount, 0);
            itemWidth = typedArray.getDimensionPixelSize(R.styleable.ButtonGridLayout_itemWidth, 100);
            itemHeight = typedArray.getDimensionPixelSize(R.styleable.ButtonGridLayout_itemHeight, 100);
            itemTextSize = typedArray.getDimensionPixelSize(R.styleable.ButtonGridLayout_itemTextSize, 12);
            includeEdge = typedArray.getBoolean(R.styleable.ButtonGridLayout_includeEdge, true);
            typedArray.recycle();
        }
    }

    /**
     * Only the first call builds cells; later calls only change which generator gets the
     * callbacks.
     */
    public void addItemGenerator(ItemGenerator itemGenerator) {
        mItemGenerator = itemGenerator;
        generateViews();
    }

    /**
     * Detaches every observing cell, then removes all child views.
     */
    public void destroy() {
        if (mObserverable != null) {
            mObserverable.deleteObservers();
            mObserverable = null;
        }
        removeAllViews();
    }

    /**
     * Swaps the focused child with the last drawing slot so that it is drawn on top. Example: with
     * 5 children and child 1 focused, slot 4 draws child 1 and slot 1 draws child 4. If nothing is
     * focused, or the last child is focused, the order is unchanged.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {

        View focusedChild = getFocusedChild();
        if (focusedChild == null) {
            return super.getChildDrawingOrder(childCount, i);
        }

        int curIndex = indexOfChild(focusedChild);
        int edgeIndex = childCount - 1;
        if (curIndex < edgeIndex) {
            if (i == edgeIndex) {
                return curIndex;
            } else if (curIndex == i) {
                return edgeIndex;
            }
            return i;
        }
        return i;
    }

    public View getDefaultFocusView() {
        return defaultFocusView;
    }

    /**
     * Tells whether any focusable view lies in the given direction inside this grid from the view
     * that currently has focus.
     */
    public boolean hasNextFocus(int direction) {
        return FocusFinder.getInstance().findNextFocus(this, findFocus(), direction) != null;
    }

    /**
     * Every text cell whose stored text equals the string requests focus and performs a click.
     */
    public void notifyButton(String object) {
        mObserverable.notifyButton(object);
    }

    @Override
    public void onClick(View v) {
        // The click handling is wrapped between the instrumentation agent's enter and exit calls.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (mItemGenerator != null) {
            Object object = v.getTag(R.id.custom_viewHolder_id);
            GridViewHolder viewHolder = null;
            // Only generator-built cells carry a holder, so for text cells the generator receives
            // a null holder.
            if (object instanceof GridViewHolder) {
                viewHolder = (GridViewHolder) object;
            }
            mItemGenerator.onItemClick((int) v.getTag(), viewHolder, v);
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * Places the children row by row and ignores padding and the given bounds. Example with
     * includeEdge, hGap 10, vGap 8, cells 100×50 and 3 columns: cells go at x 10, 120 and 230, and
     * the next row starts at y 8+50+8 = 66. Each step uses the current child's measured size, so
     * the positions assume that all cells are the same size.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int totalChild = getChildCount();
        View view;
        int left = includeEdge ? hGap : 0;
        int top = includeEdge ? vGap : 0;
        int row;
        for (int i = 0; i < totalChild; i++) {
            view = this.getChildAt(i);
            int col = i % columnCount;
            double row2 = (i / (double) columnCount);
            row = (int) Math.floor(row2);
            if (col == 0) {
                // 左边缩进 hGap
                left = includeEdge ? hGap : 0;
                if (row > 0) {
                    // 计算上边位置
                    top = top + view.getMeasuredHeight() + vGap;
                }
            } else {
                left = left + view.getMeasuredWidth() + hGap;
            }
            view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
        }
    }

    /**
     * Computes the size from the children alone and ignores the spec limits. The same 2×3 example
     * gives a width of 10+3×(100+10) = 340 and a height of 8+2×(50+8) = 124. Without includeEdge
     * the result is 320 × 108, because the outer margins and the gap after the last row are
     * dropped.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = includeEdge ? hGap : 0;
        int top = includeEdge ? vGap : 0;
        int right = includeEdge ? hGap : 0;

        int totalChild = getChildCount();
        View view;
        int row;
        for (int i = 0; i < totalChild; i++) {
            view = this.getChildAt(i);
            this.measureChild(view, widthMeasureSpec, heightMeasureSpec);

            int col = i % columnCount;
            double row2 = (i / (double) columnCount);
            row = (int) Math.floor(row2);

            right += (hGap + view.getMeasuredWidth());
            // 换行时, 为 ture
            if (col == 0 && row >= 0) {
                // row becomes 1-based here, so row == rowCount marks the last row, whose trailing
                // gap is dropped when there is no edge.
                ++row;
                boolean isRowEnd = (row == rowCount);
                int top2 = vGap;
                if (isRowEnd && !includeEdge) {
                    top2 = 0;
                }
                top += top2 + view.getMeasuredHeight();
                right = includeEdge ? hGap : 0;
            }
            // The width is taken only when a row's last column is reached, so a partly filled last
            // row never widens the grid.
            if (col == columnCount - 1) {
                right += (view.getMeasuredWidth() + (includeEdge ? hGap : 0));
                if (right > width) {
                    width = right;
                }
            }
        }
        setMeasuredDimension(width, top);
    }

    /**
     * Does nothing if getDefaultPosition matched no cell.
     */
    public void requestDefaultFocus() {
        if (defaultFocusView != null) {
            defaultFocusView.requestFocus();
        }
    }

    /**
     * Focuses the cell and also clicks it, so the generator's onItemClick fires. An out-of-range
     * index gives a null child, and nothing happens.
     */
    public void requestIndexFocus(int index) {
        View view = getChildAt(index);
        if (view != null) {
            view.requestFocus();
            view.performClick();
        }
    }

    /**
     * getItemText is used only for text cells and onCreateHolder only for holder cells. Positions
     * are the row-major cell indexes.
     */
    public interface ItemGenerator<T extends GridViewHolder> {

        String getItemText(int position);

        T onCreateHolder(int position, ViewGroup parent);

        void onItemClick(int position, @Nullable T holder, @Nullable View view);

        void onItemFocusChange(@NonNull View v, @NonNull Boolean hasFocus);

        int getDefaultPosition();
    }

    private static class ButtonGridObservable extends Observable {

        public void notifyButton(String str) {
            // java.util.Observable notifies observers only while its changed flag is set, so
            // setChanged must come before every notifyObservers call.
            setChanged();
            notifyObservers(str);
        }

    }

    private static class ObserverFrameLayout extends FrameLayout implements Observer {

        /**
         * Starts empty, so until setText is called the cell matches only an empty notify string.
         */
        private String mText = "";

        public ObserverFrameLayout(@NonNull Context context) {
            this(context, null);
        }

        public ObserverFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public ObserverFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public void setText(String text) {
            mText = text;
        }

        @Override
        public void update(Observable o, Object arg) {
            // Matching uses exact string equality; several cells with the same text would all
            // focus and click in turn.
            if (arg instanceof String && TextUtils.equals((CharSequence) arg, mText)) {
                requestFocus();
                performClick();
            }
        }
    }

    /**
     * Wraps the view the generator creates for one cell; the grid adds itemView as the child.
     */
    public static class GridViewHolder {

        public View itemView = null;

        public GridViewHolder(View view) {
            itemView = view;
        }

    }
}
