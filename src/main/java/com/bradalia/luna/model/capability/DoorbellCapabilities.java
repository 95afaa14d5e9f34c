/*
 * Holds doorbell feature flags and settings that are set once through Builder and exposed
 * afterward only through getters. Callers fill the Builder's public fields, often inside with(),
 * then call build(). The private constructor copies each Builder field into the field of the same
 * name. Anything left unset keeps the Java default: false, 0 or null.
 */
package com.bradalia.luna.model.capability;

import androidx.core.util.Consumer;

import com.bradalia.luna.framework.Capabilities;

/**
 * Denotes the different capabilities of the doorbell
 */
public final class DoorbellCapabilities implements Capabilities {

   /**
    * Each field has a public twin in Builder with the same name. The constructor is the only code
    * that assigns these fields.
    */
   private boolean supportsImageQualityAdjustment;
   private String videoAspectRatio;
   private boolean canDisableWiredChime;
   private String setupIp;
   private boolean supportsPowerModes;
   private String type;
   private int minVoltage;
   private String motionSensitivityBounds;
   private boolean hasReplaceableFaceplate;
   private boolean supportsAugustChime;
   private boolean hasIntegratedBridge;
   private int resetPatternType;
   private String[] videoFormatOptions;
   private boolean supportsWAC;
   private String troubleshootingUrl;
   private boolean hasFloodlight;
   private boolean hasDock;
   private boolean batteryPoweredOnly;
   private String installationInstructionsUrl;

    public boolean batteryPoweredOnly() {
        return batteryPoweredOnly;
    }

    public boolean canDisableWiredChime() {
        return canDisableWiredChime;
    }

    public int getResetPatternType() {
        return resetPatternType;
    }

    /**
     * This reports the hasIntegratedBridge field under a shorter name.
     */
    public boolean hasBridge() {
        return hasIntegratedBridge;
    }

    public boolean hasDock() {
        return hasDock;
    }

    public boolean hasFloodlight() {
        return hasFloodlight;
    }

    public boolean hasReplaceableFaceplate() {
        return hasReplaceableFaceplate;
    }

    public String installationInstructionsUrl() {
        return installationInstructionsUrl;
    }

    public int minVoltage() {
        return minVoltage;
    }

    public String motionSensitivityBounds() {
        return motionSensitivityBounds;
    }

    public String setupIp() {
        return setupIp;
    }

    public boolean supportsAugustChime() {
        return supportsAugustChime;
    }

    public boolean supportsImageQualityAdjustment() {
        return supportsImageQualityAdjustment;
    }

    public boolean supportsPowerModes() {
        return supportsPowerModes;
    }

    public boolean supportsWAC() {
        return supportsWAC;
    }

    public String troubleshootingUrl() {
        return troubleshootingUrl;
    }

    public String type() {
        return type;
    }

    public String videoAspectRatio() {
        return videoAspectRatio;
    }

    /**
     * Returns the stored array itself, which is the same reference the Builder held. Changing its
     * elements through either side shows up in the other.
     */
    public String[] videoFormatOptions() {
        return videoFormatOptions;
    }


    /**
     * Only Builder.build can reach this constructor. Adding a capability means declaring the
     * field, adding it to Builder and copying it here. If any one of these steps is skipped, the
     * value silently stays at its default.
     */
    private DoorbellCapabilities(Builder builder) {
          setupIp = builder.setupIp;
          hasDock = builder.hasDock;
          hasFloodlight = builder.hasFloodlight;
          canDisableWiredChime = builder.canDisableWiredChime;
          supportsPowerModes = builder.supportsPowerModes;
          supportsImageQualityAdjustment = builder.supportsImageQualityAdjustment;
          hasIntegratedBridge = builder.hasIntegratedBridge;
          supportsAugustChime = builder.supportsAugustChime;
          videoAspectRatio = builder.videoAspectRatio;
          videoFormatOptions = builder.videoFormatOptions;
          batteryPoweredOnly = builder.batteryPoweredOnly;
          hasReplaceableFaceplate = builder.hasReplaceableFaceplate;
          motionSensitivityBounds = builder.motionSensitivityBounds;
          minVoltage = builder.minVoltage;
          resetPatternType = builder.resetPatternType;
          installationInstructionsUrl = builder.installationInstructionsUrl;
          troubleshootingUrl = builder.troubleshootingUrl;
          type = builder.type;
          supportsWAC = builder.supportsWAC;
    }




    /**
     * The fields are public and mutable, so one builder can be changed and built again. Each build
     * makes a new object from the current values, but videoFormatOptions still shares the one
     * array.
     */
    public static final class Builder {
        public boolean supportsImageQualityAdjustment;
        public String videoAspectRatio;
        public boolean canDisableWiredChime;
        public String setupIp;
        public boolean supportsPowerModes;
        public String type;
        public int minVoltage;
        public String motionSensitivityBounds;
        public boolean hasReplaceableFaceplate;
        public boolean supportsAugustChime;
        public boolean hasIntegratedBridge;
        public int resetPatternType;
        public String[] videoFormatOptions;
        public boolean supportsWAC;
        public String troubleshootingUrl;
        public boolean hasFloodlight;
        public boolean hasDock;
        public boolean batteryPoweredOnly;
        public String installationInstructionsUrl;

        public DoorbellCapabilities build() {
            return new DoorbellCapabilities(this);
        }

        /**
         * Runs the consumer on this builder and returns the builder for chaining. For example, new
         * Builder().with(b -> { b.hasDock = true; b.minVoltage = 16; }).build() gives hasDock()
         * true, minVoltage() 16 and defaults for everything else.
         */
        public Builder with(Consumer<Builder> builderFunction) {
            builderFunction.accept(this);
            return this;
        }
    }
}
