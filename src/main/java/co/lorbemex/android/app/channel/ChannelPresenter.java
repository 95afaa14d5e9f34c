/*
 * Drives the channel selection screen. It loads the menu if needed, shows the enabled channels,
 * fetches waiting times and chooses a title, then routes a tapped channel to email, call, chat,
 * scheduling or voicemail. start is the entry point. MenuLoadCallback stores the loaded menu in
 * the public menu field and calls showChannels, and many later methods read menu.id or menu.name
 * from it. Company settings are cached in company once a fetch returns some. Results arrive
 * through the small callback classes, which read this presenter's public view, menu, dataProvider
 * and sdkContext fields.
 */
package co.lorbemex.android.app.channel;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import co.lorbemex.android.broadcast.ApiClient;
import co.lorbemex.android.network.ApiCallback;
import co.lorbemex.android.network.ApiResponse2;
import co.lorbemex.android.network.HttpRequest;
import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.base.UseCaseExecutor;
import co.lorbemex.android.clean.base.company.usecase.FetchCompanyUseCase;
import co.lorbemex.android.clean.base.language.usecase.SelectLanguageUseCase;
import co.lorbemex.android.clean.usecase.menu.navigation.MenuDetailUseCase;
import co.lorbemex.android.clean.usecase.menu.navigation.MenuPathUseCase;
import co.lorbemex.android.clean.entity.company.AfterHoursSetting;
import co.lorbemex.android.clean.entity.company.CompanySettings;
import co.lorbemex.android.clean.entity.menu.Channels;
import co.lorbemex.android.clean.entity.menu.Menu;
import co.lorbemex.android.clean.entity.menu.channel.Channel;
import co.lorbemex.android.clean.entity.menu.channel.ChatChannel;
import co.lorbemex.android.clean.entity.menu.channel.EmailChannel;
import co.lorbemex.android.clean.entity.menu.channel.InstantChannel;
import co.lorbemex.android.clean.entity.menu.channel.PhoneChannel;
import co.lorbemex.android.clean.entity.menu.channel.ScheduleChannel;
import co.lorbemex.android.clean.entity.menu.channel.VoicemailChannel;
import co.lorbemex.android.clean.entity.menu.setting.AfterHoursMenuSetting;
import co.lorbemex.android.common.TaskCallback;
import co.lorbemex.android.common.util.PermissionUtils;
import co.lorbemex.android.common.util.Preconditions2;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.data.model.MenuChannels;
import co.lorbemex.android.internal.SdkConfig;
import co.lorbemex.android.libs.log.LogFacade;

import java.util.List;

/**
 * Several fields below are public because the package's callback classes read them directly, so
 * hiding or renaming them breaks those listeners.
 */
final class ChannelPresenter implements ChannelContract.ChannelBaseView {

    public final ChannelContract.ChannelView view;
    public final SdkConfig sdkContext;
    private final LocalRepository localRepository;
    private final Fragment fragment;
    private final Context context;
    private final ApiClient waitingTimeApi;
    /**
     * Supplies the contact info sent with menu requests and the chat and call repositories that
     * hold waiting times and expiry timestamps.
     */
    public final ContextState dataProvider;
    public final UseCaseExecutor taskRunner;
    private final FetchCompanyUseCase fetchCompanyUseCase;
    private final MenuPathUseCase infoRequest;
    private final MenuDetailUseCase menuRequest;
    public final SelectLanguageUseCase afterHoursRequest;
    /**
     * Loaded menu, null until it is stored by MenuLoadCallback; showChannels and the methods it
     * leads to dereference it, so they must run only after it is set.
     */
    public Menu menu;
    /**
     * Company settings cache filled by loadCompany; it stays null after a fetch that returned
     * none, so the next call fetches again.
     */
    public CompanySettings company;
    /**
     * When true, showChannels leaves the instant and phone channels exactly as the menu supplies
     * them.
     */
    private final boolean disableVoipSubstitution;
    /**
     * Last channel passed to onChannelSelected; startVoicemail reads it back and casts it to
     * VoicemailChannel.
     */
    private Channel selectedChannel;

