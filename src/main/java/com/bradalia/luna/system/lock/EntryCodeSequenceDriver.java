package com.bradalia.luna.system.lock;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.StringDef;
import androidx.annotation.VisibleForTesting;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import biweekly.util.ListMultimap;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.libextensions.Opt;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.PinSyncDataChannel;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.credential.Credential;
import com.bradalia.luna.model.credential.CredentialType;
import com.bradalia.luna.model.entrycode.EntryCode;
import com.bradalia.luna.model.entrycode.EntryCodeState;
import com.bradalia.luna.model.entrycode.EntryCodeUser;
import com.bradalia.luna.model.entrycode.UnverifiedEntryCodeUser;
import com.bradalia.luna.model.repository.BridgeRepository;
import com.bradalia.luna.model.repository.CredentialRepository;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.credential.ScheduleCredentialExecutorManager;
import com.bradalia.luna.system.credential.core.ExecutorType;
import com.bradalia.luna.system.credential.core.ScheduleCoreExecutor;
import com.bradalia.luna.utils.rx.FlowableToSingle;
import com.bradalia.luna.utils.rx.RetryWithDelay;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.HttpException;

/**
 * This class helps with transitioning entry codes into their new states, avoiding invalid state transitions.
 */
public class EntryCodeSequenceDriver {

    public static class TransitionCommand {

        /**
         * Each pair runs INTENT before COMMIT. runCoreOperation sends the first to the server
         * before the lock push and the second after it.
         */
        public static final TransitionCommand[] LOAD_COMMANDS = {
                new TransitionCommand(StateCommand.LOAD, StateCommandAction.INTENT),
                new TransitionCommand(StateCommand.LOAD, StateCommandAction.COMMIT)
        };

        public static final TransitionCommand[] UPDATE_COMMANDS = {
                new TransitionCommand(StateCommand.UPDATE, StateCommandAction.INTENT),
                new TransitionCommand(StateCommand.UPDATE, StateCommandAction.COMMIT)
        };

        public static final TransitionCommand[] ENABLE_COMMANDS = {
                new TransitionCommand(StateCommand.ENABLE, StateCommandAction.INTENT),
                new TransitionCommand(StateCommand.ENABLE, StateCommandAction.COMMIT)
        };

        public static final TransitionCommand[] DELETE_COMMANDS = {
                new TransitionCommand(StateCommand.DELETE, StateCommandAction.INTENT),
                new TransitionCommand(StateCommand.DELETE, StateCommandAction.COMMIT)
        };

        public static final TransitionCommand[] DISABLE_COMMANDS = {
                new TransitionCommand(StateCommand.DISABLE, StateCommandAction.INTENT),
                new TransitionCommand(StateCommand.DISABLE, StateCommandAction.COMMIT)
        };


        public final StateCommand command;
        @StateCommandAction
        public final String action;

        public TransitionCommand(StateCommand cmd, @StateCommandAction String action) {
            this.command = cmd;
            this.action = action;
        }

        @Override
        public String toString() {
            // Prints as "{UPDATE:intent}".
            return "{" + command + ":" + action + "}";
        }

        /** The command and the action in the types that the API and EntryCodeState take. */
        public com.bradalia.luna.system.credential.StateCommand apiCommand() {
            return com.bradalia.luna.system.credential.StateCommand.valueOf(command.name());
        }

        public com.bradalia.luna.system.credential.StateCommandAction apiAction() {
            return com.bradalia.luna.system.credential.StateCommandAction.valueOf(action.toUpperCase(Locale.ROOT));
        }
    }
    public static final Logger logger = LoggerFactory.getLogger(EntryCodeSequenceDriver.class);

    @Inject public RxDataStreamMediator dataStreamMediator;
    @Inject public DeviceCapabilityDao deviceCapabilityDao;
    @Inject public BridgeRepository bridgeRepository;
    @Inject public CredentialRepository credentialRepository;

    //These two are set in the operation pairs
    public final Deque<TransitionCommand> commands;
    /**
     * Decides whether chooseTransportMode offers a lock transport or none.
     */
    public final boolean lockSyncRequired;

    //These change as we go along
    public ListMultimap<EntryCodeState, EntryCode> codesByState;
    public EntryCode currentCode;
    public EntryCodeUser user;
    public final Lock lock;
    public TransportMode transportMode;


    public EntryCodeSequenceDriver(Lock lock, EntryCodeUser user,
                                   Deque<TransitionCommand> commands,
                                   boolean lockSyncRequired,
                                   TransportMode mode) {
        this.lock = lock;
        this.user = user;
        this.commands = commands;
        this.lockSyncRequired = lockSyncRequired;
        this.transportMode = mode;

        // The injected fields stay null until this runs, so Injector must be set up before any
        // driver is built.
        Injector.get().inject(this);
    }

    public static EntryCode withCodeAndSlot(EntryCode code, Pair<String, Integer> codeSlotPair) throws Exception {
        // Only an empty code takes the server's value; the slot is always overwritten. Code ""
        // with pair ("4821", 3) becomes code "4821" in slot 3. The passed code is changed and
        // returned.
        if (TextUtils.isEmpty(code.getCode())) {
            code.setCode(codeSlotPair.first);
        }

        code.setSlot(codeSlotPair.second);
        return code;
    }

    public Single<ListMultimap<EntryCodeState, EntryCode>> loadCodesToSync(CredentialType credentialType) {
        return credentialRepository.getAllEntryCodesToSyncRx(lock, credentialType).map(EntryCodeSequenceDriver::toEntryCodes).doOnSuccess(this::cacheCodes);
    }

    /** The server's credentials as entry codes, by state. */
    public static ListMultimap<EntryCodeState, EntryCode> toEntryCodes(ListMultimap<EntryCodeState, Credential> credentials) {
        ListMultimap<EntryCodeState, EntryCode> codes = new ListMultimap<>();
        for (Map.Entry<EntryCodeState, List<Credential>> entry : credentials) {
            for (Credential credential : entry.getValue()) {
                codes.put(entry.getKey(), new EntryCode(credential));
            }
        }
        return codes;
    }

    /** The code as the credential that the lock commands and the API take. */
    public static Credential toCredential(EntryCode code, Lock lock) {
        return new Credential(code.getId(), lock.getID(), code.getType(), code.getSlot(), code.getState(), code.getCode(),
                null, code.getSchedule(), code.getUser(), null, null);
    }

    /**
     * Pushes every code that is still in a pending state towards its completed state.
     */
    public Completable syncExistingCodes() {
        // codesByState must already be loaded; it is read only at subscription.
        return Maybe.fromCallable(() -> {
            List<EntryCode> codes = new ArrayList<>();
            codes.addAll(codesByState.get(EntryCodeState.DELETING));
            codes.addAll(codesByState.get(EntryCodeState.DISABLING));
            codes.addAll(codesByState.get(EntryCodeState.ENABLING));
            codes.addAll(codesByState.get(EntryCodeState.UPDATING));
            // Pending codes are taken in this order: deleting, disabling, enabling, updating,
            // created.
            codes.addAll(codesByState.get(EntryCodeState.CREATED));
            logger.debug("we have {} codes to sync", codes.size());

            return codes;
        }).doOnSubscribe(disposable -> {
            logger.debug("beginning sync of existing codes");
        }).flattenAsObservable(list -> list)
                .reduce(new Builder(), (builder, code) -> {
                    // Each pending code is pushed as a copy in its completed state. push then
                    // compares it with the lock's current code for that user and type.
                    EntryCode oldCode = new EntryCode(code, EntryCodeState.asCompletedState(code.getState()));
                    return builder.push(oldCode, lock, code.getUser(), null);
                }).flatMapCompletable(Builder::execute);
    }


