/*
 * Holds one row of app policy data: a version string, three policy URLs and a ShowFlag state,
 * persisted through DBFlow's BaseModel. Every instance starts with _id set to PRIMARY_KEY, so all
 * instances share one key and overwrite the same stored row. The companion adapter reads and
 * writes the public fields directly.
 */
package com.bradalia.luna.model.intermediary;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AppPolicyModel extends BaseModel {
    /**
     * Fixed key given to every instance, which keeps the table to a single row.
     */
    public static final int PRIMARY_KEY = 1;

    public int _id = PRIMARY_KEY;

    public String version;

    public String privacyUrl;

    public String termsUrl;

    public String agreementUrl;

    @ShowFlag
    public int showFlag = ShowFlag.NO_SHOW;

    /**
     * Source-only marker listing the allowed showFlag values 0 to 2; it is discarded at compile
     * time and checks nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowFlag {
        int NO_SHOW = 0;
        int OLD_VERSION_SHOWED = 1;
        int CURRENT_VERSION_SHOWED = 2;
    }

    public AppPolicyModel() {
    }

    /**
     * version has no setter, so this constructor or direct field access is the only way to set it.
     */
    public AppPolicyModel(String version, String privacyUrl, String termsUrl, String agreementUrl,
                          @ShowFlag int showFlag) {
        this.version = version;
        this.privacyUrl = privacyUrl;
        this.termsUrl = termsUrl;
        this.agreementUrl = agreementUrl;
        this.showFlag = showFlag;
    }

    public String getVersion() {
        return version;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    @ShowFlag
    public int getShowFlag() {
        return showFlag;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public void setTermsUrl(String termsUrl) {
        this.termsUrl = termsUrl;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public void setShowFlag(@ShowFlag int showFlag) {
        this.showFlag = showFlag;
    }

    /**
     * The write goes through async(), so it runs off the calling thread and the returned value
     * does not confirm the row is stored yet.
     */
    @Override
    public boolean save() {
        return async().save();
    }

    @Override
    public String toString() {
        return "AppPolicyModel{" +
                "_id=" + _id +
                ", version='" + version + '\'' +
                ", privacyUrl='" + privacyUrl + '\'' +
                ", termsUrl='" + termsUrl + '\'' +
                ", agreementUrl='" + agreementUrl + '\'' +
                ", showFlag=" + showFlag +
                '}';
    }
}
