/*
 * Holds one access partner record, filled by Gson from JSON, where the "_id" key lands in id, or
 * rebuilt from an Android Parcel. Identity rests on id alone: equals, hashCode and isWorksWith all
 * read it, so id must be set before any of them is called. The parcel methods move fields in one
 * fixed order, and the creator must mirror writeToParcel step for step.
 */
package com.bradalia.luna.model.augustaccess;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.StringDef;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This class represents an Access Partner entity
 */
@SuppressWarnings("unused")
public class AugustAccessPartner implements Parcelable {

    //This annotation constrains WORKS_WITH types to the type of AugustAccessPartner.id
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({WorksWithConstants.HARMONY, WorksWithConstants.NEST, WorksWithConstants.XFINITY, WorksWithConstants.AIRBNB,
            WorksWithConstants.IFTTT, WorksWithConstants.HONEYWELL, WorksWithConstants.ALEXA})
    public @interface WorksWithConstants {
        // Source retention means the StringDef only guides lint checks on annotated values; at run
        // time these are plain strings that isWorksWith compares.
        String HARMONY = "579a5dfaf1a1227b4049a2b0";
        String NEST = "579a5dfaf1a1227b4049a2b1";
        String XFINITY = "579a5dfaf1a1227b4049a2b2";
        String AIRBNB = "579a5dfaf1a1227b4049a2af";
        String IFTTT = "579a8560e33fc1c6719a494c";
        String HONEYWELL = "579a8560e33fc1c6719a494d";
        String ALEXA = "579a92a5e33fc1c6719a4951";
    }

    @SerializedName("_id")
    public String id;
    public String name;
    /**
     * Not written to or read from the parcel, so a copy rebuilt by CREATOR always has false here.
     */
    public boolean worksWithIsSynced = false;
    public String partnerURL;
    public String logoURL;
    public String wordmarkURL;
    public String partnerTagline;
    public String jointTagline;
    public String partnerDescription;
    public String jointDescription;
    public String promotion;
    public String locations;
    public String heroImageURL;
    public boolean authorized;

    public String partnerID;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AugustAccessPartner partner = (AugustAccessPartner) o;

        // Only id decides equality, so two records with the same id but different names or URLs
        // are equal; id must be non-null, or this call throws NullPointerException.
        return id.equals(partner.id);

    }

    @Override
    public int hashCode() {
        // Hashing id alone keeps this consistent with equals, so records can serve as keys in
        // hash-based collections.
        return id.hashCode();
    }


    /**
     * @return Whether this partner's id is one of the {@link WorksWithConstants}
     */
    public boolean isWorksWith() {
        //noinspection SwitchIntDef
        switch (id) {
            // A string switch compares with equals, so an id outside these seven constants falls
            // to default and yields false; a null id throws NullPointerException before any case
            // is tested.
            case WorksWithConstants.AIRBNB:
            case WorksWithConstants.ALEXA:
            case WorksWithConstants.HARMONY:
            case WorksWithConstants.HONEYWELL:
            case WorksWithConstants.IFTTT:
            case WorksWithConstants.NEST:
            case WorksWithConstants.XFINITY:
                return true;
            default:
                return false;
        }
    }

    @Override
    public String toString() {
        return "AugustAccessPartner{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    // Parcelable methods
    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel layout: createFromParcel reads in exactly this
        // order, so a field added, removed or moved in one place must change in both, or later
        // values land in the wrong members.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(partnerURL);
        dest.writeString(logoURL);
        dest.writeString(wordmarkURL);
        dest.writeString(partnerTagline);
        dest.writeString(jointTagline);
        dest.writeString(partnerDescription);
        dest.writeString(jointDescription);
        dest.writeString(promotion);
        dest.writeString(locations);
        dest.writeString(heroImageURL);
        dest.writeBoolean(authorized);
        dest.writeString(partnerID);
    }

    // this is used to regenerate your object. All Parcelables must have a CREATOR that implements these two methods
    public static final Creator<AugustAccessPartner> CREATOR = new Creator<AugustAccessPartner>() {
        public AugustAccessPartner createFromParcel(Parcel in) {
            // Starts from the default constructor, so fields the parcel does not carry keep their
            // initial values.
            AugustAccessPartner access = new AugustAccessPartner();
            access.id = in.readString();
            access.name = in.readString();
            access.partnerURL = in.readString();
            access.logoURL = in.readString();
            access.wordmarkURL = in.readString();
            access.partnerTagline = in.readString();
            access.jointTagline = in.readString();
            access.partnerDescription = in.readString();
            access.jointDescription = in.readString();
            access.promotion = in.readString();
            access.locations = in.readString();
            access.heroImageURL = in.readString();
            access.authorized = in.readBoolean();
            access.partnerID = in.readString();
            return access;
        }

        @Override
        public AugustAccessPartner[] newArray(int size) {
            return new AugustAccessPartner[size];
        }
    };

}