    /**
     * Unchecked, so it can pass through Rx error paths without being declared.
     */
    public static final class EntryCodeSyncException extends IllegalStateException {

        @IntDef({EntryCodeSyncError.COMMIT_EXIST_ERROR, EntryCodeSyncError.COMMIT_ERROR,
                EntryCodeSyncError.NO_LOCK_CONNECTION, EntryCodeSyncError.CODE_TAKEN})
        public @interface EntryCodeSyncError {
            int CODE_TAKEN = 0;
            int NO_LOCK_CONNECTION = 1;
            int COMMIT_ERROR = 2;
            int COMMIT_EXIST_ERROR = 3;
        }

        @EntryCodeSyncError public final int error;

        public EntryCodeSyncException(String message, @EntryCodeSyncError int error) {
            super(message);
            this.error = error;
        }
    }

    @VisibleForTesting
    public static Completable handleError(JsonObject response) {
        // Every path ends in an error. COMMIT_EXIST_ERROR is returned only when an entry of
        // digest.error has the error value 526. Anything else gives a plain Exception, not an
        // EntryCodeSyncException.
        if (response.has("digest")) {
            JsonObject digest = response.get("digest").getAsJsonObject();

            if (digest.has("error")) {
                JsonArray errors = digest.get("error").getAsJsonArray();
                for (JsonElement errorEl : errors) {
                    JsonObject error = errorEl.getAsJsonObject();
                    if (error.has("error")) {
                        int errorCode = error.get("error").getAsInt();
                        if (errorCode == 526) {
                            return Completable.error(new EntryCodeSyncException("error committing code", EntryCodeSyncException.EntryCodeSyncError.COMMIT_EXIST_ERROR));
                        }
                    }
                }
            }
        }
        return Completable.error(new Exception("We had a problem remotely updating Entry Codes on your lock."));
    }

    /**
     * Shows the message for a sync error; both buttons finish the activity.
     */
    public static MaterialDialog showErrorDialog(FragmentActivity activity, EntryCodeSyncException e) {
        // Both buttons finish the activity and the dialog can't be cancelled, so it always ends
        // the screen.
        int content;
        switch (e.error) {
            case EntryCodeSyncException.EntryCodeSyncError.CODE_TAKEN:
                content = R.string.entry_code_error_code_taken;
                break;
            case EntryCodeSyncException.EntryCodeSyncError.NO_LOCK_CONNECTION:
                content = R.string.entry_code_error_no_lock_connection;
                break;
            case EntryCodeSyncException.EntryCodeSyncError.COMMIT_ERROR:
                content = R.string.entry_code_generic_error;
                break;
            case EntryCodeSyncException.EntryCodeSyncError.COMMIT_EXIST_ERROR:
                content = R.string.entry_code_exist_content;
                break;
            default:
                content = 0;
                break;
        }
        return new MaterialDialog.Builder(activity)
                .title(R.string.entry_code_error_title)
                .content(content)
                .positiveText(R.string.all_ok)
                .negativeText(R.string.all_dialog_quit)
                .cancelable(false)
                .onPositive((dialog, which) -> activity.supportFinishAfterTransition())
                .onNegative((dialog, which) -> activity.supportFinishAfterTransition())
                .show();
    }

    /**
     * Helper classes to make creating multiple operations atomic.
     */
    public static class Builder {
        public List<SyncOperation> operations;

        public Builder() {
            operations = new ArrayList<>(3);
        }

        /**
         * Chains all hetergenous operations together to execute.
         *
         * @return Completable
         */
        public Completable execute() {
            return execute(false);
        }

        public boolean hasElements() {
            return !operations.isEmpty();
        }

        /**
         * When adding pairs from a GetAllEntryCode call, this function will add only LOAD_EXISTING operations
         * for the LOADED codes to be executed.
         *
         * @param codesByState All codes from getAllEntryCodes endpoint
         * @param lock         Lock we want to sync with
         * @return Completable of operations
         */
        public Completable loadUnityCodesAndExecute(ListMultimap<EntryCodeState, EntryCode> codesByState, Lock lock) {
            return Completable.fromAction(() -> {
                List<EntryCode> codes = codesByState.get(EntryCodeState.LOADED);
                List<SyncOperation> operations = new ArrayList<>(codes.size());
                for (EntryCode c : codes) {
                    operations.addAll(SyncOperation.createLoadExistingOperation(c, lock, TransportMode.BLE));
                }
                // The operation list is replaced, not added to; the deferred execute below reads
                // the new list.
                this.operations = operations;
            }).doOnSubscribe(subscription -> logger.debug("Syncing {} codes from server->Unity", codesByState.get(EntryCodeState.LOADED).size()))
                    .andThen(Completable.defer(() -> execute(false)));
        }

        /**
         * Adds the operations needed to move the lock's current version of the code to the given code
         * to a list for later execution.
         *
         * @param code the code to push to the lock
         * @return Builder
         */
        public Builder push(@NonNull EntryCode code, @NonNull Lock lock, @NonNull EntryCodeUser user, @Nullable TransportMode mode) {
            logger.debug("creating operation for {} on {}", user, lock);
            // The operations depend on what the lock holds now for this user and code type.
            Credential lockCredential = lock.getEntryCode(new User(user), code.getType());
            EntryCode original = lockCredential == null ? null : new EntryCode(lockCredential);
            List<SyncOperation> entryCodeOperations = SyncOperation.createOperations(original, code, lock, user, mode);
            operations.addAll(entryCodeOperations);
            return this;
        }

        /**
         * Creates an operation moving every pending code (deleting, disabling, enabling, updating, created)
         * to its completed state, then executes them.
         *
         * @param finalCodesByState Entry codes from the server, grouped by state
         * @param lock              The lock to sync with
         * @param user              The user the operations are created for
         * @return Completable of operations
         */
        public Completable syncCodesAndExecute(ListMultimap<EntryCodeState, EntryCode> finalCodesByState, Lock lock,
                                               EntryCodeUser user, TransportMode transportMode) {
            // These sources are synchronous lists, so operations come out bucket by bucket in the
            // order listed.
            return Observable.mergeArray(Observable.fromIterable(finalCodesByState.get(EntryCodeState.DELETING)),
                    Observable.fromIterable(finalCodesByState.get(EntryCodeState.DISABLING)),
                    Observable.fromIterable(finalCodesByState.get(EntryCodeState.ENABLING)),
                    Observable.fromIterable(finalCodesByState.get(EntryCodeState.UPDATING)),
                    Observable.fromIterable(finalCodesByState.get(EntryCodeState.CREATED)))
                    .flatMapIterable(earlyCode -> SyncOperation.createCompletedOperation(earlyCode, lock, user, transportMode))
                    .toList(5)
                    .doOnSuccess(operations -> {
                        logger.debug("Syncing {} entry codes from server->lock", operations.size());

                        // Replaces any operations pushed earlier, without adding to them.
                        this.operations = operations;
                    }).flatMapCompletable(syncOperations -> execute());

        }

