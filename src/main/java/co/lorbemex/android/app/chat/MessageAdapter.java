/*
 * Adapts a ChatMessages source to a ListView, choosing one of six row layouts by the message's
 * concrete class: agent, end-user, greeting, photo, video and notification. Positions are read
 * straight from the source, and the list redraws whenever the source calls onDataChanged.
 * End-user, photo and video rows are tinted with the constructor's color and show a resend button
 * for failed messages; clicking it sends a local broadcast carrying the message's local id. Rows
 * are recycled through convertView within each view type, so one inflated row can be bound to a
 * different message of the same class.
 */
package co.lorbemex.android.app.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.lorbemex.android.R;
import co.lorbemex.android.common.ui.CircleImageView;
import co.lorbemex.android.common.ui.TriangleView;
import co.lorbemex.android.common.util.DateUtils2;
import co.lorbemex.android.common.util.StringUtils;
import co.lorbemex.android.data.chat.ChatMessage;
import co.lorbemex.android.data.chat.LocalTextChatMessage;
import co.lorbemex.android.data.chat.PhotoChatMessage;
import co.lorbemex.android.data.chat.PlaceholderChatMessage;
import co.lorbemex.android.data.chat.SimpleTextChatMessage;
import co.lorbemex.android.data.chat.TextChatMessage;
import co.lorbemex.android.data.chat.VideoChatMessage;
import co.lorbemex.android.data.enums.MessageStatus;
import co.lorbemex.android.data.model.Attachment;
import co.lorbemex.android.libs.image.ImageRequest2;
import co.lorbemex.android.libs.log.LogFacade;

public final class MessageAdapter extends BaseAdapter implements DataChangeListener {

    /**
     * Activity context used to inflate rows and to start image loads.
     */
    private Context context;
    /**
     * Tint applied to outgoing bubble backgrounds and their triangle tails.
     */
    private int color;

    /**
     * Assigned directly by the fragment; while it is null the adapter reports no rows and
     * getMessage returns null.
     */
    @Nullable
    public ChatMessages messages;

    public MessageAdapter(@NonNull Activity activity, int color) {
        this.context = activity;
        this.color = color;
    }

