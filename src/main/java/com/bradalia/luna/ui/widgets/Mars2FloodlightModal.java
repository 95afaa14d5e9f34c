/*
 * Shows a collapsible floodlight brightness picker: a small open button expands with a circular
 * reveal into a panel of four level buttons, and a close button collapses it again. After init
 * records the doorbell and current level, the view fetches the doorbell's raw record and keeps its
 * settings object. It then listens to level taps pushed through a PublishProcessor, samples them,
 * writes each sampled level into the kept settings object and publishes it as a settings-changed
 * payload through the injected data stream. The busy and open flags gate the click handlers.
 * Detaching unbinds the views and completes the processor, which ends the sampled stream.
 */
package com.bradalia.luna.ui.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindColor;
import butterknife.BindInt;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;
import butterknife.ViewCollections;

import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.doorbell.settings.Mars2Settings;
import com.bradalia.luna.model.doorbell.settings.MarsBrightness;
import com.bradalia.luna.network.dataStream.RxDataStreamMediator;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.rx.Rx;
import com.google.gson.JsonObject;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.internal.functions.Functions;
import io.reactivex.processors.PublishProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.reactivestreams.Publisher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Mars2FloodlightModal extends ConstraintLayout {

    public static final Logger logger = LoggerFactory.getLogger(Mars2FloodlightModal.class);
    @Inject
    public RxDataStreamMediator dataStream;
    @BindInt(android.R.integer.config_shortAnimTime)
    public int animTime;
    public Unbinder unbinder;
    @BindView(R.id.mars2_brightness_open_button)
    public FrameLayout openButton;
    @BindView(R.id.mars2_brightness_close_button)
    public FrameLayout closeButton;
    @BindView(R.id.mars2_brightness_button_off)
    public TextView offButton;
    @BindView(R.id.mars2_brightness_button_low)
    public TextView lowButton;
    @BindView(R.id.mars2_brightness_button_medium)
    public TextView mediumButton;
    @BindView(R.id.mars2_brightness_button_high)
    public TextView highButton;
    @BindView(R.id.mars2_brightness_open_container)
    public ConstraintLayout container;
    @BindColor(android.R.color.white)
    @ColorInt
    public int unselectedColor;
    @BindColor(R.color.aug_dark_yellow)
    @ColorInt
    public int selectedColor;
    /**
     * Reentrancy guard that dismiss, onOpenClicked and onBrightnessSettingClick check and set.
     * Each clears it before returning, right after starting any animation, so it is not held while
     * an animation runs.
     */
    @NonNull
    public boolean busy = false;
    /**
     * True from onOpenClicked until the next dismiss; only onOpenClicked reads it, to ignore a
     * second open.
     */
    @NonNull
    public boolean open = false;
    /**
     * Currently highlighted level. It stays LOW until init overwrites it, and
     * onBrightnessSettingClick compares against it to skip repeat taps.
     */
    @NonNull
    public MarsBrightness brightness = MarsBrightness.LOW;
    @NonNull
    public Doorbell doorbell;
    /**
     * Hot source of level taps, created in inflateAndBind and completed and cleared on detach. It
     * does not replay, so taps made before loadSettings subscribes (after the fetch succeeds) are
     * not published.
     */
    public PublishProcessor<MarsBrightness> brightnessProcessor;
    /**
     * Settings object taken from the fetched doorbell record; applyFlashBrightness writes into and
     * returns this same instance for every published change.
     */
    public JsonObject settingsJson;
    /**
     * Ordered off, low, medium, high. getButtonFor and updateButtonColor index this list by
     * MarsBrightness ordinal, so the order must match the enum's declaration order.
     */
    @BindViews({R.id.mars2_brightness_button_off,
            R.id.mars2_brightness_button_low,
            R.id.mars2_brightness_button_medium,
            R.id.mars2_brightness_button_high})
    public List<TextView> buttonViewList;
    /**
     * Views faded together when the panel opens or closes; the four level buttons are in this list
     * as well as in buttonViewList.
     */
    @BindViews({R.id.mars2_brightness_close_button,
            R.id.mars2_brightness_title,
            R.id.mars2_brightness_button_off,
            R.id.mars2_brightness_button_low,
            R.id.mars2_brightness_button_medium,
            R.id.mars2_brightness_button_high,})
    public List<View> containerViews;

    /****************************************************************************************
     * Construction
     ****************************************************************************************/

    public Mars2FloodlightModal(Context context) {
        super(context);
        inflateAndBind();
    }

    public Mars2FloodlightModal(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateAndBind();
    }

    public Mars2FloodlightModal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateAndBind();
    }

    /**
     * Adds a millisecond timestamp string and the event name to data itself, so the caller's
     * object is modified, then nests it under "data" beside the status, doorbell ID and origin
     * fields. For example, {flashBrightness: x} becomes {data: {flashBrightness: x, date:
     * "<millis>", event: ...}, status: ..., doorbellID: ..., origin: ...}. A repeat call on the
     * same object overwrites date and event rather than adding keys.
     */
    public static JsonObject buildSettingsPayload(Doorbell doorbell, JsonObject data) {
        data.addProperty("date", Long.toString(System.currentTimeMillis()));
        data.addProperty("event", "doorbell_settings_changed");
        JsonObject payload = new JsonObject();
        payload.add("data", data);
        payload.addProperty("status", "doorbell_settings_changed");
        payload.addProperty("doorbellID", doorbell.getID());
        payload.addProperty("origin", "luna");
        return payload;
    }

    /**
     * Builds one alpha animator per view and plays them together over duration. fadeOut true runs
     * alpha from 1 to 0 and false from 0 to 1; an empty list yields an empty set.
     */
    public static AnimatorSet createFadeAnimator(List<? extends View> views, boolean fadeOut, int duration) {
        float start = fadeOut ? 1 : 0;
        float end = fadeOut ? 0 : 1;
        List<Animator> fades = new ArrayList<>(views.size());
        for (View view : views) {
            // Views jump to the start alpha when the set is built, not when it starts, so a
            // delayed fade-in keeps its views hidden during the delay.
            view.setAlpha(start);
            fades.add(ObjectAnimator.ofFloat(view, View.ALPHA, start, end));
        }
        AnimatorSet set = new AnimatorSet();
        set.setDuration(duration);
        set.playTogether(fades);
        return set;
    }

    /**
     * Looks up by ordinal, so textViews must be ordered like MarsBrightness; a list shorter than
     * ordinal + 1 throws IndexOutOfBoundsException.
     */
    public static TextView getButtonFor(final List<TextView> textViews,
                                        @NonNull MarsBrightness brightness) {
        return textViews.get(brightness.ordinal());
    }

    /**
     * Collapses the panel: fades the container views out, then shrinks the container toward the
     * open button's center and hides it. With animTime 200 ms, the fade runs from 0 to 100 ms,
     * then the collapse waits 100 ms and runs from 200 to 300 ms. open is cleared as soon as the
     * sequence starts.
     */
    @UiThread
    @OnClick(R.id.mars2_brightness_close_button)
    public void dismiss() {
        if (busy) {
            return;
        }
        busy = true;
        // openButton is null once the views are unbound on detach. busy must be cleared before
        // returning, or every later click would be ignored.
        if (openButton == null) {
            busy = false;
            return;
        }
        // Made visible first so the alpha animation started with the collapse can bring the button
        // back from the zero alpha and GONE state that onOpenClicked leaves.
        openButton.setVisibility(VISIBLE);
        final AnimatorSet fade = createFadeAnimator(containerViews, true, animTime / 2);
        Animator collapse = createCircularReveal(container, openButton, animTime / 2, false,
                                                 new AnimatorListenerAdapter() {
                                                     @Override
                                                     public void onAnimationStart(Animator animation) {
                                                         // Listener callbacks can run after detach, when
                                                         // unbinding has nulled openButton and container, so
                                                         // they do nothing then.
                                                         if (!isAttachedToWindow()) {
                                                             return;
                                                         }
                                                         openButton.animate().alpha(1f).start();
                                                     }

                                                     @Override
                                                     public void onAnimationEnd(Animator animation) {
                                                         if (!isAttachedToWindow()) {
                                                             return;
                                                         }
                                                         openButton
                                                                 .setVisibility(VISIBLE);
                                                         container.setVisibility(INVISIBLE);
                                                     }
                                                 });
        // Inside playSequentially this delay counts from the end of the fade, which leaves a pause
        // between the fade-out and the collapse.
        collapse.setStartDelay(animTime / 2);
        AnimatorSet sequence = new AnimatorSet();
        sequence.playSequentially(fade, collapse);
        sequence.start();
        open = false;
        busy = false;
    }

    /**
     * Inflates the panel layout into this view and binds views, colors and animTime. Every
     * constructor calls it, so the bound fields are set before init or any click handler runs. The
     * processor is created here, so onBrightnessSettingClick can emit even before init.
     */
    public final void inflateAndBind() {
        inflate(getContext(), R.layout.view_mars2_brightness_modal, this);
        unbinder = ButterKnife.bind(this);
        brightnessProcessor = PublishProcessor.create();
    }

    /**
     * Call on the main thread after construction. It records the level and doorbell, injects
     * dataStream, highlights the matching button and starts loadSettings. Injection comes before
     * loadSettings because the publish step uses dataStream, and doorbell must be set first
     * because loadSettings reads its ID.
     */
    @UiThread
    public void init(MarsBrightness currentBrightness,
                     Doorbell doorbell) {
        brightness = currentBrightness;
        this.doorbell = doorbell;
        Injector.get()
                .inject(this);
        ViewCollections
                .run(buttonViewList,
                     (view, index) -> Mars2FloodlightModal.this.updateButtonColor(brightness,
                                                                                  view,
                                                                                  index));
        loadSettings();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void setSettingsJson(JsonObject settingsJson) throws Exception {
        this.settingsJson = settingsJson;
    }

    /**
     * Uses the selected color only for the view whose list index equals the level's ordinal, and
     * white for the rest.
     */
    private void updateButtonColor(@NonNull MarsBrightness brightness,
                                   TextView view,
                                   int index) {
        if (index == brightness.ordinal()) {
            view.setTextColor(selectedColor);
        } else {
            view.setTextColor(unselectedColor);
        }
    }

    /**
     * Maps the tapped button's ID to a level, recolors the previous and the new button and emits
     * the new level. Tapping the level that is already selected does nothing.
     */
    @OnClick({
            R.id.mars2_brightness_button_off,
            R.id.mars2_brightness_button_low,
            R.id.mars2_brightness_button_medium,
            R.id.mars2_brightness_button_high,
    })
    public void onBrightnessSettingClick(TextView view) {
        if (busy) {
            return;
        }
        busy = true;
        // OFF is the default, and the off button's case only breaks; an ID that matches no case
        // also yields OFF.
        MarsBrightness newBrightness = MarsBrightness.OFF;
        switch (view.getId()) {
            case R.id.mars2_brightness_button_off: {

                break;
            }
            case R.id.mars2_brightness_button_low: {
                newBrightness = MarsBrightness.LOW;
                break;
            }
            case R.id.mars2_brightness_button_medium: {
                newBrightness = MarsBrightness.MEDIUM;
                break;
            }
            case R.id.mars2_brightness_button_high: {
                newBrightness = MarsBrightness.HIGH;
                break;
            }
        }
        if (brightness == newBrightness) {
            busy = false;
            return;
        }
        getButtonFor(buttonViewList, brightness).setTextColor(unselectedColor);
        getButtonFor(buttonViewList, newBrightness).setTextColor(selectedColor);
        brightness = newBrightness;
        // loadSettings samples these emissions and publishes only the latest in each window.
        brightnessProcessor.onNext(brightness);
        busy = false;
    }

    /**
     * Fetches the doorbell's raw record, keeps its settings object, then switches to the sampled
     * level stream; each sampled level is written into that object and published. autoDispose ties
     * the chain to this view. Success values are dropped, and any error, from the fetch or from a
     * publish, ends the chain and is only logged.
     */
    @SuppressLint("CheckResult")
    public final void loadSettings() {
        // One Mars2Settings instance is reused for every sampled level; here it only turns each
        // level into the flashBrightness value written into the JSON.
        Mars2Settings currentSettings = new Mars2Settings();
        AugustAPIClient.getRawDoorbell(doorbell.getID())
                .map(jsonObject -> extractSettings(jsonObject))
                .doOnSuccess(this::setSettingsJson)
                .flatMapPublisher(this::sampleBrightnessChanges)
                .map((newBrightness) -> this.applyFlashBrightness(currentSettings, newBrightness))
                .flatMapSingle(this::publishSettings)
                .as(Rx.autoDispose(this))
                .subscribe(Functions.emptyConsumer(),
                           Mars2FloodlightModal::logUpdateError);
    }

    /**
     * sample emits at most the latest value from each 300 ms window, and nothing for a window
     * without taps. For example, LOW then HIGH tapped within one window publish only HIGH. The
     * fetched JSON argument is not used.
     */
    private Publisher<MarsBrightness> sampleBrightnessChanges(JsonObject ignore) throws Exception {
        return brightnessProcessor.sample(300, TimeUnit.MILLISECONDS);
    }

    /**
     * Overwrites flashBrightness on the kept settings object and returns that same object. Each
     * payload therefore carries the full fetched settings with only this key changed, plus the
     * date and event keys that buildSettingsPayload adds.
     */
    private JsonObject applyFlashBrightness(Mars2Settings currentSettings,
                                            MarsBrightness newBrightness) throws Exception {
        currentSettings.setFlashBrightnessLevel(newBrightness);
        settingsJson.addProperty("flashBrightness",
                                 currentSettings.getFlashBrightness());
        return settingsJson;
    }

    /**
     * Emits true once the data stream's publish completes. flatMapSingle lets a new publish start
     * before an earlier one finishes.
     */
    private SingleSource<Boolean> publishSettings(JsonObject settingsJson) throws Exception {
        return dataStream.publishRx(doorbell, buildSettingsPayload(doorbell, settingsJson))
                .andThen(Single.just(true));
    }

    /**
     * The throwable is discarded; only a fixed message is logged.
     */
    public static void logUpdateError(Throwable ignore) throws Exception {
        logger.error("Error updating doorbell setting");
    }


    /**
     * Circular reveal of the container, centered on the given button.
     */
    public static Animator createCircularReveal(View container,
                                                View closeButton,
                                                int animationDuration,
                                                boolean showing,
                                                Animator.AnimatorListener listener) {
        // Radii come from the container's current size, so it must already be laid out. A 400 by
        // 300 container opens from radius 0 to 400 and closes from 200 to 0.
        int startRadius = showing ? 0 : container.getWidth() / 2;
        int endRadius = showing ? Math.max(container.getWidth(), container.getHeight()) : 0;
        // Center of the given button, taken from its left, right, top and bottom in its parent's
        // coordinates. For example, left 20, right 60, top 10 and bottom 50 give (40, 30).
        int cx = (closeButton.getRight() + closeButton.getLeft()) / 2;
        int cy = (closeButton.getTop() + closeButton.getBottom()) / 2;
        Animator anim = ViewAnimationUtils
                .createCircularReveal(container, cx, cy, startRadius, endRadius);
        anim.setDuration(animationDuration);
        anim.addListener(listener);
        return anim;
    }

    /***********************************************************************************
     * Click Events
     ***********************************************************************************/

    @OnClick(R.id.mars2_brightness_open_button)
    public void onOpenClicked() {
        // Ignored while another handler is running or while the panel is already open. The
        // container expands from the open button over the full animTime while the container views
        // fade in during its second half. With 200 ms, the reveal runs from 0 to 200 ms and the
        // fade from 100 to 200 ms.
        if (busy || open) {
            return;
        }
        busy = true;
        final AnimatorSet fade = createFadeAnimator(containerViews, false, animTime / 2);
        fade.setStartDelay(animTime / 2);
        Animator expand = createCircularReveal(container, openButton, animTime, true,
                                               new AnimatorListenerAdapter() {
                                                   // Runs as the button's alpha animation starts, so
                                                   // the button is hidden at once. The alpha still goes
                                                   // to 0, and dismiss later animates it back to 1.
                                                   private void hideOpenButton() {
                                                       openButton.setVisibility(INVISIBLE);
                                                   }

                                                   @Override
                                                   public void onAnimationStart(Animator animation) {
                                                       if (!isAttachedToWindow()) {
                                                           return;
                                                       }
                                                       container.setVisibility(VISIBLE);
                                                       openButton.animate()
                                                               .alpha(0f)
                                                               .withStartAction(
                                                                       () -> hideOpenButton(
                                                                       ))
                                                               .start();
                                                   }

                                                   @Override
                                                   public void onAnimationEnd(Animator animation) {
                                                       if (!isAttachedToWindow()) {
                                                           return;
                                                       }
                                                       // GONE takes the button out of layout; dismiss sets
                                                       // it back to VISIBLE before collapsing.
                                                       openButton.setVisibility(GONE);
                                                   }
                                               });
        AnimatorSet sequence = new AnimatorSet();
        sequence.playTogether(expand, fade);
        sequence.start();
        open = true;
        busy = false;
    }

    /**
     * Unbinding nulls the bound view fields and removes their click listeners; the null check in
     * dismiss and the attachment checks in the animation listeners rely on this. Completing the
     * processor finishes the sampled stream in loadSettings.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AugustUtils.safeUnbind(unbinder);

        // Nulling the field makes a later detach skip this block.
        if (brightnessProcessor != null) {
            brightnessProcessor.onComplete();
            brightnessProcessor = null;
        }
    }

    /**
     * Returns the nested settings object, or a new empty object when the key is absent, so later
     * steps always get an object to write into. A settings value that is not a JSON object makes
     * Gson's getAsJsonObject throw.
     */
    public static JsonObject extractSettings(JsonObject fullPayload) throws Exception {
        if (fullPayload.has("settings")) {
            JsonObject settingsBlob = fullPayload.getAsJsonObject("settings");
            logger.debug("JsonObject from server settings blob : {}", settingsBlob);
            return settingsBlob;
        } else {
            logger.debug("JsonObject from server does not have a settings blob");
            return new JsonObject();
        }
    }
}