        /**
         * Runs the queued operations one after another, in the order they were added, draining the lock's
         * logs before the first one.
         *
         * @param shouldSyncExistingCodes also re-sync the pending codes after the operations
         * @return Completable of operations
         */
        public Completable execute(boolean shouldSyncExistingCodes) {
            return Maybe.fromCallable(() -> {
                // With no operations the Maybe is empty and nothing runs, not even the log drain.
                if (operations.isEmpty()) {
                    return null;
                }

                List<Completable> completables = new ArrayList<>(shouldSyncExistingCodes ? operations.size() + 1 : operations.size());
                EntryCodeSequenceDriver execution = null;
                boolean firstPass = true;
                for (SyncOperation op : operations) {
                    Completable operation = null;
                    // Each operation gets its own driver, holding that operation's command deque,
                    // sync flag and transport mode.
                    execution = new EntryCodeSequenceDriver(op.lock, op.entryCode.getUser(), op.commands, op.syncRequired, op.transportMode);

                    /**
                     * Before we execute the operations, we drain the logs on the lock, which this flag
                     * makes sure we only do once.
                     */
                    if (firstPass) {
                        firstPass = false;
                        // The first operation's driver decides the mode, so its sync flag and
                        // transport mode control whether logs are read.
                        Completable drainLogsFromLock = execution.drainLockLogs();
                        Completable drainLogsFromLockWithErrorHandler = drainLogsFromLock.onErrorResumeNext(throwable -> {
                            logger.error("drainLogsFromLock error:{}", throwable.toString());
                            //draining logs is best-effort; carry on with the operations
                            return Completable.complete();
                        });

                        completables.add(drainLogsFromLockWithErrorHandler);
                    }

                    // Peek only: the commands stay queued, because runCoreOperation pops them
                    // later.
                    TransitionCommand command = op.commands.peek();
                    switch (command.command) {
                        case LOAD:
                            operation = execution.createCodeScript(op.entryCode);
                            break;
                        case ENABLE:
                            operation = execution.enableCodeScript(op.entryCode);
                            break;
                        case DISABLE:
                            operation = execution.disableCodeScript(op.entryCode);
                            break;
                        case UPDATE:
                            operation = execution.updateCodeScript(op.entryCode);
                            break;
                        case DELETE:
                            operation = execution.deleteCodeScript(op.entryCode);
                            break;
                        case LOAD_EXISTING:
                            operation = execution.loadExistingCode(op.entryCode);
                            break;
                        case NO_OP:
                            // A NO_OP adds nothing, but a log drain already added on the first
                            // pass still runs.
                            continue;
                    }

                    completables.add(operation);
                }

                if (shouldSyncExistingCodes) {
                    // Built from the last operation's driver. Its cached codes are read only when
                    // this step is subscribed, after the earlier steps have run.
                    completables.add(execution.syncExistingCodes());
                }

                return completables;
            }).flatMapCompletable(Completable::concat);
        }
    }

    public Single<Lock> connectToLock() {
        return lock.openBLConnection(null)
                /**
                 * Turn a connection error reported on the lock into a stream error.
                 */
                .switchMap(lock1 -> {
                    Enum error = lock1.getBluetoothConnectionError();
                    if (error == null) {
                        return Flowable.just(lock1);
                    } else {
                        return Flowable.error(new BluetoothException(error.toString()));
                    }
                })
                /*
                 * This is important to prevent the operation from going indefinitely.
                 */
                .timeout(10, TimeUnit.SECONDS)
                .retryWhen(throwableFlowable -> throwableFlowable.flatMap(throwable -> {
                    logger.warn("There was an error connecting to the lock", throwable);
                    if (throwable instanceof BluetoothException) {
                        return Flowable.timer(3, TimeUnit.SECONDS);
                    } else {
                        return Flowable.error(throwable);
                    }
                }))
                .to(new FlowableToSingle<>(Lock::hasOpenBLConnection))
                .timeout(20, TimeUnit.SECONDS)
                .retry(2)
                .onErrorResumeNext(err -> {
                    // Only a timeout is turned into NO_LOCK_CONNECTION; other errors pass through
                    // unchanged.
                    if (err instanceof TimeoutException) {
                        return Single.error(new EntryCodeSyncException("BLE Connection Required", EntryCodeSyncException.EntryCodeSyncError.NO_LOCK_CONNECTION));
                    } else {
                        return Single.error(err);
                    }
                });
    }

    public Single<EntryCode> generatePinForCode(EntryCode code) {
        return Single.just(code)
                .flatMap(entryCode -> {
                    User simpleUser = new User(user);
                    return AugustAPIClient.generatePinForLock(lock, simpleUser, entryCode.getType())
                            .map(codeGenAbout -> withCodeAndSlot(entryCode, codeGenAbout));
                })
                .doOnSuccess(entryCode -> currentCode = entryCode);
    }

    /**
     * @param transportMode Whether to send the entry code data to lock over BLE|Bridge
     * @param nextState   The command to run on the lock.
     */
    public Completable pushEntryCode(TransportMode transportMode, StateCommand nextState) {
        logger.debug("pushing entry code {}|{} to lock", currentCode.getCode(), currentCode.getSlot());

        if (transportMode == TransportMode.BRIDGE) {
            logger.debug("Conclusion: use bridge");
            // The bridge path ignores nextState and currentCode and asks the bridge to sync all
            // PINs.
            return syncPinsRemotely();
        }

        // This check runs when the method is called, not at subscription. Inside Builder.execute
        // that is while the list is built, before the log drain has connected.
        if (lock.hasOpenBLConnection()) {
            logger.debug("Conclusion: use previously-opened BLE connection");
            return replaceCodeOnLock(currentCode, nextState);
        } else {
            logger.debug("Conclusion: use new BLE connection");
        }

        return connectToLock()
                .doOnSuccess(lock -> logger.debug("Established BLE connection!"))
                .flatMapCompletable(l -> replaceCodeOnLock(currentCode, nextState));
    }

    /**
     * Removes the code from the lock over BLE and, for load/enable/update, sets it again.
     */
    public Completable replaceCodeOnLock(EntryCode code, StateCommand command) {
        List<Completable> lockCommands = new ArrayList<>(2);
        // Removal always runs first, so a set is never sent over an existing code in that slot.
        // Disable and delete send only the removal.
        lockCommands.add(lock.removeEntryCode(toCredential(code, lock))
                .doOnComplete(() -> logger.debug("removed {} from lock", code)));

        switch (command) {
            case LOAD:
            case ENABLE:
            case UPDATE:
                lockCommands.add(lock.sendSetNewEntryCode(toCredential(code, lock))
                        .retryWhen(new RetryWithDelay(2, 1, TimeUnit.SECONDS))
                        .doOnComplete(() -> logger.debug("added {} from lock", code)));
                break;
            default:
                break;
        }

        // retry(1) re-runs the whole sequence once, removal included. Every failure comes out as
        // an EntryCodeSyncException: COMMIT_EXIST_ERROR when the message mentions
        // KEYCODE_EXISTING_KEY, COMMIT_ERROR otherwise.
        return Completable.concat(lockCommands)
                .retry(1)
                .onErrorResumeNext(throwable -> {
                    logger.error("throwable.getMessage() = " + throwable.getMessage());
                    if (throwable.getMessage() != null && throwable.getMessage().contains("KEYCODE_EXISTING_KEY")) {
                        return Completable.error(new EntryCodeSyncException("error committing code", EntryCodeSyncException.EntryCodeSyncError.COMMIT_EXIST_ERROR));
                    }
                    return Completable.error(new EntryCodeSyncException("error committing code", EntryCodeSyncException.EntryCodeSyncError.COMMIT_ERROR));
                });
    }

