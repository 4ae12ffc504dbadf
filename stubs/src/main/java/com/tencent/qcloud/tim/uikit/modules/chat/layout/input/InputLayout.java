// Stand-in for the TUIKit input bar, written from the app's calls: a text field and a send button.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Unlike TUIKit's input bar, which also offers voice, emoji and more-actions input, this bar has
 * only a text field and a send button.
 */
public class InputLayout extends LinearLayout {
    public interface OnSendListener {
        void onSend(String text);
    }

    private final EditText inputText;
    private final Button sendButton;

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        inputText = new EditText(context);
        inputText.setBackgroundColor(Color.WHITE);
        inputText.setPadding(padding, padding, padding, padding);
        inputText.setMaxLines(4);
        addView(inputText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        sendButton = new Button(context);
        sendButton.setText("发送");
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getInputText() {
        return inputText;
    }

    /** Blank input is not sent; the field keeps the text until the caller clears it. */
    public void setOnSendListener(final OnSendListener listener) {
        sendButton.setOnClickListener(v -> {
            String text = inputText.getText().toString().trim();
            if (text.isEmpty()) return;
            listener.onSend(text);
        });
    }
}