    public ChannelPresenter(@NonNull SdkConfig sdkContext,
                            @NonNull Fragment fragment,
                            @NonNull ContextState dataProvider,
                            @NonNull ApiClient waitingTimeApi,
                            @NonNull ChannelContract.ChannelView view,
                            @NonNull UseCaseExecutor taskRunner,
                            @NonNull FetchCompanyUseCase fetchCompanyUseCase,
                            @NonNull MenuPathUseCase infoRequest,
                            @NonNull MenuDetailUseCase menuRequest,
                            @NonNull SelectLanguageUseCase afterHoursRequest,
                            boolean disableVoipSubstitution) {
        this.sdkContext = sdkContext;
        this.fragment = Preconditions2.requireNonNull(fragment);
        // Captured once here, so it is whatever the fragment's activity is at construction time.
        this.context = fragment.getActivity();
        this.dataProvider = Preconditions2.requireNonNull(dataProvider);
        this.waitingTimeApi = Preconditions2.requireNonNull(waitingTimeApi);
        // Same repository reference as dataProvider.repository at construction; it is held
        // separately to store the voicemail reason.
        this.localRepository = Preconditions2.requireNonNull(dataProvider).repository;
        this.view = Preconditions2.requireNonNull(view);
        this.taskRunner = taskRunner;
        this.fetchCompanyUseCase = fetchCompanyUseCase;
        this.infoRequest = infoRequest;
        this.menuRequest = menuRequest;
        this.afterHoursRequest = afterHoursRequest;
        this.disableVoipSubstitution = disableVoipSubstitution;
    }

    /**
     * Delivers company settings to callback, either from the cached company at once or by fetching
     * through fetchCompanyUseCase; a fetch that yields a null company or an error reports
     * onTaskFailure.
     */
    private void loadCompany(final TaskCallback<CompanySettings> callback) {
        final CompanySettings companySettings = company;
        if (companySettings != null) {
            callback.onTaskSuccess(companySettings);
            return;
        }

        taskRunner.executeOnForeground(fetchCompanyUseCase,
                new FetchCompanyUseCase.CompanyRequest(false),
                new UseCase.Listener<FetchCompanyUseCase.CompanyResponse>() {
                    @Override
                    public void onSuccess(FetchCompanyUseCase.CompanyResponse response) {
                        // Stored before the null check, so a null result leaves the cache empty
                        // and is reported as failure.
                        ChannelPresenter.this.company = response.company;
                        if (company != null) {
                            callback.onTaskSuccess(company);
                        } else {
                            callback.onTaskFailure();
                        }
                    }

                    @Override
                    public void onError() {
                        callback.onTaskFailure();
                    }
                });
    }