    /**
     * Asks the bridge to sync the PINs and waits on the pin sync channel for the outcome.
     */
    public Completable syncPinsRemotely() {
        return AugustAPIClient.triggerRemotePinSync(lock)
                .retryWhen(new RetryWithDelay.RetryNetworkWithDelay(3, 2, TimeUnit.SECONDS))
                .map(response -> Opt.of(response.getChannelID()))
                .flatMap(channelId -> {
                    if (channelId.isPresent()) {
                        return dataStreamMediator.getChannel(new PinSyncDataChannel(channelId.get()))
                                .filter(message -> message.has("message"))
                                .to(new FlowableToSingle<>(message -> {
                                    String status = message.get("message").getAsString().toLowerCase();
                                    return status.equals("pinsyncfail") || status.equals("pinsynccomplete");
                                }))
                                .timeout(180, TimeUnit.SECONDS);
                    }
                    return Single.error(new NoSuchElementException("Unable to remote sync pins."));
                })
                .flatMapCompletable(message -> {
                    if (message.get("message").getAsString().toLowerCase().equals("pinsynccomplete")) {
                        return Completable.complete();
                    }
                    // handleError always returns an error, so any status other than
                    // pinsynccomplete fails the sync.
                    return handleError(message);
                });
    }

    /**
     * Resets the code on the server: deletes it, loads it again and, when it came from a disabling or
     * disabled state, disables it again. Errors are ignored; the last server response is returned.
     */
    public Single<ListMultimap<EntryCodeState, EntryCode>> runStateCommands(@Nullable EntryCodeState originatingState) {
        List<Single<ListMultimap<EntryCodeState, EntryCode>>> responseHandler = new ArrayList<>(4);

        for (TransitionCommand deleteCommand : TransitionCommand.DELETE_COMMANDS) {
            responseHandler.add(updateServerState(deleteCommand, true));
        }

        // A null or deleting origin only runs the delete pair. LOADED, UPDATING and the others
        // reload the code, and disabling or disabled origins also disable it again.
        if (originatingState != null) {
            switch (originatingState) {
                case NONE:
                case CREATED:
                case LOADED:
                case UPDATING:
                    //if it's already loaded, just put it back to loaded
                case ENABLING:
                    for (TransitionCommand loadCommand : TransitionCommand.LOAD_COMMANDS) {
                        responseHandler.add(updateServerState(loadCommand, true));
                    }
                    break;
                case DISABLING:
                case DISABLED:
                    for (TransitionCommand loadCommand : TransitionCommand.LOAD_COMMANDS) {
                        responseHandler.add(updateServerState(loadCommand, true));
                    }
                    // With a null original, DISABLING and DISABLED both map to the disable pair.
                    for (TransitionCommand disableCommand : SyncOperation.commandsForTransition(null, originatingState)) {
                        responseHandler.add(updateServerState(disableCommand, true));
                    }
                    break;
            }
        }

        //Ignore errors with these requests - it's okay if one fails, because we handle that in
        //onError blocks with requests where needed.
        for (int i = 0; i < responseHandler.size(); i++) {
            // onErrorReturnItem takes codesByState as it is now, when the list is built, not the
            // map any later request stores. Errors are swallowed per request, so the chain always
            // reaches the last one.
            responseHandler.set(i, responseHandler.get(i).onErrorReturnItem(codesByState));
        }

        // The requests run strictly in order: delete pair, load pair, then the disable commands.
        // Only the final response is returned.
        return Single.concat(responseHandler)
                .lastOrError();
    }

    /**
     * Pushes the code's schedule when the lock supports per-user schedules.
     *
     * @param entryCode The entry code whose schedule is pushed.
     */
    public Completable syncSchedule(EntryCode entryCode) {
        // Locks without per-user schedules complete at once.
        if (lock.supportsSchedulePerUser()) {
            ScheduleCredentialExecutorManager scheduleCredentialExecutorManager = new ScheduleCredentialExecutorManager(lock);
            ScheduleCoreExecutor scheduleExecutor = new ScheduleCoreExecutor(new ExecutorType.LoadIntentCommit.Schedule<>(lock, com.bradalia.luna.model.credential.TransportMode.WeakReferenceBleAgent.INSTANCE, entryCode.getUser().getUserId(), entryCode.getSlot(), entryCode.getSchedule(), false));

            scheduleCredentialExecutorManager.addCurrentExecutor(scheduleExecutor);
            return chooseTransportMode()
                    .flatMap(transportMode -> scheduleCredentialExecutorManager.executeCurrentAndNeedSyncListRx(true, transportMode.get()))
                    .toCompletable();
        }

        return Completable.complete();
    }

    /**
     * This allows us to do more than just call the final state - like move the PIN from disabled->deleting, etc.
     *
     * @param source             Delete, disable, create, etc
     * @param checkExistingState skip the PUT call when the code is already in the target state, and leave the
     *                           local state of the code untouched
     */
    public Single<ListMultimap<EntryCodeState, EntryCode>> updateServerState(TransitionCommand source, boolean checkExistingState) {
        // With checkExistingState, the PUT is skipped when currentCode is already among the cached
        // codes in the state this command leads to. The cached map is then passed on unchanged.
        return (checkExistingState ?
                Single.fromCallable(() -> codesByState)
                        .doOnSubscribe(disposable -> logger.debug("updating {} to {}", currentCode.getCode(), source))
                        .flattenAsObservable(map -> map)
                        .flatMapIterable(s -> {
                            EntryCodeState established = EntryCodeState.fromStateCommand(source.apiCommand(), source.apiAction());
                            return established == s.getKey() ? s.getValue() : Collections.emptyList();
                        })
                        //Check if any of them are the same as the current code.
                        .any(code -> currentCode.equals(code)) :
                Single.just(false))
                .flatMap(needsNoExecution -> {
                    if (needsNoExecution) {
                        logger.debug("{} is in the desired state of {}; skipping the PUT call", currentCode.getCode(), source.command);
                        return Single.just(codesByState); //skip execution, but continue on in the stream.
                    }
                    return AugustAPIClient.updateEntryCodeState(lock, toCredential(currentCode, lock), source.apiCommand(), source.apiAction(), false)
                            .map(EntryCodeSequenceDriver::toEntryCodes)
                            .onErrorResumeNext(throwable -> {
                                //Code already exists, so let's throw our error
                                if (throwable instanceof HttpException && ((HttpException) throwable).code() == 409) {
                                    return Single.error(new EntryCodeSyncException(throwable.getMessage(), EntryCodeSyncException.EntryCodeSyncError.CODE_TAKEN));
                                }

                                //Default behavior is to delegate errors to the next operator.
                                return Single.error(throwable);
                            })
                            .retryWhen(new RetryWithDelay.RetryNetworkWithDelay(5, 1, TimeUnit.SECONDS));

                }).doOnSuccess(codesByState -> {
                    // currentCode's local state only moves when the PUT was forced; checked calls
                    // leave it as it was.
                    if (!checkExistingState) {
                        currentCode.updateState(EntryCodeState.fromStateCommand(source.apiCommand(), source.apiAction()));
                    }
                    // The cache always takes the latest response, or the same map when the PUT was
                    // skipped.
                    this.codesByState = codesByState;
                });
    }

