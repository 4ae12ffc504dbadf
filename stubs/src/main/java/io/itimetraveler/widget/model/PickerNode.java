// Stand-in for the io.itimetraveler WheelPicker library, written from the app's calls.
package io.itimetraveler.widget.model;

import java.util.List;

/** A node of a linked (tree-shaped) picker: its own row data and the rows of the next column. */
public class PickerNode<T> {

    public T data;
    public List<PickerNode<IPickerItemView>> nextLevel;

    public PickerNode(T data) {
        this.data = data;
    }
}
