/*
 * Status row for the chat. It inflates its layout into itself, renders the given string as HTML in
 * the status text, and exposes the text and avatar views so callers can update them. The row is
 * made non-focusable.
 */
package co.lorbemex.android.app.chat.view;

import android.content.Context;
import android.text.Html;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.lorbemex.android.R;

public final class ChatStatusView extends LinearLayout {
    public final TextView statusText;
    public final ImageView avatar;

    public ChatStatusView(Context context, String str) {
        super(context);
        LinearLayout.inflate(context, R.layout.ujet_view_chat_status, this);
        setFocusable(false);
        this.statusText = findViewById(R.id.status_text);
        this.statusText.setText(Html.fromHtml(str));
        this.avatar = findViewById(R.id.agent_avatar);
    }
}