    /**
     * Only Failed messages get a visible resend button; callers hide the button first, so any
     * other status leaves it hidden. A click hides the button again and broadcasts the action
     * co.lorbemex.broadcast.chat.resend with the local id under "local_id"; any receiver must
     * match both strings.
     */
    private void setResendButton(final ChatMessage message, final ImageButton button) {
        if (message.getStatus() != MessageStatus.Failed) {
            LogFacade.debug("setResendButton -> skip status : %s", message.getStatus());
            return;
        }

        // Covers layouts where findViewById found no btn_send_failed view.
        if (button == null) {
            LogFacade.debug("setResendButton -> skip no button [%d]", message.getLocalId());
            return;
        }

        LogFacade.debug("setResendButton [%d]", message.getLocalId());
        button.setVisibility(View.VISIBLE);
        button.setImageResource(R.drawable.ujet_ic_resend);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                LogFacade.debug("on resend Button %d", message.getLocalId());
                button.setVisibility(View.GONE);
                final int localId = message.getLocalId();
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("co.lorbemex.broadcast.chat.resend");
                broadcastIntent.putExtra("local_id", localId);
                LocalBroadcastManager.getInstance(view.getContext().getApplicationContext())
                        .sendBroadcast(broadcastIntent);
            }
        });
    }

    public ChatMessage getMessage(int position) {
        // No source, or a position at or past the count, yields null; e.g. with 4 messages,
        // position 4 returns null and position 3 returns the last message. Negative positions are
        // passed to the source, and the fragment's click handler filters them out first.
        if (messages == null || messages.getCount() <= position) {
            return null;
        }

        return messages.getMessage(position);
    }

    @Override
    public void onDataChanged() {
        // Invoked by the ChatMessages source after its data changes, so the list rebinds its
        // visible rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts messages only; the ListView adds the header row on top of this count.
        return messages == null ? 0 : messages.getCount();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the same bounds check as getMessage and returns 0 for missing rows; otherwise the
        // message's local id is the row id.
        if (messages == null || messages.getCount() <= position) {
            return 0;
        }

        return messages.getMessage(position).getLocalId();
    }

    @Override
    public int getItemViewType(int position) {
        // Type numbers 0 to 5 must match the getView branches and stay below getViewTypeCount; a
        // message of any other class falls back to BaseAdapter's default type of 0.
        ChatMessage message = getMessage(position);
        if (message instanceof TextChatMessage) {
            return 0;
        } else if (message instanceof LocalTextChatMessage) {
            return 1;
        } else if (message instanceof SimpleTextChatMessage) {
            return 2;
        } else if (message instanceof PhotoChatMessage) {
            return 3;
        } else if (message instanceof VideoChatMessage) {
            return 4;
        } else if (message instanceof PlaceholderChatMessage) {
            return 5;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getViewTypeCount() {
        // One type per message class handled in getView; adding a class means updating this count,
        // getItemViewType and getView together.
        return 6;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each branch inflates its layout only when no recycled view is given, relying on
        // getItemViewType so a recycled view already has that branch's layout. A null message or
        // an unhandled class falls through and returns no view.
        final ChatMessage message = getMessage(position);

        if (message instanceof TextChatMessage) { // Agent Message
            TextChatMessage agentMessage = (TextChatMessage) message;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.ujet_view_chat_message_agent,
                        parent,
                        false);
            }

            {
                TextView messageView = convertView.findViewById(R.id.message);
                messageView.setText(agentMessage.getText());
            }
            {
                CircleImageView agentAvatar = convertView.findViewById(R.id.agent_avatar);
                // extraText is loaded as the avatar url; without it the avatar is INVISIBLE, so it
                // keeps its space in the row.
                if (!StringUtils.isNullOrEmpty(agentMessage.extraText)) {
                    agentAvatar.setVisibility(View.VISIBLE);
                    ImageRequest2.create(context).fromUrl(agentMessage.extraText).into(agentAvatar);
                } else {
                    agentAvatar.setVisibility(View.INVISIBLE);
                }
            }
            {
                TextView agentName = convertView.findViewById(R.id.agent_name);
                // The name shows only when extra is set and the source reports at least 3 loaded
                // messages; e.g. with 2 loaded it stays GONE.
                if (agentMessage.extra != null && messages != null && 3 <= messages.getLoadedCount()) {
                    agentName.setText(agentMessage.extra);
                    agentName.setVisibility(View.VISIBLE);
                } else {
                    agentName.setVisibility(View.GONE);
                }
            }
            {
                TextView textView = convertView.findViewById(R.id.timestamp);
                // A null timestamp hides the field; otherwise formatTime renders it as a time
                // string. Photo, video and the other text rows repeat this rule.
                if (agentMessage.getTimestamp() != null) {
                    textView.setText(DateUtils2.formatTime(agentMessage.getTimestamp()));
                } else {
                    textView.setVisibility(View.GONE);
                }
            }

            return convertView;

        } else if (message instanceof LocalTextChatMessage) { // Local Message
            LocalTextChatMessage endUserMessage = (LocalTextChatMessage) message;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.ujet_view_chat_message_end_user,
                        parent,
                        false);
            }

            {
                LinearLayout chatMessageContainer = convertView.findViewById(R.id.chat_contents_container);
                // SRC_IN recolors the bubble background drawable with the adapter's color while
                // keeping its shape.
                chatMessageContainer.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            {
                final TriangleView triangleView = convertView.findViewById(R.id.triangle_view);
                triangleView.setColor(color);
            }
            {
                final TextView localMessage = convertView.findViewById(R.id.message);
                localMessage.setText(endUserMessage.getText());
            }
            {
                TextView textView = convertView.findViewById(R.id.timestamp);
                if (endUserMessage.getTimestamp() != null) {
                    textView.setText(DateUtils2.formatTime(endUserMessage.getTimestamp()));
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
            {
                ImageButton btnResend = convertView.findViewById(R.id.btn_send_failed);
                // Hidden first, so a recycled row that showed a resend button for an earlier
                // failed message is cleared; setResendButton shows it again only for Failed
                // status.
                btnResend.setVisibility(View.GONE);
                setResendButton(endUserMessage, btnResend);
            }

            return convertView;

        } else if (message instanceof SimpleTextChatMessage) {
            SimpleTextChatMessage greetingMessage = (SimpleTextChatMessage) message;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.ujet_view_chat_message_greeting,
                        parent,
                        false);
            }

            {
                TextView greetingMessageView = convertView.findViewById(R.id.message);
                greetingMessageView.setText(greetingMessage.getText());
            }
            {
                TextView textView = convertView.findViewById(R.id.timestamp);
                if (greetingMessage.getTimestamp() != null) {
                    textView.setText(DateUtils2.formatTime(greetingMessage.getTimestamp()));
                } else {
                    textView.setVisibility(View.GONE);
                }
            }

            return convertView;

        } else if (message instanceof PhotoChatMessage) {

            PhotoChatMessage photoMessage = (PhotoChatMessage) message;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.ujet_view_chat_message_photo,
                        parent,
                        false);
            }

            {
                LinearLayout chatMessageContainer = convertView.findViewById(R.id.chat_contents_container);
                chatMessageContainer.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            {
                final TriangleView triangleView = convertView.findViewById(R.id.triangle_view);
                triangleView.setColor(color);
            }

            {
                ImageView videoImageView = convertView.findViewById(R.id.photo_image_view);
                // Without an attachment or a thumbnail filename the image is INVISIBLE; otherwise
                // the thumbnail filename is passed to the image loader as its url.
                Attachment attachment = photoMessage.media.get();
                final String filepath = attachment == null ?  null : attachment.thumbnailFilename;
                if (filepath == null) {
                    videoImageView.setVisibility(View.INVISIBLE);
                } else {
                    videoImageView.setVisibility(View.VISIBLE);
                    ImageRequest2.create(context).fromUrl(filepath).into(videoImageView);
                }
            }
            {
                TextView textView = convertView.findViewById(R.id.timestamp);
                if (photoMessage.getTimestamp() != null) {
                    textView.setText(DateUtils2.formatTime(photoMessage.getTimestamp()));
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
            {
                ImageButton btnResend = convertView.findViewById(R.id.btn_send_failed);
                btnResend.setVisibility(View.GONE);
                setResendButton(photoMessage, btnResend);
            }

            return convertView;

        } else if (message instanceof VideoChatMessage) {
            VideoChatMessage videoMessage = (VideoChatMessage) message;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.ujet_view_chat_message_video,
                        parent,
                        false);
            }

            {
                LinearLayout chatMessageContainer = convertView.findViewById(R.id.chat_contents_container);
                chatMessageContainer.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            {
                final TriangleView triangleView = convertView.findViewById(R.id.triangle_view);
                triangleView.setColor(color);
            }
            {
                // Same resend rule as end-user and photo rows: hidden, then shown again only for
                // Failed messages.
                ImageButton btnResend = convertView.findViewById(R.id.btn_send_failed);
                btnResend.setVisibility(View.GONE);
                setResendButton(videoMessage, btnResend);
            }
            {
                TextView textView = convertView.findViewById(R.id.timestamp);
                if (videoMessage.getTimestamp() != null) {
                    textView.setText(DateUtils2.formatTime(videoMessage.getTimestamp()));
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
            {
                ImageView videoImageView = convertView.findViewById(R.id.video_image_view);
                // Same thumbnail rule as photo rows: the image is shown only when the attachment
                // has a thumbnail filename.
                Attachment attachment = videoMessage.media.get();
                final String filepath = attachment == null ?  null : attachment.thumbnailFilename;
                if (filepath == null) {
                    videoImageView.setVisibility(View.INVISIBLE);
                } else {
                    videoImageView.setVisibility(View.VISIBLE);
                    ImageRequest2.create(context).fromUrl(filepath).into(videoImageView);
                }
            }

            return convertView;

        } else if (message instanceof PlaceholderChatMessage) {
            // Notification rows show only their text, with no timestamp, tint or resend button.
            PlaceholderChatMessage notificationMessage = (PlaceholderChatMessage) message;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.ujet_view_chat_message_notification,
                        parent,
                        false);
            }

            {
                TextView greetingMessageView = convertView.findViewById(R.id.message);
                greetingMessageView.setText(notificationMessage.getText());
            }

            return convertView;
        }

        // Empty view
        return null;
    }
}