    /**
     * Keeps the chat and call expiry timestamps in the repositories current. If either stored
     * waiting time is zero, both are fetched again for the current menu; otherwise only the expiry
     * times are recomputed from the stored values.
     */
    private void updateWaitingTimes() {
        int chatRemainingTime =
                dataProvider.repository.getChatRepository().getWaitingTime();
        int callRemainingTime =
                dataProvider.repository.getCallRepository().getWaitingTime();

        // Example: chat 0 with call 120 triggers the fetch even though the call time is known,
        // while chat 45 with call 10 skips it.
        if (chatRemainingTime == 0 || callRemainingTime == 0) {
            waitingTimeApi.getMenuWaitTimes(menu.id, new ApiCallback<MenuChannels>() {
                @Override
                public void onSuccess(HttpRequest request, ApiResponse2<MenuChannels> response) {
                    MenuChannels channels = response.body;
                    // Success needs HTTP 200 and a non-null body; anything else uses the 86400
                    // fallback for both channels.
                    boolean success = response.code == 200 & channels != null;

                    int callRemainingTime;
                    if (success) {
                        applyWaitingTimes(channels.chat);
                        callRemainingTime = channels.voiceCall;
                    } else {
                        // Fallback waiting time when none could be fetched
                        callRemainingTime = 86400;
                        applyWaitingTimes(86400);
                    }

                    // In both branches the call time is applied after the chat time, using the
                    // value chosen above.
                    applyWaitingTimesDefault(callRemainingTime);
                }

                @Override
                public void onFailure(HttpRequest request, Throwable exception) {
                    applyWaitingTimes(86400);
                    applyWaitingTimesDefault(86400);
                }

                // Stores the raw chat time but clamps its expiry to at least 30 seconds ahead; the
                // time is multiplied by 1000 and added to the millisecond clock, so it is read as
                // seconds. Example: 10 stores 10 and expires in 30 seconds, 45 expires in 45
                // seconds.
                private void applyWaitingTimes(int chatRemainingTime) {
                    long chatExpireAt = System.currentTimeMillis() + (Math.max(30, chatRemainingTime) * 1000L);
                    dataProvider.repository.getChatRepository().setWaitingTime(chatRemainingTime);
                    dataProvider.repository.getChatRepository().setExpiryTime(chatExpireAt);
                }

                // Same rule as applyWaitingTimes, applied to the call repository.
                private void applyWaitingTimesDefault(int callRemainingTime) {
                    long callExpireAt = System.currentTimeMillis() + (Math.max(30, callRemainingTime) * 1000L);
                    dataProvider.repository.getCallRepository().setWaitingTime(callRemainingTime);
                    dataProvider.repository.getCallRepository().setExpiryTime(callExpireAt);
                }
            });
        } else {
            // The stored times are kept; only their expiry moves forward from now, with the same
            // 30-second minimum.
            long chatExpireAt =
                    System.currentTimeMillis() + (Math.max(30, chatRemainingTime) * 1000L);
            dataProvider.repository.getChatRepository().setExpiryTime(chatExpireAt);
            long callExpireAt =
                    System.currentTimeMillis() + (Math.max(30, callRemainingTime) * 1000L);
            dataProvider.repository.getCallRepository().setExpiryTime(callExpireAt);
        }
    }

    @Override
    public void start() {
        LogFacade.debug("presenter start");

        // A menu already present is shown directly; otherwise MenuLoadCallback stores the fetched
        // menu and calls showChannels itself.
        if (menu != null) {
            showChannels();
        } else {
            taskRunner.executeOnForeground(menuRequest,
                    new MenuDetailUseCase.MenuDetailRequest(dataProvider.contactInfo),
                    new MenuLoadCallback(this));
        }
    }

    /**
     * Routes a selected channel by its runtime type. Only the first matching instanceof branch
     * runs, and a channel of none of these types is recorded in selectedChannel but otherwise
     * ignored.
     */
    public void onChannelSelected(Channel channel) {
        selectedChannel = channel;

        // EmailChannel
        if (channel instanceof EmailChannel) {
            String email = ((EmailChannel) channel).email;
            // An email channel without an address ends the flow by closing the screen, or does
            // nothing if the view is no longer active.
            if (TextUtils.isEmpty(email)) {
                if (view.isActive()) {
                    view.closeScreen();
                }
                return;
            }

            // The menu path lookup runs first so that EmailSendCallback can hand its title, or the
            // menu name on failure, to the email composer.
            if (view.canSendEmail()) {
                taskRunner.executeOnForeground(infoRequest,
                        new MenuPathUseCase.MenuPathRequest(
                                menu.id,
                                dataProvider.contactInfo),
                        new EmailSendCallback(this, email));
            } else {
                view.showNoEmailClientError();
            }
        }

        // InstantChannel
        else if (channel instanceof InstantChannel) {
            startVoipCall();
        }

        // Phone Channel
        else if (channel instanceof PhoneChannel) {
            String phoneNumber = ((PhoneChannel) channel).phoneNumber;
            LogFacade.info("PSTN call selected");

            // A number on the channel itself wins; otherwise PhoneNumberCallback uses the company
            // number or the SDK configuration number.
            if (!TextUtils.isEmpty(phoneNumber)) {
                view.closeWithMessage(phoneNumber);
            } else {
                /* We need company settings to load final phone number */
                loadCompany(new PhoneNumberCallback(this));
            }
        }

        // Schedule (call)
        else if (channel instanceof ScheduleChannel) {
            startVideoCall();
        }

        // Chat
        else if (channel instanceof ChatChannel) {
            // Waiting times are refreshed before the chat opens; when that needs a fetch, its
            // results arrive through a callback and may be stored after openChat runs.
            updateWaitingTimes();
            view.openChat();
        }

        // Voicemail
        else if (channel instanceof VoicemailChannel) {
            startVoicemail();
        }
    }

