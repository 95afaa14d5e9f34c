/*
 * Models a chat interaction whose raw status string is mapped through QueueStatus.fromValue for
 * each check: queued or assigned means active, and canceled, failed or finished means terminated.
 * Equality compares id, mapped status, channel sid and agent, and treats two null values as equal.
 */
package co.lorbemex.android.data.model;

import co.lorbemex.android.common.util.StringUtils;
import co.lorbemex.android.data.enums.QueueStatus;
import co.lorbemex.android.libs.json.SerializedName2;

public class ChatSession extends Interaction {
    @SerializedName2("channel_sid") public String channelSid;
    @SerializedName2("status") public String status;
    @SerializedName2("status_text") public String statusText;
    @SerializedName2("last_message_sent_at") private long lastMessageSentAt;

    public boolean isQueuedOrAssigned() {
        return QueueStatus.fromValue(status).equals(QueueStatus.Queued) ||
                QueueStatus.fromValue(status).equals(QueueStatus.Assigned);
    }

    /**
     * Narrower than isQueuedOrAssigned: the chat must be queued, already have a channel sid, and
     * still have no agent.
     */
    public boolean isQueuedUnassigned() {
        return QueueStatus.fromValue(status).equals(QueueStatus.Queued) &&
                !StringUtils.isNullOrEmpty(channelSid) && agent == null;
    }

    @Override
    public String getChannelType() {
        return "chats";
    }

    @Override
    public boolean isActive() {
        QueueStatus queueStatus = QueueStatus.fromValue(status);
        // Same test as isQueuedOrAssigned, but it maps the status only once.
        return queueStatus.equals(QueueStatus.Queued) ||
                queueStatus.equals(QueueStatus.Assigned);
    }

    public boolean isTerminated() {
        return QueueStatus.fromValue(status).equals(QueueStatus.Canceled) ||
                QueueStatus.fromValue(status).equals(QueueStatus.Failed) ||
                QueueStatus.fromValue(status).equals(QueueStatus.Finished);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ChatSession)) {
            return false;
        }
        ChatSession other = (ChatSession) o;

        // statusText and lastMessageSentAt are not compared, so two sessions that differ only in
        // those fields count as equal.
        return this.id == other.id
                && QueueStatus.fromValue(this.status) == QueueStatus.fromValue(other.status)
                && ((this.channelSid == null && other.channelSid == null)
                || this.channelSid != null && this.channelSid.equals(other.channelSid))
                && ((this.agent == null && other.agent == null)
                        || this.agent != null && this.agent.equals(other.agent));
    }
}
