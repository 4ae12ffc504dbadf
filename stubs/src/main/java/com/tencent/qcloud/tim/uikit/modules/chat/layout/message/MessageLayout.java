// Stand-in for the TUIKit message list, written from the app's calls: both sides' text messages, own ones on the right.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageLayout extends RecyclerView {
    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    private static final int TYPE_PEER = 0;
    private static final int TYPE_SELF = 1;

    private final List<MessageInfo> messages = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setStackFromEnd(true);
        setLayoutManager(manager);
        setAdapter(new MessageAdapter());
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Replaces the shown messages (oldest first) and scrolls to the newest. */
    public void setMessages(List<MessageInfo> list) {
        messages.clear();
        messages.addAll(list);
        getAdapter().notifyDataSetChanged();
        if (!messages.isEmpty()) scrollToPosition(messages.size() - 1);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private static class MessageHolder extends ViewHolder {
        final TextView icon;
        final TextView text;

        MessageHolder(View itemView, TextView icon, TextView text) {
            super(itemView);
            this.icon = icon;
            this.text = text;
        }
    }

    private class MessageAdapter extends Adapter<MessageHolder> {
        @Override
        public int getItemViewType(int position) {
            return messages.get(position).isSelf() ? TYPE_SELF : TYPE_PEER;
        }

        @NonNull
        @Override
        public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            boolean self = viewType == TYPE_SELF;
            LinearLayout row = new LinearLayout(context);
            row.setGravity(self ? Gravity.END : Gravity.START);
            row.setPadding(dp(12), dp(6), dp(12), dp(6));
            row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            TextView icon = new TextView(context);
            icon.setGravity(Gravity.CENTER);
            icon.setTextColor(Color.WHITE);
            icon.setBackgroundColor(self ? Color.rgb(0x3F, 0x8E, 0xD8) : Color.rgb(0xE0, 0x8A, 0x3C));
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(40), dp(40));

            TextView text = new TextView(context);
            text.setTextColor(Color.BLACK);
            text.setTextSize(15);
            text.setPadding(dp(10), dp(8), dp(10), dp(8));
            text.setMaxWidth(dp(240));
            text.setBackgroundColor(self ? Color.rgb(0xA6, 0xE8, 0x60) : Color.WHITE);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.setMargins(dp(8), 0, dp(8), 0);

            if (self) {
                row.addView(text, textParams);
                row.addView(icon, iconParams);
            } else {
                row.addView(icon, iconParams);
                row.addView(text, textParams);
            }
            return new MessageHolder(row, icon, text);
        }

        @Override
        public void onBindViewHolder(@NonNull final MessageHolder holder, int position) {
            final MessageInfo info = messages.get(position);
            // Shows a fixed text label in a coloured square where TUIKit's message list shows the
            // sender's avatar image.
            holder.icon.setText(info.isSelf() ? "我" : "TA");
            holder.text.setText(info.getText());
            holder.icon.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onUserIconClick(v, holder.getAdapterPosition(), info);
                }
            });
            holder.text.setOnLongClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onMessageLongClick(v, holder.getAdapterPosition(), info);
                }
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