    /**
     * Renders the menu's channels, then either auto-selects a lone channel or starts the
     * waiting-time fetch and chooses the screen title; menu must be set.
     */
    public void showChannels() {
        List<Channel> channels = menu.getChannels().getChannels();

        // Substitution depends only on this flag and on the menu containing an instant channel.
        if (!disableVoipSubstitution) {
            InstantChannel voipChannel = null;
            PhoneChannel pstnChannel = null;
            // If the menu has several instant or phone channels, the last one of each kind is the
            // one used.
            for (Channel channel : channels) {
                if (channel instanceof InstantChannel) {
                    voipChannel = (InstantChannel) channel;
                }
                if (channel instanceof PhoneChannel) {
                    pstnChannel = (PhoneChannel) channel;
                }
            }

            // Substitute VoIP call with GSM call in case of bad network conditions.
            if (voipChannel != null) {
                // The instant channel stays in the list, but once disabled it is skipped by the
                // render loop below.
                voipChannel.enabled = false;

                // The new phone channel is built from the instant channel; when the menu already
                // has a phone channel, that one is enabled instead of adding a second.
                if (pstnChannel == null) {
                    // No GSM call button in menu. Show new GSM button.
                    channels.add(new PhoneChannel(voipChannel));
                } else {
                    pstnChannel.enabled = true;
                }
                LogFacade.info("VoIP call is substituted because of bad network");
            }
        }

        // Only enabled channels reach the view, in list order, and a type with no branch here is
        // not shown.
        for (Channel channel : channels) {
            if (channel.getEnabled()) {
                if (channel instanceof EmailChannel) {
                    view.showEmailChannel((EmailChannel) channel);
                } else if (channel instanceof ChatChannel) {
                    view.showChatChannel((ChatChannel) channel);
                } else if (channel instanceof InstantChannel) {
                    view.showInstantCallChannel((InstantChannel) channel);
                } else if (channel instanceof PhoneChannel) {
                    view.showPhoneCallChannel((PhoneChannel) channel);
                } else if (channel instanceof ScheduleChannel) {
                    view.showScheduledCallChannel((ScheduleChannel) channel);
                } else if (channel instanceof VoicemailChannel) {
                    view.showVoicemailChannel((VoicemailChannel) channel);
                }
            }
        }

        int channelCount = menu.getChannels().getChannels().size();
        // With exactly one channel it is selected at once, and no waiting times or title are
        // requested.
        if (channelCount == 1) {
            Channel onlyChannel = menu.getChannels().getChannels().get(0);
            onChannelSelected(onlyChannel);
        } else {
            // fetch time for all channels
            view.setInstantCallWaitingTime(-1);
            view.setChatWaitingTime(-1);

            displayWaitingTime();

            // Becomes true when any of the email, chat, video call or voice call channels is
            // present and enabled; the nesting only stops at the first match.
            boolean isNonInstantCallAvailable = false;
            Channels channelsList = menu.getChannels();
            Channel emailChannel = channelsList.emailChannel;

            if (emailChannel != null && emailChannel.getEnabled()) {
                isNonInstantCallAvailable = true;
            } else {
                Channel chatChannel = channelsList.chatChannel;
                if (chatChannel != null && chatChannel.getEnabled()) {
                    isNonInstantCallAvailable = true;
                } else {
                    Channel scheduledCall = channelsList.videoCallChannel;
                    if (scheduledCall != null && scheduledCall.getEnabled()) {
                        isNonInstantCallAvailable = true;
                    } else {
                        Channel voiceCallChannel = channelsList.voiceCallChannel;
                        if (voiceCallChannel != null && voiceCallChannel.getEnabled()) {
                            isNonInstantCallAvailable = true;
                        }
                    }
                }
            }

            // An after-hours title is considered only if such a channel exists and the menu's
            // after-hours message is present and enabled; every other outcome shows the menu name.
            if (isNonInstantCallAvailable && menu.getAfterHoursMenuSetting().message != null
                    && menu.getAfterHoursMenuSetting().message.isEnabled) {
                loadCompany(new TaskCallback<CompanySettings>() {
                    @Override
                    public void onTaskSuccess(CompanySettings company) {
                        AfterHoursSetting afterHoursSetting = company.afterHoursSetting;
                        // The company must enable after-hours too; otherwise, or when loading the
                        // company fails, the menu name is shown.
                        if (afterHoursSetting != null && afterHoursSetting.isEnabled) {
                            AfterHoursMenuSetting afterHoursMenuSettings = menu.getAfterHoursMenuSetting();
                            AfterHoursMenuSetting.Message afterHoursMenuSetting = afterHoursMenuSettings.message;
                            // A customized menu message supplies header and text directly, while
                            // an uncustomized one is replaced by the localized strings that
                            // AfterHoursMessageCallback loads.
                            if (afterHoursMenuSetting != null &&
                                afterHoursMenuSetting.isCustomized) {
                                view.setTitles(afterHoursMenuSetting.header, afterHoursMenuSetting.text);
                            } else {
                                taskRunner.executeOnForeground(
                                        afterHoursRequest,
                                        new SelectLanguageUseCase.LanguageRequest(false),
                                        new AfterHoursMessageCallback(ChannelPresenter.this));
                            }
                        } else {
                            showMenuName();
                        }
                    }

                    @Override
                    public void onTaskFailure() {
                        showMenuName();
                    }
                });
            } else {
                showMenuName();
            }
        }
    }

