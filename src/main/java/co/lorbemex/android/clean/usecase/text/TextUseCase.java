/*
 * Reports the language chosen by LanguageSelector as the text of a TextResult. No result arrives
 * until the selector invokes the listener, and each invocation sends one more success.
 */
package co.lorbemex.android.clean.usecase.text;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.language.LanguageSelector;

/**
 * TextUseCase is a use case looking for the selected language
 * and returning the language code.
 */
public final class TextUseCase extends UseCase<TextUseCase.TextRequest, TextUseCase.TextResult> {

    public final static class TextRequest implements UseCase.Request2 {
    }

    public final static class TextResult implements UseCase.Response2 {

        /**
         * Holds the language code passed to the listener.
         */
        public String text;

        public TextResult(String text) {
            this.text = text;
        }
    }

    private final LanguageSelector textGateway;

    public TextUseCase(@NonNull LanguageSelector textGateway) {
        this.textGateway = textGateway;
    }

    @Override
    public final void run(TextRequest request) {
        textGateway.setListener(new LanguageSelector.Listener() {
            @Override
            public void onLanguageSelected(String language) {
                callback.onSuccess(new TextResult(language));
            }
        });
    }

}
