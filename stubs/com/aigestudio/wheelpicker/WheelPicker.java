/*
 * Stand-in for the wheel-picker library's WheelPicker: a single-choice list of its items' texts;
 * a tap selects an item and reports its position to the listener (onWheelSelected).
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends ListView {

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelScrollStateChanged(int state);

        void onWheelSelected(int position);
    }

    private List<?> data = new ArrayList<>();
    private OnWheelChangeListener listener;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        // Only onWheelSelected is ever called, on a tap; onWheelScrolled and
        // onWheelScrollStateChanged are never called, though the library's wheel reports them
        // while it turns.
        setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) listener.onWheelSelected(position);
        });
    }

    public List<?> getData() {
        return data;
    }

    public void setData(List<?> data) {
        this.data = data;
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, data));
    }

    public void setSelectedItemPosition(int position) {
        setItemChecked(position, true);
        setSelection(position);
    }

    @Override
    public int getSelectedItemPosition() {
        return getCheckedItemPosition();
    }

    public int getCurrentItemPosition() {
        return getCheckedItemPosition();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }
}
