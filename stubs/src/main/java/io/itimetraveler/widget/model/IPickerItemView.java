// Stand-in for the io.itimetraveler WheelPicker library, written from the app's calls.
package io.itimetraveler.widget.model;

import android.view.View;
import android.view.ViewGroup;

/** One picker row that can create its view and bind it. */
public interface IPickerItemView {

    View onCreateView(ViewGroup parent);

    void onBindView(ViewGroup parent, View view, int position);
}
