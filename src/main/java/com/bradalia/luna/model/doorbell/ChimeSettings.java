/*
 * Holds a doorbell's chime settings: a tune for button pushes and one for motion, a speaker volume
 * and two LED flags. It converts them to and from JSON through its own Gson adapter, whose keys
 * differ from the field names. chimeSoundToString turns a tune code into a display label. The
 * ChimeSound int constants are the only tune codes the annotations allow. Reading tolerates
 * missing and unknown keys, so a partial object yields NONE tunes, volume 0 and LEDs off.
 */
package com.bradalia.luna.model.doorbell;

import androidx.annotation.IntDef;
import androidx.annotation.IntRange;

import com.bradalia.luna.R;
import com.bradalia.luna.commons.ResOrString;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Because of this annotation, Gson always goes through ChimeSettingsTypeAdapter, so Gson never
 * sees the Java field names as JSON keys.
 */
@JsonAdapter (ChimeSettings.ChimeSettingsTypeAdapter.class)
public class ChimeSettings {
    private int buttonPushSound;
    private int motionSound;
    private int speakerVolume;
    private boolean buttonPushLed;
    private boolean motionLed;

    // Codes outside the five constants, for example 7, fall through to the default branch and get
    // the same label as NONE.
    public static ResOrString chimeSoundToString(@ChimeSettings.ChimeSound int sound){
        switch (sound) {
            case ChimeSettings.ChimeSound.CLASSIC:
                return new ResOrString(R.string.chime_tune_classic);
            case ChimeSettings.ChimeSound.GREETINGS:
                return new ResOrString(R.string.chime_tune_greetings);
            case ChimeSettings.ChimeSound.HELLO:
                return new ResOrString(R.string.chime_tune_hello);
            case ChimeSettings.ChimeSound.WELCOME:
                return new ResOrString(R.string.chime_tune_welcome);
            case ChimeSettings.ChimeSound.NONE:
            default:
                return new ResOrString(R.string.chime_tune_none);
        }

    }

    @ChimeSettings.ChimeSound
    public int getButtonPushSound() {
        return buttonPushSound;
    }

    @ChimeSettings.ChimeSound
    public int getMotionSound() {
        return motionSound;
    }

    public boolean isButtonPushLedEnabled() {
        return buttonPushLed;
    }

    public boolean isMotionLedEnabled() {
        return motionLed;
    }

    // The range is only a lint hint; neither the adapter nor setSpeakerVolume clamps, so a stored
    // 150 comes back as 150.
    @IntRange (from = 0, to = 100)
    public int getSpeakerVolume() {
        return speakerVolume;
    }

    public void setMotionLed(boolean motionLed) {
        this.motionLed = motionLed;
    }

    public void setButtonPushSound(@ChimeSound  int buttonPushSound) {
        this.buttonPushSound = buttonPushSound;
    }

    public void setSpeakerVolume(@IntRange (from = 0, to = 100) int speakerVolume) {
        this.speakerVolume = speakerVolume;
    }

    public void setMotionSound(@ChimeSound int motionSound) {
        this.motionSound = motionSound;
    }

    public void setButtonPushLed(boolean buttonPushLed) {
        this.buttonPushLed = buttonPushLed;
    }

    public static class ChimeSettingsTypeAdapter extends TypeAdapter<ChimeSettings> {

        @Override
        public ChimeSettings read(JsonReader in) throws IOException {
            ChimeSettings cs = new ChimeSettings();
            in.beginObject();
            // Keys may arrive in any order. A key that never appears leaves its Java default, for
            // example 0 (ChimeSound.NONE) for a tune.
            while (in.hasNext()) {
                switch (in.nextName()) {
                    case "doorbellTune":
                        cs.buttonPushSound = in.nextInt();
                        break;
                    case "motionTune":
                        cs.motionSound = in.nextInt();
                        break;
                    case "volume":
                        cs.speakerVolume = in.nextInt();
                        break;
                    case "doorbellLed":
                        cs.buttonPushLed = in.nextBoolean();
                        break;
                    case "motionLed":
                        cs.motionLed = in.nextBoolean();
                        break;
                    default:
                        // Unknown keys are skipped whole, including nested values, so the next
                        // nextName() call stays aligned on a key.
                        in.skipValue();
                        break;
                }
            }
            in.endObject();
            return cs;
        }

        @Override
        public void write(JsonWriter out, ChimeSettings cs) throws IOException {
            // Every write emits all five keys, including default values. The key order differs
            // from the read branches, which read ignores.
            out.beginObject();
            out.name("doorbellTune").value(cs.buttonPushSound);
            out.name("motionTune").value(cs.motionSound);
            out.name("doorbellLed").value(cs.buttonPushLed);
            out.name("motionLed").value(cs.motionLed);
            out.name("volume").value(cs.speakerVolume);
            out.endObject();
        }
    }

    // With SOURCE retention these checks exist only for lint; at runtime the tunes are plain ints
    // and any value can be stored.
    @IntDef ({ChimeSound.NONE, ChimeSound.CLASSIC, ChimeSound.HELLO, ChimeSound.GREETINGS, ChimeSound.WELCOME})
    @Retention (RetentionPolicy.SOURCE)
    public @interface ChimeSound {
        // A String constant next to the int codes, not part of the IntDef set.
        String EXTRAS_KEY = "chimeSound::key";
        int NONE      = 0;
        int CLASSIC   = 1;
        int HELLO     = 2;
        int GREETINGS = 3;
        int WELCOME   = 4;
    }
}