    /**
     * This is the main method to execute the queued {@link TransitionCommand}s: it updates the server, pushes
     * the code to the lock when needed, and then checks the PIN against the expected state.
     *
     * @param expectedState - the state our core executor expects to be after carrying out the command
     * @return Single<Boolean> - emits true once the PIN matches the expected state. It errors
     * indiscriminately if the operation experiences an error.
     */
    public Single<Boolean> runCoreOperation(EntryCodeState expectedState) {
        return Single.fromCallable(() -> {
            logger.debug("beginning core operation; expecting result {} at the end", expectedState);
            return commands;
        }).flatMap(commands -> {
            // A single queued command is a commit-only step, so the first server call is skipped;
            // the pop below still removes it and it is sent after the lock push.
            if (commands.size() == 1) {
                logger.debug("only command is {}; skipping the first `updateServer` call", commands.peekFirst());
                return Single.just(Collections.<EntryCodeState, List<EntryCode>>emptyMap());
            }
            return updateServerState(commands.peekFirst(), false);
        }).map(entryCodeListMultimap -> commands.pop())
                .doOnSuccess(nextState -> {
                    logger.debug("continuing with command {}", nextState);
                }).flatMap(nextState -> chooseTransportMode()
                        .map(opt -> Pair.create(opt, nextState))
                ).flatMap(optional -> {
                    if (optional.first.isPresent()) {
                        logger.debug("transport mode is: {}; pushing to lock", optional.first);
                        return pushEntryCode(optional.first.get(), optional.second.command)
                                .andThen(Single.just(optional));
                    }

                    logger.debug("No lock sync required");
                    return Single.just(optional);
                }).flatMap(pair -> {
                    // The deque is the SyncOperation's own deque, so these pops consume it. On
                    // BLE, or when no lock sync is needed, the second command is sent after the
                    // lock push. With [UPDATE:intent, UPDATE:commit], intent goes to the server
                    // first, UPDATE is pushed to the lock, then commit is sent. With only
                    // [LOAD:commit], the popped command is pushed and then sent itself.
                    boolean isBridge = Objects.equals(TransportMode.BRIDGE, pair.first.get());
                    if (!isBridge) {
                        logger.debug("Transport mode is {}: sending command {} to server", pair.first, pair.second);
                        TransitionCommand command = !commands.isEmpty() ? commands.pop() : pair.second;
                        return updateServerState(command, false);
                    }

                    /**
                     * If transport mode was a bridge, then the lock would have already changed its
                     * internal state, and we don't need to update server.
                     */
                    logger.debug("assuming transport mode was bridge; not updating the backend");
                    // After a bridge sync only the server's code list is reloaded; no state PUT is
                    // sent.
                    return loadCodesToSync(currentCode.getType());
                }).onErrorResumeNext(throwable -> {
                    /**
                     * On a timeout, carry on with the codes currently known to the server.
                     */
                    if (throwable instanceof TimeoutException) {
                        // A timeout anywhere above is not an error here: the current server codes
                        // are reloaded and checked instead.
                        return loadCodesToSync(currentCode.getType());
                    }

                    return Single.error(throwable);
                })
                .doOnSuccess(EntryCodeSequenceDriver.this::cacheCodes)
                .flatMap(returnResponse -> checkPinPresence(returnResponse, expectedState, true));
    }

    public void cacheCodes(ListMultimap<EntryCodeState, EntryCode> codesByState) {
        this.codesByState = codesByState;
        for (EntryCodeState state : codesByState.keySet()) {
            if (state != EntryCodeState.LOADED && state != EntryCodeState.DISABLED && !codesByState.get(state).isEmpty()) {
                break;
            }
        }
    }

    /**
     * This decides what transport mode to use for the PUT call - done by doing a few simple investigations:
     * <p>
     * 1) the lock's Bridge is online
     * 2) the remote lock status has a known state
     * <p>
     * The implication of not having either of them is we assume a user will always have access to BLE. For lock
     * syncing, this works most of the time and is a relatively safe assumption.
     * <p>
     * When no lock sync is required, no transport mode is returned.
     *
     * @return (Bridge, BLE) - Since we always update the server state, it's the lock state we're really determining here.
     */
    public Single<Opt<TransportMode>> chooseTransportMode() {
        if (!lockSyncRequired) {
            logger.debug("Lock Sync not required");
            // An empty result means no lock push; runCoreOperation then only updates the server.
            return Single.just(Opt.empty());
        }

        // A lock with no bridge gives an empty Maybe, and any error in the two lookups counts as
        // unavailable; both cases end in BLE.
        return Maybe.fromCallable(lock::getBridge)
                .doOnSubscribe(disposable -> logger.debug("choosing transport mode"))
                .flatMapSingleElement(bridge -> Single.zip(bridgeRepository.isBridgeOnline(bridge.getID()),
                        AugustAPIClient.getRemoteLockStatus(lock), (isOnline, remoteLockStatus) -> {
                            logger.debug("bridgeOnline: {} \t hasRemoteStatus: {}", isOnline, remoteLockStatus.hasKnownState());
                            return isOnline && remoteLockStatus.hasKnownState();
                        })).onErrorReturnItem(false)
                .toSingle(false)
                .map(bridgeAvailable -> {
                    // The bridge is used only when it is online, the remote lock state is known,
                    // and this driver was not given BLE. An explicit BLE mode always wins.
                    if (bridgeAvailable && transportMode != TransportMode.BLE) {
                        return Opt.of(TransportMode.BRIDGE); //Use the bridge if it is online and the lock state is known
                    } else {
                        //FALLBACK CASE
                        return Opt.of(TransportMode.BLE); //Use BLE if we don't know either
                    }
                });
    }

    /**
     * Checks that the PIN is in the expected state in the server's PIN list, or absent from it when no state
     * is given. If it isn't, the state commands are run again and the check is repeated once.
     */
    public Single<Boolean> checkPinPresence(ListMultimap<EntryCodeState, EntryCode> responseCache, @Nullable EntryCodeState originatingState, boolean rerunOnMiss) {
        return Single.fromCallable(() -> {
            logger.debug("looking for PIN in state: {}", originatingState);

            String currentCodeStr = currentCode.getCode();
            if (originatingState != null) {
                for (EntryCode test : responseCache.get(originatingState)) {
                    if (TextUtils.equals(currentCodeStr, test.getCode())) {
                        logger.debug("response contains PIN in {}; this is expected", originatingState);
                        return true;
                    }
                }

                logger.debug("response does not contain PIN in {}", originatingState);
                return false;
            }

            // With no expected state the PIN must be absent from every state; a match is by code
            // string only, not by slot or user.
            for (Map.Entry<EntryCodeState, List<EntryCode>> entryCodePair : responseCache) {
                for (EntryCode test : entryCodePair.getValue()) {
                    if (TextUtils.equals(currentCodeStr, test.getCode())) {
                        logger.debug("response contains PIN in {}; this is bad", entryCodePair.getKey());
                        return false;
                    }
                }
            }

            return true;
        }).doOnSuccess(present -> {
            if (originatingState != null) {
                logger.debug("response contains PIN in the {} state: {}", originatingState, present);
            } else {
                logger.debug("response contains PIN in the {} state: {}", "Deleted", present);
            }
        }).flatMap(present -> present ? Single.just(true) : !rerunOnMiss ? Single.error(new IllegalStateException("the pin is not in the expected state"))
                : runStateCommands(originatingState).flatMap(entryCodeList -> checkPinPresence(entryCodeList, originatingState, false)));
    }