    /**
     * Sets the screen description to the menu path title, or to the menu name if the lookup fails;
     * both paths skip the view once it is inactive.
     */
    public void showMenuName() {
        taskRunner.executeOnForeground(infoRequest,
                new MenuPathUseCase.MenuPathRequest(
                        menu.id,
                        dataProvider.contactInfo
                ),
                new UseCase.Listener<MenuPathUseCase.MenuPathResult>() {
                    @Override
                    public void onSuccess(MenuPathUseCase.MenuPathResult response) {
                        if (view.isActive()) {
                            view.setDescription(response.title);
                        }
                    }

                    @Override
                    public void onError() {
                        if (view.isActive()) {
                            view.setDescription(menu.name);
                        }
                    }
                });
    }

    /**
     * Refreshes waiting times and opens the in-call screen only when
     * PermissionUtils.unsupportedCallCheck returns true; otherwise PermissionUtils.unsupportedCall
     * handles it and nothing else happens.
     */
    public void startVoipCall() {
        if (PermissionUtils.unsupportedCallCheck()) {
            updateWaitingTimes();

            LogFacade.info("VoIP call selected");
            view.openInCall();
        } else {
            PermissionUtils.unsupportedCall();
        }
    }

    /**
     * Uses the same check as startVoipCall to gate the scheduling time picker, without touching
     * waiting times.
     */
    public void startVideoCall() {
        if (PermissionUtils.unsupportedCallCheck()) {
            view.openScheduleTimePicker();
        } else {
            PermissionUtils.unsupportedCall();
        }
    }

    /**
     * Requires selectedChannel to hold a VoicemailChannel, as it does when onChannelSelected
     * dispatches here; the reason is stored in the local repository before the in-call screen
     * opens.
     */
    public void startVoicemail() {
        Channel channel = selectedChannel;

        VoicemailChannel voicemailChannel = (VoicemailChannel) channel;

        if (PermissionUtils.unsupportedCallCheck()) {
            localRepository.setVoicemailReason(voicemailChannel.voicemailReason);
            view.openInCall();
        } else {
            PermissionUtils.unsupportedCall();
        }
    }

    /**
     * Fetches fresh waiting times for the current menu and hands them to WaitingTimeCallback,
     * which stores and shows them on success.
     */
    private void displayWaitingTime() {
        int menuId = menu.id;
        LogFacade.debug("displayWaitingTime menu id [%d]", menuId);

        waitingTimeApi.getMenuWaitTimes(menuId, new WaitingTimeCallback(this));
    }
}
