package com.contrarywind.view;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the WheelView widget library (not served by any registry): a wheel of items
 * with the members that WheelHandler calls. smoothScroll scrolls the wheel by the given action (a
 * fling moves on by one item); onItemSelected reports the selected item to the listener.
 */
public class WheelView extends View {
    public enum ACTION {
        CLICK, FLING, DAGGLE
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private int itemCount;
    private int selectedItem;
    private OnItemSelectedListener listener;

    public WheelView(Context context) {
        super(context);
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Scrolls by the action: a fling moves on by one item, up to the last. */
    public void smoothScroll(ACTION action) {
        // The step happens at once, with only a redraw, unlike the library's WheelView, which
        // animates the scroll over several frames.
        if (action == ACTION.FLING && selectedItem < itemCount - 1) {
            selectedItem++;
        }
        invalidate();
    }

    /** Reports the selected item. */
    public final void onItemSelected() {
        if (listener != null) {
            listener.onItemSelected(selectedItem);
        }
    }
}
