package com.bradalia.luna.settings.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.settings.base.model.SettingModel;
import com.bradalia.luna.settings.base.resources.alertmanager.AlertManager;
import com.bradalia.luna.settings.base.resources.alertmanager.alert.Alert;
import com.bradalia.luna.settings.base.resources.alertmanager.alert.AlertBuilder;
import com.bradalia.luna.settings.base.resources.alertmanager.alert.AlertBuilderImpl;
import com.bradalia.luna.settings.base.resources.alertmanager.alert.Duration;
import com.bradalia.luna.settings.base.resources.alertmanager.dialog.Dialog;
import com.bradalia.luna.settings.base.resources.alertmanager.dialog.DialogBuilder;
import com.bradalia.luna.settings.base.resources.alertmanager.dialog.DialogBuilderImpl;
import com.bradalia.luna.settings.base.resources.alertmanager.dialog.Which;
import com.bradalia.luna.settings.base.viewmodel.BaseSettingsViewModel;
import com.bradalia.luna.settings.base.viewmodel.SettingsViewModel;
import com.bradalia.luna.ui.settings.delegate.SettingViewDelegate;
import com.bradalia.luna.ui.settings.factory.SettingViewFactory;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.rx.rxmaterialdialog.RxMaterialDialogBuilder;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the {@link BaseActivity} class that accepts a title and the canonical name of a {@link SettingsViewModel}.
 * As the view layer in the MVVM architecture, this class focuses on displaying an adapter of settings
 * and informing the view model of user-prompted actions on setting components which may update the view model state.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class SettingsActivity extends BaseActivity implements
        SettingsViewModel.SettingsViewModelListener, // Observer pattern mechanism for delegating UI changes
        SettingViewDelegate,                         // Transport layer (view) object for transmitting key events to the view model
        AlertManager,                                // Manages the generation of alerts in SettingsViewModel
        Dialog.OnShowListener,                       // Generates and delegates button events to the responsible view model
        Alert.OnShowListener {                       // Generates alerts

    // onCreate finishes the activity when either extra is null or empty.
    private static final String SETTINGS_TITLE = "SettingsActivity_title";
    /**
     * Identifier that represents the view model class type.
     */
    private static final String SETTINGS_VIEW_MODEL_BACKED_BY_CLASS_NAME = "SettingsActivity_viewModelClassName";

    /**
     * Logger.  Veni, vidi, vici.
     */
    public static final Logger logger = LoggerFactory.getLogger(SettingsActivity.class);

    /**
     * Constructs an intent for creating this activity.
     *
     * @param context                    context
     * @param title                      title of the settings screen
     * @param viewModelBackedByClassName className of view model to initialize this settings activity with
     * @return a settings activity intent with the required context data.
     */
    public static Intent createIntent(@NonNull Context context, @NonNull String title, @NonNull String viewModelBackedByClassName) {
        // Class.forName in onCreate resolves the class name, so it must be the binary name. For a
        // nested class that is "Outer$Inner", not the canonical "Outer.Inner" used as a factory
        // key.
        return new Intent(context, SettingsActivity.class)
                .putExtra(SETTINGS_TITLE, title)
                .putExtra(SETTINGS_VIEW_MODEL_BACKED_BY_CLASS_NAME, viewModelBackedByClassName);
    }

    // region View Binders


    @BindView(R.id.progress_bar)
    public ProgressBar mProgressBar;

    @BindView(R.id.failed_view)
    public View mFailedToLoadView;

    @BindView(R.id.coordinatorLayout_a)
    public CoordinatorLayout mCoordinatorLayout;
    // endregion

    public SettingsViewModel viewModel;
    public SettingsAdapter settingsAdapter;

    public CompositeDisposable disposables;

    @OnClick(R.id.retry)
    public void loadSettings() {
        // This is also the retry button's handler. The failure view is hidden before loading so
        // that only the progress bar shows.
        mFailedToLoadView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

        // Ask the view model to load the settings.
        viewModel.loadSettings();
    }


    @NonNull
    @Override
    public AlertBuilder newAlert() {
        // This activity is both the context and the show listener, so alerts end up in
        // onShow(Alert).
        return new AlertBuilderImpl(this, this);
    }

    @NonNull
    @Override
    public DialogBuilder newDialog() {
        return new DialogBuilderImpl(this, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            // Created first so that onDestroy can dispose it even when a later step throws.
            disposables = new CompositeDisposable();

            // Retrieve the title and the view model class name from the intent
            Intent data = getIntent();
            final String title = data.getStringExtra(SETTINGS_TITLE);
            // TextUtils.isEmpty covers both null and "".
            if(TextUtils.isEmpty(title)) {
                throw new NullPointerException(String.format(Locale.US, "The supplied title defined by %s is null or empty", SETTINGS_TITLE));
            }

            // Retrieve and instantiate the view model
            final String viewModelClassName = data.getStringExtra(SETTINGS_VIEW_MODEL_BACKED_BY_CLASS_NAME);
            if(TextUtils.isEmpty(viewModelClassName)) {
                throw new NullPointerException(String.format(Locale.US, "The supplied view model class name defined by %s is null or empty", SETTINGS_VIEW_MODEL_BACKED_BY_CLASS_NAME));
            }
            // The cast is unchecked. A missing class throws ClassNotFoundException here, and a
            // class that is not a BaseSettingsViewModel fails when assigned to viewModel. Both land in
            // the catch below.
            final Class<? extends BaseSettingsViewModel> clazz = (Class<? extends BaseSettingsViewModel>) Class.forName(viewModelClassName);

            // The instance is scoped to this activity and survives recreation. The listener and
            // resource are set again on every onCreate because they must point at the current
            // activity.
            viewModel = ViewModelProviders.of(this).get(clazz);
            viewModel.setListener(this);
            // The view model reads the alert manager under this key. onDestroy clears it.
            viewModel.setResource("alertManager", this);

            // Inject dependencies into this activity
            setContentView(R.layout.activity_settings);
            // Binding has to follow setContentView. The required-view lookups throw if the layout
            // is not inflated yet.
            Injector.get().inject(this);
            ButterKnife.bind(this);

            final Toolbar toolbar = findViewById(R.id.header_toolbar);
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
                actionBar.setTitle(title);
                actionBar.show();
            }

            // The activity is the delegate, so adapter clicks and updates come back through
            // onSettingItemClicked and onUpdateTriggered.
            settingsAdapter = new SettingsAdapter(
                    this,
                    new SettingViewFactory(),
                    this);

            RecyclerView recyclerView = findViewById(R.id.settings_recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(settingsAdapter);

            // Prepare the view model with the intent data before loading settings
            viewModel.prepare(getIntent());

            // Saved state is restored after prepare, so it is applied on top of what the intent
            // supplied.
            if(savedInstanceState != null) {
                viewModel.restore(savedInstanceState);
            }

            // Immediately kick off loading the settings once the view is ready.
            loadSettings();
        }

        // Something really bad happened if we can't instantiate the view model represented
        // by the given class name.  Finish the activity altogether.
        catch(Exception e) {
            // Any failure in setup ends up here. No result is set, so the caller receives the
            // default RESULT_CANCELED.
            logger.error("Failed to instantiate view model.  Finishing activity...", e);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // De-initialize the view model prior to releasing the references from this activity
        if(viewModel != null) {
            viewModel.setListener(null);
            viewModel.setResource("alertManager", null);
        }

        // Disposing stops any dialog subscriptions that are still open.
        disposables.dispose();
        disposables.clear();
    }

    // region Exit
    @Override
    public void onExit() {
        // RESULT_OK is set only here. Leaving through back or the up button returns the default
        // result.
        setResult(Activity.RESULT_OK);
        finish();
    }
    // endregion

    // region Load settings

    @Override
    public void onLoadSettingsCompleted() {
        logger.error("Load settings completed");
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadSettingsFailure(@NonNull Throwable error) {

        logger.error("Failed load settings", error);
        mProgressBar.setVisibility(View.GONE);
        mFailedToLoadView.setVisibility(View.VISIBLE);
    }

    // endregion

    // region Options menu

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up button shows a close icon and behaves exactly like back.
        if (item.getItemId() == android.R.id.home) {

            // Redirect the header's back button event to the activity's logic
            onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // endregion

    //region SAVE INSTANCE STATE

    /**
     * When the app backgrounds, this method will be called with a populated
     * {@link Bundle}.  We save the view model state here.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        try {
            // State is saved before super. An IOException is only logged, so restore may later see
            // a bundle without view-model state.
            viewModel.save(outState);
        }

        // If this ever happens, the app is in a bizarre state
        catch (final IOException e) {
            logger.error("Failed to save settings state", e);
        }

        super.onSaveInstanceState(outState);

    }

    /** End SAVE INSTANCE STATE */
    //endregion

    /**
     * Triggered when the current setting model change is successful.
     *
     * @param model setting model to be used for updating the view.
     */
    @Override
    public void onSettingChangeSuccess(@NotNull SettingModel model) {
        settingsAdapter.updateSetting(model);
    }

    /**
     * Triggered when the current setting model change fails.
     *
     * @param model     setting model to be used for updating the view.
     * @param throwable error that triggered the failure.
     */
    @Override
    public void onSettingChangeFailure(@NotNull SettingModel model, @NotNull Throwable throwable) {
        settingsAdapter.updateSetting(model);
    }

    /**
     * Triggered when a list of settings models are ready to be applied to the UI.
     *
     * @param settingModels list of setting models to be updated in the UI
     */
    @Override
    public void onSettingsStaged(@NotNull List<? extends SettingModel> settingModels) {
        settingsAdapter.updateSettingList(settingModels);
    }

    /**
     * Triggered when a particular setting has been updated.
     *
     * @param model    setting model to be used for updating the view.
     */
    @Override
    public void onSettingUpdated(@NotNull SettingModel model) {
        settingsAdapter.updateSetting(model);
    }

    @Override
    public void onSettingUpdateFailure(@NotNull SettingModel model, @NotNull Throwable throwable) {
        logger.error(String.format(Locale.US, "Failed to update setting (%s)", model.getKey()), throwable);
    }

    /**
     * Called when a user click has been registered on a settings widget.
     * @param model    setting model to be used for updating the view.
     * @param position position of the adapter in the list associated with the {@link RecyclerView.ViewHolder}
     */
    @Override
    public void onSettingItemClicked(@NotNull SettingModel model, int position) {
        try{
            viewModel.userInteraction(model, 1);
        } catch (IOException e) {
            logger.error(String.format(Locale.US, "Failed to perform click on item %s at position %d", model, position), e);
        }
    }

    /**
     * Called when an update has been triggered on a settings widget.
     * @param model    setting model to be used for updating the view.
     * @param position position of the adapter in the list associated with the {@link RecyclerView.ViewHolder}
     */
    @Override
    public void onUpdateTriggered(@NotNull SettingModel model, int position) {
        try{
            viewModel.userInteraction(model, 2);
        } catch (IOException e) {
            logger.error(String.format(Locale.US, "Failed to perform update on item %s at position %d", model, position), e);
        }
    }

    /**
     * Launches an activity requested by the view model.
     * @param intent intent of the activity to start
     */
    @Override
    public void onStartActivity(Intent intent) {
        startActivity(intent);
    }

    /**
     * Intercepts events from the Dialog.  Whatever dialogs we show, instances of this class
     * should have already been instantiated with a {@link SettingsViewModel} class that will
     * consume the event and determine business logic given the button action has been clicked.
     *
     */
    @Override
    public void onShow(@NotNull final Dialog dialog) {

        // Wraps the view model's dialog so that each button press reaches that dialog's own click
        // callbacks.
        DialogButtonListener listener = new DialogButtonListener(dialog);

        // acceptAction passes every action through. Errors go to onDisconnectError, which only
        // logs, and the subscription ends after an error.
        final Disposable disposable = new RxMaterialDialogBuilder(this)
                .cancelable(dialog.getCancelable())
                .title(dialog.getTitle())
                .content(dialog.getContent())
                .positiveText(dialog.getPositiveButtonText())
                .neutralText(dialog.getNeutralButtonText())
                .negativeText(dialog.getNegativeButtonText())
                .observeButtonAction(action -> acceptAction(action))
                .subscribe(pair ->
                        onDialogButtonAction(listener, pair),
                        SettingsActivity::onDisconnectError);

        // Tracked so that onDestroy disposes the dialog subscription.
        disposables.add(disposable);
    }

    /**
     * Handle the incoming button action from the builder.
     *
     * @param pair pair of dialog/selection option to identify which type
     * @throws Exception error listening to dialog button action
     */
    public static void onDialogButtonAction(DialogButtonListener listener,
                                            Pair<MaterialDialog, DialogAction> pair) throws Exception {
        final MaterialDialog dialog = pair.first;
        final DialogAction which = pair.second;


        // Trigger the Kotlin dialog builder given one of the buttons was pressed.
        switch(which) {
            case POSITIVE:
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                break;
            case NEGATIVE:
                listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                break;
            case NEUTRAL:
                listener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                break;
            default:
                logger.error("Unknown Case: {}", pair.second);
                break;
        }
    }

    /**
     * Logs an error emitted while observing dialog button actions.
     *
     * @param throwable rxjava2 throwable
     * @throws Exception rxjava2 exception
     */
    public static void onDisconnectError(Throwable throwable) throws Exception {
        logger.warn(String.format(Locale.US, "Error disconnecting bridge %s from lock %s", null, null), throwable);
    }

    @Override
    public void onShow(@NotNull Alert alert) {

        // Snackbar-style lengths: -1 is short, 0 is long
        Lunabar lunabar = Lunabar.with(mCoordinatorLayout)
                .message(alert.getMessage().toString())
                .duration(alert.getDuration() == Duration.SHORT
                        ? -1
                        : 0);

        kotlin.Pair<CharSequence, Alert.OnActionListener> action = alert.getAction();
        // An action button is added only when the alert defines one.
        if (action != null) {

            CharSequence title = action.getFirst();
            // The alert message and the action title are converted with toString, so neither may
            // be null.
            lunabar.action(title.toString(), v ->
                    onLunabarAction(action, v));
        }

        lunabar.show();
    }

    public static void onLunabarAction(kotlin.Pair<CharSequence, Alert.OnActionListener> action, View view) {
        Alert.OnActionListener listener = action.getSecond();
        listener.onAction();
    }

    public static boolean acceptAction(DialogAction it) throws Exception {
        return true;
    }

    public class DialogButtonListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

        public Dialog dialog;

        public DialogButtonListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling only dismisses the dialog and invokes none of the view model's button
            // callbacks.
            dialog.dismiss();
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {

            // The dialog is dismissed before the callback runs, and it is dismissed even when the
            // button has no listener.
            dialogInterface.dismiss();

            Function2<Dialog, Which, Unit> listener;
            Which selector;
            switch(which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    listener = dialog.getNegativeButtonClickListener();
                    selector = Which.NEGATIVE;
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    listener = dialog.getNeutralButtonClickListener();
                    selector = Which.NEUTRAL;
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    listener = dialog.getPositiveButtonClickListener();
                    selector = Which.POSITIVE;
                    break;
                default:
                    // onDialogButtonAction only ever passes the three BUTTON_ constants above.
                    throw new AssertionError("This should never happen");
            }

            // A null listener means the dialog set no handler for that button.
            if (listener != null) {
                listener.invoke(dialog, selector);
            }
        }
    }
}