    /**
     * Makes sure the current code's user exists on the server, creating an unverified user when it
     * has no id yet.
     */
    public Single<?> ensureVerifiedUser() {
        return Single.fromCallable(() -> user = currentCode.getUser())
                .flatMap(user -> {
                    // A user with no id is created on the server as unverified, and the returned
                    // user replaces it on currentCode and on this driver.
                    if (user.getUserId() == null) {
                        return AugustAPIClient.createUnverifiedEntryCodeUser(UnverifiedEntryCodeUser.from(user), lock)
                                .doOnSuccess(unverifiedEntryCodeUser -> {
                                    EntryCodeUser updatedUser = new EntryCodeUser(unverifiedEntryCodeUser.getFirstName(),
                                            unverifiedEntryCodeUser.getLastName(), unverifiedEntryCodeUser.getUserId(), user.getPhone());
                                    currentCode.setUser(updatedUser);
                                    this.user = updatedUser;
                                });
                    }
                    return Single.just(user);
                });
    }

    /**
     * Create Entry Code
     * [STATE] Loaded
     */
    public Completable createCodeScript(EntryCode toCreate) {
        // The code list is loaded first so later server updates can check the cached states.
        return loadCodesToSync(toCreate.getType())
                .doOnSubscribe(disposable -> logger.debug("starting CREATE code script"))
                //Generate the code on the server to send to the lock
                .flatMap(codesByStates -> generatePinForCode(toCreate))
                .flatMap(code -> ensureVerifiedUser())
                .flatMap(verifiedUser -> runCoreOperation(EntryCodeState.LOADED))
                .flatMapCompletable(b -> syncSchedule(currentCode));
    }

    /**
     * Delete Entry Code
     */
    public Completable deleteCodeScript(EntryCode toDelete) {
        logger.debug("starting DELETE code script");
        return loadCodesToSync(toDelete.getType())
                .doOnSubscribe(disposable -> logger.debug("starting DELETE code script"))
                .flatMapCompletable(responses -> Completable.fromAction(() -> currentCode = toDelete))
                .andThen(runCoreOperation(null)) //No expected state: the PIN should be gone
                .toCompletable();
    }

    /**
     * Disable Entry Code
     * [STATE] Disabled
     */
    public Completable disableCodeScript(EntryCode toDisable) {
        logger.debug("starting DISABLE code script");
        return loadCodesToSync(toDisable.getType())
                .doOnSubscribe(disposable -> logger.debug("starting DISABLE code script"))
                .flatMapCompletable(responses -> Completable.fromAction(() -> currentCode = toDisable))
                .andThen(runCoreOperation(EntryCodeState.DISABLED))
                .toCompletable();
    }

    /**
     * Enable Entry Code
     * [STATE] Loaded
     */
    public Completable enableCodeScript(EntryCode toEnable) {
        //Get Unity's current view of the world, and sync with lock
        logger.debug("starting ENABLE code script");
        return loadCodesToSync(toEnable.getType())
                .doOnSubscribe(disposable -> logger.debug("starting ENABLE code script"))
                .flatMapCompletable(responses -> Completable.fromAction(() -> currentCode = toEnable))
                .andThen(runCoreOperation(EntryCodeState.LOADED))
                .toCompletable();
    }

    /**
     * Load Existing Code
     * <p>
     * This pushes an existing code to the lock over BLE.
     *
     * @param toReload The entry code to load
     */
    public Completable loadExistingCode(EntryCode toReload) {
        logger.debug("loading existing code: {}", toReload.getCode());
        // Set before pushEntryCode, which reads currentCode right away when called.
        currentCode = toReload;
        // LOAD_EXISTING always goes over BLE, so the bridge is never used here.
        return pushEntryCode(TransportMode.BLE, StateCommand.LOAD);
    }

    public Completable drainLockLogs() {
        // Standalone locks are never read for logs.
        if (lock.getCapabilities().isStandalone()) {
            return Completable.complete();
        }

        Flowable<Integer> rangeFlowable = Single.defer(this::chooseTransportMode)
                .flatMap(s -> {
                    logger.debug("Should we drain logs? Mode is {}", s);
                    // Logs are drained only over BLE; with no lock sync or with the bridge the
                    // count is 0, so nothing is read.
                    if (!s.isPresent() || s.get() == TransportMode.BRIDGE) {
                        return Single.just(0);
                    } else {
                        return Single.defer(EntryCodeSequenceDriver.this::connectToLock)
                                .flatMap(Lock::sendGetNumUnreadLockEvents)
                                .doOnSubscribe(disposable -> logger.debug("beginning to drain logs from lock"));
                    }
                })
                .doOnSuccess(numEvents -> logger.debug("found {} logs to drain", numEvents))
                .flatMapPublisher(numEvents -> Flowable.range(0, numEvents));

        // With maxConcurrency 1 the logs are read one at a time. For 3 unread events, #0, #1 and
        // #2 are each read and then posted in order.
        return rangeFlowable.flatMapSingle(integer -> {
            logger.debug("draining event #{}", integer);
            return lock.sendGetLockLog();
        }, false, 1)
                .flatMapCompletable((data) -> AugustAPIClient.postLockEventData(lock.getID(), data), true, 1)
                .doOnComplete(() -> logger.debug("finished draining logs"));

    }

    /**
     * Update Entry Code
     * [STATE] Loaded
     */
    public Completable updateCodeScript(EntryCode toUpdate) {
        logger.debug("starting UPDATE code script");
        return loadCodesToSync(toUpdate.getType())
                .doOnSubscribe(disposable -> logger.debug("starting UPDATE code script"))
                .flatMapCompletable(codeMap -> Completable.fromAction(() -> currentCode = toUpdate))
                .andThen(runCoreOperation(EntryCodeState.LOADED))
                .toCompletable();
    }


    public enum TransportMode {
        BRIDGE, BLE
    }

    /**
     * Commands that move an entry code between states.
     */
    public enum StateCommand {
        NO_OP,
        LOAD,
        ENABLE,
        DISABLE,
        UPDATE,
        DELETE,
        LOAD_EXISTING;
    }

    @StringDef({StateCommandAction.INTENT, StateCommandAction.COMMIT})
    public @interface StateCommandAction {
        String INTENT = "intent";
        String COMMIT = "commit";
    }

    public static class SyncOperation {
        public final Lock lock;
        public final boolean syncRequired;
        public final EntryCode entryCode;
        public final Deque<TransitionCommand> commands;
        public final TransportMode transportMode;

        public SyncOperation(TransitionCommand[] commands, EntryCode entryCode,
                             Lock lock, EntryCodeUser user, boolean syncRequired,
                             @Nullable TransportMode mode) {
            // Copied into a fresh deque, so the pops in runCoreOperation never touch the shared
            // static command arrays.
            this.commands = new ArrayDeque<>(commands.length);
            Collections.addAll(this.commands, commands);
            this.entryCode = entryCode;
            this.lock = lock;
            this.syncRequired = syncRequired;
            this.transportMode = mode;
        }

