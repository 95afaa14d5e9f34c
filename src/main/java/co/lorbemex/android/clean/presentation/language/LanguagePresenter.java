/*
 * Keeps the language screen's state and runs its three use cases on the executor: one loads the
 * stored language code, one loads the available codes, and one saves the choice. loadLanguages
 * starts two independent background requests, and each completion calls refreshView, which shows
 * nothing until the language list exists and a selection source is known. A pending code set by
 * the view, or restored at construction, wins over the stored one. confirmLanguage saves the
 * chosen code, writes it to the repository on success, and then notifies and closes the view while
 * it is still active.
 */
package co.lorbemex.android.clean.presentation.language;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.base.UseCaseExecutor;
import co.lorbemex.android.clean.enduser.store.SaveUserId;
import co.lorbemex.android.clean.usecase.text.LanguagesUseCase;
import co.lorbemex.android.clean.usecase.text.TextUseCase;
import co.lorbemex.android.common.util.Preconditions2;
import co.lorbemex.android.data.ContextState;
import co.lorbemex.android.data.LocalRepository;

import java.util.ArrayList;

public final class LanguagePresenter implements InAppIvrCallContract.InAppIvrCallPresenter {

    public final LocalRepository repository;
    public final InAppIvrCallContract.InAppIvrCallView view;

    private final UseCaseExecutor executor;
    private final ContextState dataSource;

    private final TextUseCase loadSelectionUseCase;
    private final LanguagesUseCase loadLanguagesUseCase;
    private final SaveUserId setLanguageUseCase;

    /**
     * languages stays null until its load finishes; hasSelection turns true once the stored-code
     * load finishes, even on error; selectedCode holds the stored or confirmed code;
     * selectedLanguage holds the pending pick.
     */
    public ArrayList<String> languages;
    public String selectedCode;
    public boolean hasSelection;
    public String selectedLanguage;

    public LanguagePresenter(@NonNull ContextState dataSource,
            @NonNull UseCaseExecutor executor,
            @NonNull LanguagesUseCase loadLanguagesUseCase, @NonNull TextUseCase loadSelectionUseCase,
            @NonNull SaveUserId setLanguageUseCase,
            @NonNull InAppIvrCallContract.InAppIvrCallView view, @Nullable String selectedLanguage) {
        this.dataSource = Preconditions2.requireNonNull(dataSource);
        this.repository = dataSource.repository;
        this.executor = Preconditions2.requireNonNull(executor);
        this.loadLanguagesUseCase = Preconditions2.requireNonNull(loadLanguagesUseCase);
        this.loadSelectionUseCase = Preconditions2.requireNonNull(loadSelectionUseCase);
        this.setLanguageUseCase = Preconditions2.requireNonNull(setLanguageUseCase);
        this.view = Preconditions2.requireNonNull(view);
        this.selectedLanguage = selectedLanguage;
    }

    /**
     * Example: the language list arrives first with no pending pick and no stored code yet, so
     * nothing is shown; when the stored code arrives, hasSelection is true and the list is shown
     * with it.
     */
    public static void refreshView(@NonNull LanguagePresenter presenter) {
        if (presenter.languages == null) {
            return;
        }

        if (presenter.selectedLanguage != null) {
            presenter.view.showLanguages(presenter.languages, presenter.selectedLanguage);
        } else if (presenter.hasSelection) {
            presenter.view.showLanguages(presenter.languages, presenter.selectedCode);
        }
    }

    @Override
    public void loadLanguages() {
        executor.executeInBackground(loadSelectionUseCase, new TextUseCase.TextRequest(),
                new UseCase.Listener() {

                    @Override
                    public void onSuccess(Object response) {
                        // The use case's text is used as the stored language code.
                        selectedCode = ((TextUseCase.TextResult) response).text;
                        hasSelection = true;
                        refreshView(LanguagePresenter.this);
                    }

                    @Override
                    public void onError() {
                        // A failed load counts as no stored code, but hasSelection still lets the
                        // list appear with its first entry preselected.
                        selectedCode = null;
                        hasSelection = true;
                        refreshView(LanguagePresenter.this);
                    }
                });

        // Runs alongside the first request, and their completion order is not fixed, which is why
        // both listeners go through refreshView.
        executor.executeInBackground(loadLanguagesUseCase, new LanguagesUseCase.LanguagesRequest(),
                new UseCase.Listener() {

                    @Override
                    public void onSuccess(Object response) {
                        LanguagesUseCase.LanguagesResult result = (LanguagesUseCase.LanguagesResult) response;
                        languages = result.languages;

                        // Notify the view that the state changed
                        refreshView(LanguagePresenter.this);
                    }

                    // On failure the view still gets a list, left empty.
                    @Override
                    public void onError() {
                        // Create empty data set
                        languages = new ArrayList<>();
                        // Notify the view that the state changed
                        refreshView(LanguagePresenter.this);
                    }
                });
    }

    @Override
    public void setSelectedLanguage(String code) {
        // Only records the pick; nothing is saved until confirmLanguage.
        this.selectedLanguage = code;
    }

    @Override
    public void confirmLanguage() {
        // Save current selection
        if (selectedLanguage != null) {
            // With no pending pick, the previously stored code, possibly null, is saved again.
            selectedCode = selectedLanguage;
        }

        executor.executeInBackground(setLanguageUseCase,
                new SaveUserId.SaveUserIdRequest(selectedCode),
                new UseCase.Listener() {
                    @Override
                    public void onSuccess(Object response) {
                        // The repository changes only after a successful save.
                        repository.setUserPreferredLanguage(selectedCode);

                        // Skips the view if it has been detached by the time the background save
                        // finishes.
                        if (view.isActive()) {
                            view.onLanguageSelected(selectedCode);
                            view.closeScreen();
                        }
                    }

                    @Override
                    public void onError() {
                        // On failure the repository keeps its old value and the screen closes
                        // without a message.
                        if (view.isActive()) {
                            view.closeScreen();
                        }
                    }
                });
    }
}
