// Stand-in for the io.itimetraveler WheelPicker library, written from the app's calls.
package io.itimetraveler.widget.model;

/** A picker row holding its data. */
public abstract class BasePickerItemView<T> implements IPickerItemView {

    public final T data;

    public BasePickerItemView(T data) {
        this.data = data;
    }
}
