// Stand-in for the io.itimetraveler WheelPicker library, written from the app's calls.
package io.itimetraveler.widget.adapter;

import android.view.View;
import android.view.ViewGroup;

import io.itimetraveler.widget.picker.WheelPicker;

/** Supplies the columns ("components") of a WheelPicker and the row views of each. */
public abstract class PickerAdapter {

    public abstract int numberOfComponentsInWheelPicker(WheelPicker wheelPicker);

    public abstract int numberOfRowsInComponent(int component);

    /** Creates a row view; the picker rebinds it to other rows through onBindView. */
    public abstract View onCreateView(ViewGroup parent, int row, int component);

    public abstract void onBindView(ViewGroup parent, View convertView, int row, int component);
}