        @Size(max = 2, min = 1)
        public static TransitionCommand[] commandsForTransition(@Nullable EntryCodeState original, @NonNull EntryCodeState update) {
            logger.debug("creating command pairs for: {}->{}", original, update);
            if (original == null) {
                switch (update) {
                    //Creating a fresh device - Null->Loaded (also used when just updating entry codes like Delete->Loaded)
                    case CREATED:
                    case LOADED:
                        return TransitionCommand.LOAD_COMMANDS;
                    //Creating a fresh device - Null->Loaded->Disabling->Disabled
                    case DISABLING:
                    case DISABLED:
                        return TransitionCommand.DISABLE_COMMANDS;
                    default:
                        break;
                }
            } else {
                switch (original) {
                    case CREATED:
                        switch (update) {
                            case CREATED:
                            case LOADED:
                                return new TransitionCommand[]{new TransitionCommand(StateCommand.LOAD, StateCommandAction.COMMIT)};
                            case UPDATING:
                            case ENABLING:
                                return TransitionCommand.LOAD_COMMANDS;
                            case DISABLING:
                            case DISABLED:
                                return new TransitionCommand[]{new TransitionCommand(StateCommand.DELETE, StateCommandAction.COMMIT)};
                            case DELETING:
                            case DELETED:
                                return new TransitionCommand[]{new TransitionCommand(StateCommand.DELETE, StateCommandAction.COMMIT)};
                            default:
                                //Just return below error
                        }
                        break;
                    case LOADED:
                        //If loaded->loaded, just return below error
                        switch (update) {
                            case UPDATING:
                                return TransitionCommand.UPDATE_COMMANDS;
                            case DISABLING:
                            case DISABLED:
                                return TransitionCommand.DISABLE_COMMANDS;
                            case DELETING:
                            case DELETED:
                                return TransitionCommand.DELETE_COMMANDS;
                            default:
                                //Just return below error
                        }
                        break;
                    case UPDATING:
                        return new TransitionCommand[]{new TransitionCommand(StateCommand.UPDATE, StateCommandAction.COMMIT)};
                    case ENABLING:
                        switch (update) {
                            case CREATED:
                            case LOADED:
                                return new TransitionCommand[]{new TransitionCommand(StateCommand.ENABLE, StateCommandAction.COMMIT)};
                            case DELETING:
                            case DELETED:
                                return new TransitionCommand[]{new TransitionCommand(StateCommand.DELETE, StateCommandAction.COMMIT)};
                            case DISABLING:
                            case DISABLED:
                                return new TransitionCommand[]{new TransitionCommand(StateCommand.DISABLE, StateCommandAction.COMMIT)};
                            default:
                                //Just return below error
                        }
                        break;
                    case DISABLING:
                        switch (update) {
                            case CREATED:
                            case LOADED:
                            case UPDATING:
                                return TransitionCommand.LOAD_COMMANDS;
                            case ENABLING:
                                return TransitionCommand.ENABLE_COMMANDS;
                            case DISABLING:
                                return new TransitionCommand[]{new TransitionCommand(StateCommand.DISABLE, StateCommandAction.COMMIT)};
                            case DISABLED:
                                return new TransitionCommand[]{new TransitionCommand(StateCommand.DISABLE, StateCommandAction.COMMIT)};
                            case DELETING:
                            case DELETED:
                                return TransitionCommand.DELETE_COMMANDS;
                            default:
                                //Just return below error
                        }
                        break;
                    case DISABLED:
                        switch (update) {
                            case CREATED:
                            case LOADED:
                            case UPDATING:
                            case ENABLING:
                                return TransitionCommand.ENABLE_COMMANDS;
                            case DELETING:
                            case DELETED:
                                return new TransitionCommand[]{new TransitionCommand(StateCommand.DELETE, StateCommandAction.COMMIT)};
                            default:
                                //Just return below error
                        }
                        break;
                    case DELETING:
                        switch (update) {
                            case CREATED:
                            case LOADED:
                            case UPDATING:
                                return TransitionCommand.LOAD_COMMANDS;
                            case DISABLING:
                            case DISABLED:
                                return TransitionCommand.DISABLE_COMMANDS;
                            case DELETING:
                            case DELETED:
                                return new TransitionCommand[]{new TransitionCommand(StateCommand.DELETE, StateCommandAction.COMMIT)};
                            default:
                                //Just return below error
                        }
                        break;
                    default:
                        //Just return below error
                }
            }
            logger.error("Error - got state: {}|{}, and that does not have a known transition", original, update);
            // Callers that build optional follow-up steps catch this exception to skip them.
            throw new IllegalArgumentException("error - unknown state transition requested");
        }

