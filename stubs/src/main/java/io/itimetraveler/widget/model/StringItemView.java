// Stand-in for the io.itimetraveler WheelPicker library, written from the app's calls.
package io.itimetraveler.widget.model;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/** A text row. */
public class StringItemView extends BasePickerItemView<String> {

    public StringItemView(String data) {
        super(data);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        AppCompatTextView view = new AppCompatTextView(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setText(data);
        return view;
    }

    @Override
    public void onBindView(ViewGroup parent, View view, int position) {
        if (view instanceof TextView) {
            ((TextView) view).setText(data);
        }
    }
}
