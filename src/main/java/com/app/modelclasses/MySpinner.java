package com.app.modelclasses;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * A Spinner that also tells its OnItemSelectedListener when the user picks the item that is
 * already selected (a plain Spinner stays silent then), so picking the same filter again reloads.
 */
public class MySpinner extends Spinner {

    public MySpinner(Context context) {
        super(context);
    }

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected) {
            notifySameSelection(position);
        }
    }

    @Override
    public void setSelection(int position) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected) {
            notifySameSelection(position);
        }
    }

    private void notifySameSelection(int position) {
        OnItemSelectedListener listener = getOnItemSelectedListener();
        if (listener != null && position >= 0 && getAdapter() != null && position < getAdapter().getCount()) {
            listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
