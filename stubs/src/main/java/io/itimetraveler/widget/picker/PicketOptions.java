// Stand-in for the io.itimetraveler WheelPicker library, written from the app's calls.
package io.itimetraveler.widget.picker;

import android.graphics.Color;

/** Look and behaviour of a WheelPicker. */
public class PicketOptions {

    /** A change in one column reloads the columns after it, each back to its first row. */
    final boolean linkage;
    /** Rows wrap around at both ends. */
    final boolean cyclic;
    final int dividerColor;
    /** Columns share the width equally instead of taking their content's width. */
    final boolean dividedEqually;
    final int backgroundColor;

    private PicketOptions(Builder builder) {
        linkage = builder.linkage;
        cyclic = builder.cyclic;
        dividerColor = builder.dividerColor;
        dividedEqually = builder.dividedEqually;
        backgroundColor = builder.backgroundColor;
    }

    public static class Builder {
        private boolean linkage = false;
        private boolean cyclic = false;
        private int dividerColor = Color.LTGRAY;
        private boolean dividedEqually = false;
        private int backgroundColor = Color.TRANSPARENT;

        public Builder linkage(boolean linkage) {
            this.linkage = linkage;
            return this;
        }

        public Builder cyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder dividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder dividedEqually(boolean dividedEqually) {
            this.dividedEqually = dividedEqually;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public PicketOptions build() {
            return new PicketOptions(this);
        }
    }
}
