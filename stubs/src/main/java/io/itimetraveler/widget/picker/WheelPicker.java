// Stand-in for the io.itimetraveler WheelPicker library, written from the app's calls.
package io.itimetraveler.widget.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import io.itimetraveler.widget.adapter.PickerAdapter;

/**
 * Side-by-side wheel columns filled by a PickerAdapter. Each column shows five rows with the
 * selected one in the middle; dragging, flinging or tapping a row selects it.
 */
public class WheelPicker extends LinearLayout {

    public interface OnItemSelectedListener {
        /** position holds the selected row of every column. */
        void onItemSelected(WheelPicker parentView, int[] position);
    }

    private static final int VISIBLE_ROWS = 5;

    protected Context mContext;

    private PickerAdapter mAdapter;
    private PicketOptions mOptions = new PicketOptions.Builder().build();
    private OnItemSelectedListener mListener;
    private Column[] mColumns = new Column[0];
    private int[] mSelected = new int[0];
    private final int mItemHeight;
    private final Paint mDividerPaint = new Paint();

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setWillNotDraw(false);
        mItemHeight = Math.round(40 * getResources().getDisplayMetrics().density);
        mDividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        applyOptions();
    }

    public void setOptions(PicketOptions options) {
        mOptions = options;
        applyOptions();
    }

    public void setAdapter(PickerAdapter adapter) {
        mAdapter = adapter;
        removeAllViews();
        int count = adapter == null ? 0 : adapter.numberOfComponentsInWheelPicker(this);
        mSelected = new int[count];
        mColumns = new Column[count];
        for (int c = 0; c < count; c++) {
            mColumns[c] = new Column(mContext, c);
            addView(mColumns[c]);
        }
        applyOptions();
        for (Column column : mColumns) {
            column.reload(0);
        }
    }

    public OnItemSelectedListener getOnItemSelectedListener() {
        return mListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /** Selects row of component and reports it, as a user's selection would be. */
    public void setSelection(int component, int row) {
        if (component < 0 || component >= mColumns.length) return;
        Column column = mColumns[component];
        column.select(row);
        if (column.count == 0) return;
        mSelected[component] = column.selected;
        onComponentSelected(component, column.selected);
    }

    public int[] getSelectedPositions() {
        return mSelected.clone();
    }

    /**
     * Called once a column settles on a new row. Reloads the later columns when linked, then
     * reports all positions.
     */
    protected void onComponentSelected(int component, int row) {
        // Later columns may hang on this one: their rows are read again, from the first when linked.
        for (int c = component + 1; c < mColumns.length; c++) {
            mColumns[c].reload(mOptions.linkage ? 0 : mColumns[c].selected);
        }
        if (mListener != null) {
            mListener.onItemSelected(this, getSelectedPositions());
        }
    }

    /** Re-reads the row count of component and selects row there, without reporting. */
    protected void reloadComponent(int component, int row) {
        if (component >= 0 && component < mColumns.length) {
            mColumns[component].reload(row);
        }
    }

    private void applyOptions() {
        setBackgroundColor(mOptions.backgroundColor);
        mDividerPaint.setColor(mOptions.dividerColor);
        for (Column column : mColumns) {
            column.setLayoutParams(mOptions.dividedEqually
                    ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mColumns.length == 0) return;
        float top = (getHeight() - mItemHeight) / 2f;
        canvas.drawLine(0, top, getWidth(), top, mDividerPaint);
        canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mDividerPaint);
    }

    /** One wheel. Slots hold the row views from two rows above the visible ones to two below. */
    private final class Column extends ViewGroup {
        private final int component;
        private final View[] slots = new View[VISIBLE_ROWS + 2];
        private final int touchSlop;
        int count;
        int selected;
        /** Drag distance past the selected row, positive towards later rows. */
        private float offset;
        private float downY;
        private float lastY;
        private boolean dragging;
        private VelocityTracker tracker;

        Column(Context context, int component) {
            super(context);
            this.component = component;
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        private boolean cyclic() {
            return mOptions.cyclic;
        }

        /** The adapter row shown at wheel position r, or -1 for none. */
        private int rowAt(int r) {
            if (count <= 0) return -1;
            if (cyclic()) return ((r % count) + count) % count;
            return r < 0 || r >= count ? -1 : r;
        }

        private int normalize(int r) {
            if (count <= 0) return 0;
            if (cyclic()) return rowAt(r);
            return Math.max(0, Math.min(count - 1, r));
        }

        void reload(int row) {
            count = mAdapter == null ? 0 : mAdapter.numberOfRowsInComponent(component);
            select(row);
            mSelected[component] = selected;
        }

        void select(int row) {
            selected = normalize(row);
            offset = 0;
            bindSlots();
        }

        private void bindSlots() {
            int first = selected - slots.length / 2;
            for (int i = 0; i < slots.length; i++) {
                int row = rowAt(first + i);
                View view = slots[i];
                if (row < 0) {
                    if (view != null) view.setVisibility(INVISIBLE);
                    continue;
                }
                if (view == null) {
                    view = mAdapter.onCreateView(this, row, component);
                    if (view == null) continue;
                    slots[i] = view;
                    addView(view);
                }
                mAdapter.onBindView(this, view, row, component);
                view.setVisibility(VISIBLE);
            }
            requestLayout();
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.AT_MOST);
            int maxWidth = 0;
            for (View view : slots) {
                if (view == null) continue;
                view.measure(childWidthSpec, childHeightSpec);
                maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
            }
            setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
                    resolveSize(mItemHeight * VISIBLE_ROWS, heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            layoutSlots();
        }

        private void layoutSlots() {
            int centerTop = (getHeight() - mItemHeight) / 2;
            int shift = Math.round(offset);
            for (int i = 0; i < slots.length; i++) {
                View view = slots[i];
                if (view == null) continue;
                int top = centerTop + (i - slots.length / 2) * mItemHeight - shift
                        + (mItemHeight - view.getMeasuredHeight()) / 2;
                int left = (getWidth() - view.getMeasuredWidth()) / 2;
                view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
            }
        }

        private void dragBy(float distance) {
            int before = selected;
            offset += distance;
            while (true) {
                if (offset > mItemHeight / 2f && (cyclic() || selected < count - 1)) {
                    selected = normalize(selected + 1);
                    offset -= mItemHeight;
                } else if (offset < -mItemHeight / 2f && (cyclic() || selected > 0)) {
                    selected = normalize(selected - 1);
                    offset += mItemHeight;
                } else {
                    break;
                }
            }
            if (!cyclic() && ((selected == count - 1 && offset > 0) || (selected == 0 && offset < 0))) {
                offset = 0;
            }
            if (selected != before) bindSlots();
            layoutSlots();
            invalidate();
        }

        /** Ends a gesture on row: reports it if it differs from the last reported one. */
        private void settle(int row) {
            select(row);
            if (selected != mSelected[component]) {
                mSelected[component] = selected;
                onComponentSelected(component, selected);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (count <= 0) return false;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Keeps a surrounding bottom sheet or scroller from taking the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    downY = lastY = event.getY();
                    dragging = false;
                    tracker = VelocityTracker.obtain();
                    tracker.addMovement(event);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (tracker != null) tracker.addMovement(event);
                    if (!dragging && Math.abs(event.getY() - downY) > touchSlop) dragging = true;
                    if (dragging) dragBy(lastY - event.getY());
                    lastY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        int fling = 0;
                        if (tracker != null) {
                            tracker.addMovement(event);
                            tracker.computeCurrentVelocity(1000);
                            // A fling travels as far as a quarter second at its release speed.
                            fling = Math.round(-tracker.getYVelocity() * 0.25f / mItemHeight);
                        }
                        settle(selected + fling);
                    } else {
                        settle(selected + Math.round((event.getY() - getHeight() / 2f) / mItemHeight));
                    }
                    recycleTracker();
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    settle(selected);
                    recycleTracker();
                    return true;
                default:
                    return true;
            }
        }

        private void recycleTracker() {
            if (tracker != null) {
                tracker.recycle();
                tracker = null;
            }
        }
    }
}