            /**
             * This maps a change of an entry code to the operations that move the server and the lock
             * from the original code to the new one.
             *
             * @param codeBeforeOp  The original code, or null when there is none
             * @param codeAfterOp   The updated code
             * @return the operations to execute
             */
        @Size(max = 3, min = 1)
        public static List<SyncOperation> createOperations(@Nullable final EntryCode codeBeforeOp, @NonNull EntryCode codeAfterOp, Lock lock, EntryCodeUser user, @Nullable TransportMode mode) {
            if (codeBeforeOp == null) {
                logger.debug("original code was null, creating a new LOAD operation for {}", codeAfterOp);

                /**
                 * If the originalCode doesn't exist, but the state desired is terminal, don't issue
                 * any operations on the lock or server - this is a complete no-op!
                 */
                if ((codeAfterOp.getState() == EntryCodeState.DISABLED) || (codeAfterOp.getState() == EntryCodeState.DELETED)
                        || (codeAfterOp.getState() == EntryCodeState.DISABLING) || (codeAfterOp.getState() == EntryCodeState.DELETING)) {
                    return Collections.emptyList();
                }
                // Any other target with no original becomes one LOAD pair with lock sync required,
                // whatever the target state.
                return Collections.singletonList(new SyncOperation(TransitionCommand.LOAD_COMMANDS, codeAfterOp, lock, user, true, mode));
            }

            EntryCodeState originalState = codeBeforeOp.getState(); //originalState
            EntryCodeState newState = codeAfterOp.getState(); //update state

            boolean entryCodeChanged = !TextUtils.equals(codeBeforeOp.getCode(), codeAfterOp.getCode());
            boolean usersChanged = !java.util.Objects.equals(codeBeforeOp.getUser(), codeAfterOp.getUser());
            boolean differentEntryCode = entryCodeChanged || usersChanged;

            /**
             * Case: same code, same user and same schedule - one operation from the original state to the new one.
             */
            if (!differentEntryCode && codeBeforeOp.getSchedule().equals(codeAfterOp.getSchedule())) {
                /*
                 * If the original code was still updating, first finish UPDATING->LOADED,
                 * then go from LOADED to the new state.
                 */
                final boolean resetOriginatingState = originalState == EntryCodeState.UPDATING && newState != EntryCodeState.LOADED;
                if (resetOriginatingState) {
                    List<SyncOperation> mixedOperations = new ArrayList<>(3);

                    boolean firstOpRequiresSync = isLockSyncRequired(EntryCodeState.UPDATING, EntryCodeState.LOADED);
                    boolean secondOpRequiresSync = isLockSyncRequired(EntryCodeState.LOADED, newState);

                    mixedOperations.add(new SyncOperation(commandsForTransition(EntryCodeState.UPDATING, EntryCodeState.LOADED), codeBeforeOp, lock, user, firstOpRequiresSync, null));
                    mixedOperations.add(new SyncOperation(commandsForTransition(EntryCodeState.LOADED, newState), codeAfterOp, lock, user, secondOpRequiresSync, null));

                    logger.debug("created intermediate UPDATING->LOADED->{} transition", newState);
                    return mixedOperations;
                }

                TransitionCommand[] commands = commandsForTransition(originalState, newState);
                logger.debug("original|update ({}|{}) was the same; creating one operation", codeAfterOp.getCode(), codeAfterOp.getSlot());
                logger.debug("commands are: {}", Arrays.toString(commands));
                boolean syncRequired = isLockSyncRequired(originalState, newState);
                logger.debug("sync {}required for {}", syncRequired ? "" : "not ", codeAfterOp);
                return Collections.singletonList(new SyncOperation(commands, codeAfterOp, lock, user, syncRequired, mode));
            }

            List<SyncOperation> operations = new ArrayList<>(2);
            // Only a LOADED or DISABLED code with a changed schedule is updated in place. From
            // other states a schedule change falls through to the replace path.
            final boolean isDisabledToUpdate = originalState == EntryCodeState.LOADED || originalState == EntryCodeState.DISABLED;

            if (!differentEntryCode && isDisabledToUpdate) {
                //Same code with a new schedule: update it
                operations.add(new SyncOperation(TransitionCommand.UPDATE_COMMANDS, codeAfterOp, lock, user, isLockSyncRequired(originalState, EntryCodeState.LOADED), mode)); //Disabled-Updating-Loaded

                //Then move it from LOADED to its completed state, when such a transition exists
                EntryCodeState updatedState = EntryCodeState.asCompletedState(newState);
                try {
                    // asCompletedState may return null; newState is then used as the target. A
                    // target with no transition from LOADED throws and is only logged, leaving the
                    // UPDATE alone.
                    TransitionCommand[] stateTransition = commandsForTransition(EntryCodeState.LOADED, updatedState != null ? updatedState : newState);
                    operations.add(new SyncOperation(stateTransition, codeAfterOp, lock, user, isLockSyncRequired(EntryCodeState.LOADED, updatedState != null ? updatedState : newState), mode));
                } catch (IllegalArgumentException e) {
                    logger.warn("does not need do transition e: {}", e.toString());
                }
            } else {
                // Any other change, including a new schedule on a code not LOADED or DISABLED,
                // replaces the code through delete-then-load.
                return createDifferentCodeOperations(codeBeforeOp, codeAfterOp, lock, user, mode, originalState, newState);
            }
            return operations;
        }

        @Size(max = 1)
        public static List<SyncOperation> createCompletedOperation(@NonNull EntryCode entryCode, Lock lock, EntryCodeUser user, TransportMode transportMode) {
            /**
             * When we issue a sync call, if originator state is CREATED, the destination state should be LOADED, for example.
             */
            EntryCodeState originState = entryCode.getState();
            EntryCode updateCodeState = new EntryCode(entryCode, EntryCodeState.asCompletedState(originState));
            EntryCodeState updateState = updateCodeState.getState();
            return Collections.singletonList(new SyncOperation(commandsForTransition(originState, updateState), updateCodeState, lock, user, isLockSyncRequired(originState, updateState), transportMode));
        }

        @Size(max = 1)
        public static List<SyncOperation> createLoadExistingOperation(@NonNull EntryCode entryCode, Lock lock, TransportMode mode) {
            TransitionCommand[] command = new TransitionCommand[]{new TransitionCommand(StateCommand.LOAD_EXISTING, StateCommandAction.COMMIT)};
            logger.debug("creating LOAD_EXISTING operation for {}|{}", entryCode.getCode(), entryCode.getSlot());
            return Collections.singletonList(new SyncOperation(command,
                    entryCode, lock, entryCode.getUser(), true, mode));
        }


        /**
         * Replaces one code with another: deletes the original, loads the new one, then moves the new one
         * from LOADED to its completed state when such a transition exists.
         */
        @VisibleForTesting
        @NotNull
        public static List<SyncOperation> createDifferentCodeOperations(@Nullable EntryCode codeBeforeOp, @NonNull EntryCode codeAfterOp, Lock lock, EntryCodeUser user, @Nullable TransportMode mode, EntryCodeState originalState, EntryCodeState newState) {
            if (lock.getCapabilities().isStandalone()) {
                // Standalone locks get slot -1 on the new code; this changes the passed-in object.
                codeAfterOp.setSlot(-1);
            }
            List<SyncOperation> operations = new ArrayList<>(3);

            // This call is not inside the try below, so an unknown transition from the original
            // state reaches the caller.
            SyncOperation delete = new SyncOperation(commandsForTransition(originalState, EntryCodeState.DELETING), codeBeforeOp, lock, user, isLockSyncRequired(originalState, EntryCodeState.DELETING), mode);
            operations.add(delete);

            //We will push this code, so run the create->loaded transition
            SyncOperation add = new SyncOperation(commandsForTransition(null, EntryCodeState.LOADED), codeAfterOp, lock, user, true, mode);
            operations.add(add);

            logger.debug("original|update ({}|{}) were different; creating two operations", codeBeforeOp.getCode(), codeAfterOp.getCode());

            //Then move it from LOADED to its completed state, when such a transition exists
            EntryCodeState updatedState = EntryCodeState.asCompletedState(newState);
            try {
                // LOADED->LOADED has no transition and throws, so the third step is dropped. For a
                // LOADED "1234" replaced by a LOADED "5678", this yields only delete and load.
                TransitionCommand[] update = commandsForTransition(EntryCodeState.LOADED, updatedState != null ? updatedState : newState);
                SyncOperation updateOp;
                operations.add(updateOp = new SyncOperation(update, codeAfterOp, lock, user, isLockSyncRequired(EntryCodeState.LOADED, updatedState != null ? updatedState : newState), mode));
            } catch (IllegalArgumentException e) {
                logger.warn("does not need do transition e: {}", e.toString());
            }
            return operations;
        }

        @VisibleForTesting
        public static boolean isLockSyncRequired(@Nullable EntryCodeState originatingState, @NonNull EntryCodeState newState) {
            logger.debug("checking if lock sync required for: {}->{}", originatingState, newState);
            // With no original state the code is new, so the lock always needs it.
            if (originatingState == null) return true;
            switch (originatingState) {
                //We're pushing a brand new entry code, create then load it.
                case CREATED:
                    return newState == EntryCodeState.LOADED;
                case LOADED:
                    return true;
                case UPDATING:
                    return true;
                case ENABLING:
                    return newState == EntryCodeState.LOADED;
                case DISABLING:
                    return true;
                case DISABLED:
                    // From DISABLED the lock is only touched when the code becomes usable again
                    // (enabling, updating or loaded).
                    switch (newState) {
                        case ENABLING:
                        case UPDATING:
                        case LOADED:
                            return true;
                        default:
                    }
                    return false;
                case DELETING:
                    return true;
                case DELETED:
                    return true;
                default:
                    break;
            }

            // States with no case here, such as NONE, never require a lock sync.
            return false;
        }

    }


}
