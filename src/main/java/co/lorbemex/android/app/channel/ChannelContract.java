/*
 * Declares the contract between the channel-selection screen and the presenter that drives it.
 * ChannelView lists the calls the presenter makes on the screen: it reveals one row per offered
 * contact channel, fills in waiting times and titles, checks whether an email client exists, and
 * leaves the screen for a call, chat, email, dialer or time picker. ChannelBaseView adds nothing
 * to BasePresenter2. Implementations must have built their rows before any show or set call
 * arrives, because those calls update existing views.
 */
package co.lorbemex.android.app.channel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.clean.entity.menu.channel.ChatChannel;
import co.lorbemex.android.clean.entity.menu.channel.EmailChannel;
import co.lorbemex.android.clean.entity.menu.channel.InstantChannel;
import co.lorbemex.android.clean.entity.menu.channel.PhoneChannel;
import co.lorbemex.android.clean.entity.menu.channel.ScheduleChannel;
import co.lorbemex.android.clean.entity.menu.channel.VoicemailChannel;
import co.lorbemex.android.clean.presentation.BasePresenter2;
import co.lorbemex.android.clean.presentation.BaseView2;

interface ChannelContract {

  interface ChannelBaseView extends BasePresenter2 {
  }

  interface ChannelView extends BaseView2 {
    void setChatWaitingTime(int seconds);

    void setInstantCallWaitingTime(int seconds);

    void showMenuUpdatedAlert();

    void setDescription(String description);

    void setTitles(@Nullable String title, @Nullable String subtitle);

    void sendEmail(String emailAddress, String type);

    void restart();

    void openInCall();

    void openChat();

    void openScheduleTimePicker();

    void closeWithMessage(String message);

    boolean canSendEmail();

    void showNoEmailClientError();

    void showAudioPermissionDenied();

    void showVoicemailChannel(
        @NonNull VoicemailChannel voicemailChannel);

    void showScheduledCallChannel(
        @NonNull ScheduleChannel scheduleChannel);

    void showInstantCallChannel(
        @NonNull InstantChannel instantChannel);

    void showPhoneCallChannel(
        @NonNull PhoneChannel phoneChannel);

    void showEmailChannel(
        @NonNull EmailChannel emailChannel);

    void showChatChannel(
        @NonNull ChatChannel chatChannel);

    void popBackStack();

    void closeScreen();
  }
}
