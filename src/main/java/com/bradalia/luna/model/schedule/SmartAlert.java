package com.bradalia.luna.model.schedule;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.annotation.VisibleForTesting;

import biweekly.Biweekly;
import biweekly.ICalendar;
import biweekly.component.VEvent;
import biweekly.io.TimezoneAssignment;
import biweekly.io.TimezoneInfo;
import biweekly.property.DateStart;
import biweekly.util.ByDay;
import biweekly.util.DayOfWeek;
import biweekly.util.Recurrence;

import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.model.User;
import com.bradalia.luna.utils.AugustDateFormat;
import com.bradalia.luna.utils.LocaleUtils;
import com.google.gson.JsonObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Object to hold SmartData from the server.
 * TODO -- Switch all repetitive recurrence logic here.
 **/
public class SmartAlert extends AbstractSchedule implements Parcelable {

   /**
    * Default values to use when parsing a alert type received from server and when creating a local Alert.
    **/
   @Retention(RetentionPolicy.SOURCE)
   @StringDef ({AlertType.USER, AlertType.AUTO_LOCK, AlertType.ONE_TOUCH_LOCK, AlertType.DOOR_AJAR,
         AlertType.MANUAL_OPERATION})
   public @interface AlertType {
      // These strings are the values exchanged with the backend in the other-user field, so
      // changing one breaks parsing in fromJson and serializing in toJson.
      String USER = "user";
      String AUTO_LOCK = "autorelock";
      String ONE_TOUCH_LOCK = "onetouchlock";
      String DOOR_AJAR = "door_open";
      String MANUAL_OPERATION = "manuallock";
   }

   /**
    * Intent extras key for a SmartAlert.
    **/
   public static final String EXTRAS_KEY = "com.bradalia.luna.extras_smart_alert";
   /**
    * Reserved key for backend when we need to send any user.
    **/
   public static final String ANY_USER_ID = "anyuser";
   private static final Logger LOG = LoggerFactory.getLogger(SmartAlert.class);
   public static final Creator<SmartAlert> CREATOR = new Creator<SmartAlert>() {
      @Override
      public SmartAlert createFromParcel(Parcel source) {
         // Mandatory reading
         String ruleID = source.readString();
         @AlertType String alertType = source.readString();
         String userID = source.readString();
         String deviceID = source.readString();
         AugDeviceType deviceType = source.readParcelable(AugDeviceType.class.getClassLoader());
         // Both times are rebuilt in the parcelled lock zone, so they keep the zone they were
         // written with and not only their instant.
         DateTimeZone tzID = DateTimeZone.forID(source.readString());


         // Optional reading
         DateTime startDateTime = null;
         // A value of 0 marks a missing time, so only positive millis are treated as present. A
         // time at or before the epoch reads back as absent.
         long startMillis = source.readLong();
         if (startMillis > 0) {
            startDateTime = new DateTime(startMillis).withZone(tzID);
         }
         DateTime endDateTime = null;
         long endMillis = source.readLong();
         if (endMillis > 0) {
            endDateTime = new DateTime(endMillis).withZone(tzID);
         }
         EnumSet<DayOfWeek> recurrenceDays = null;
         // Days arrive as DayOfWeek ordinals and are mapped back through values(), so reordering
         // the enum constants would change which days are restored. An empty array leaves
         // recurrenceDays null rather than an empty set.
         int[] recurrenceIndexes = source.createIntArray();
         if (recurrenceIndexes != null && recurrenceIndexes.length != 0) {
            recurrenceDays = EnumSet.noneOf(DayOfWeek.class);
            DayOfWeek[] values = DayOfWeek.values();
            for (int recurrenceIndex : recurrenceIndexes) {
               recurrenceDays.add(values[recurrenceIndex]);
            }
         }


         // Create Smart Data
         if (startDateTime != null && endDateTime != null && recurrenceDays != null) {
            // A schedule is restored only when both times and at least one day came through.
            // Otherwise the alert is rebuilt without one and gets fresh default times.
            return SmartAlert.create(ruleID, alertType, userID, deviceID, deviceType, tzID, startDateTime, endDateTime,
                  recurrenceDays);
         }

         // A null user picks the overload without a user. Either way, userID ends up null or the
         // parcelled value.
         if (userID == null) {
            return SmartAlert.create(ruleID, alertType, deviceID, deviceType, tzID);
         }

         return SmartAlert.create(ruleID, alertType, userID, deviceID, deviceType, tzID);
      }

      @Override
      public SmartAlert[] newArray(int size) {
         return new SmartAlert[size];
      }
   };

   private String ruleID;
   @AlertType private String alertType;
   @Nullable
   @VisibleForTesting
   public String userID;
   private String deviceID;
   private AugDeviceType deviceType;
   private DateTime startDateTime;
   private DateTime endDateTime;

   private EnumSet<DayOfWeek> recurrenceDays;

   private DateTimeZone lockTimeZone;
   private boolean hasSchedule;

   /**
    * Create a new {@link SmartAlert}.
    *
    * @param alertType keypad_lock change, auto-lock change, manual operation or door ajar.
    * @param deviceID of the alert sender is the passed
    * @param deviceType as {@link AugDeviceType}
    * @param lockTimeZone used to create the {@link DateTime}s.
    */
   public static SmartAlert create(String ruleID, @AlertType String alertType, String deviceID, AugDeviceType deviceType
      ,
                                   DateTimeZone lockTimeZone) {
      SmartAlert smartAlert = new SmartAlert();
      smartAlert.ruleID = ruleID;
      smartAlert.deviceID = deviceID;
      smartAlert.deviceType = deviceType;
      smartAlert.lockTimeZone = lockTimeZone;
      smartAlert.alertType = alertType;
      smartAlert.hasSchedule = false;
      // Start and end default to the current instant in the lock zone. This gives
      // setStartTime/setEndTime(LocalTime) a date and zone to apply a time of day to.
      smartAlert.startDateTime = new DateTime(lockTimeZone);
      smartAlert.endDateTime = new DateTime(lockTimeZone);
      smartAlert.recurrenceDays = null;
      return smartAlert;
   }

   /**
    * Create a new {@link SmartAlert} for a user.
    *
    * @param alertType keypad_lock change, auto-lock change, manual operation or door ajar.
    * @param deviceID of the alert sender is the passed
    * @param deviceType as {@link AugDeviceType}
    * @param lockTimeZone used to create the {@link DateTime}s.
    * @param userID of the alert sender.
    */
   public static SmartAlert create(String ruleID, @AlertType String alertType, @NonNull String userID,
                                   String deviceID, AugDeviceType deviceType, DateTimeZone lockTimeZone) {
      SmartAlert smartAlert = create(ruleID, alertType, deviceID, deviceType, lockTimeZone);
      smartAlert.userID = userID;
      return smartAlert;
   }


   /**
    * Create locally an Event. At this stage the user momently might have unvalid dates, we prefer doing that than
    * throwing an IllegalStateException.
    * TODO - enforce logical-start is before logical-end
    *
    * @param alertType       keypad_lock change, auto-lock change, manual operation or door ajar.
    * @param deviceType      as {@link AugDeviceType}
    * @param deviceID        of the alert sender is the passed
    * @param lockTimeZone    id to use
    * @param startDateTime   start date and time of the schedule.
    * @param endDateTime     end date and time of the schedule.
    * @param recurrenceDays  days to recur set, at time defined by the previous argument.
    */
   public static SmartAlert create(String ruleID, @AlertType String alertType, String deviceID, AugDeviceType deviceType,
                                   DateTimeZone lockTimeZone, DateTime startDateTime, DateTime endDateTime,
                                   Collection<DayOfWeek> recurrenceDays) {
      SmartAlert smartAlert = create(ruleID, alertType, deviceID, deviceType, lockTimeZone);
      // if any argument is null or there are no days it doesn't have schedule
      smartAlert.hasSchedule = startDateTime != null && endDateTime != null && recurrenceDays != null
            && !recurrenceDays.isEmpty();
      // These overwrite the defaults from the base create, so a null argument leaves a null time
      // here.
      smartAlert.startDateTime = startDateTime;
      smartAlert.endDateTime = endDateTime;
      // The days are copied, so later changes to the caller's collection do not affect the alert.
      // EnumSet.copyOf throws IllegalArgumentException for an empty collection that is not itself
      // an EnumSet.
      if (recurrenceDays != null) {
         smartAlert.recurrenceDays = EnumSet.copyOf(recurrenceDays);
      }
      return smartAlert;
   }


   /**
    * Create a new {@link SmartAlert} for a user.
    *
    * @param alertType keypad_lock change, auto-lock change, manual operation or door ajar.
    * @param deviceID of the alert sender is the passed
    * @param deviceType as {@link AugDeviceType}
    * @param lockTimeZone used to create the {@link DateTime}s.
    * @param startDateTime start date and time of the schedule.
    * @param endDateTime end date and time of the schedule.
    * @param recurrenceDays days to recur set, at time defined by the previous argument.
    * @param userID of the alert sender.
    */
   public static SmartAlert create(String ruleID, @AlertType String alertType, @NonNull String userID,
                                   String deviceID, AugDeviceType deviceType, DateTimeZone lockTimeZone,
                                   DateTime startDateTime, DateTime endDateTime, Collection<DayOfWeek> recurrenceDays) {
      SmartAlert smartAlert = create(ruleID, alertType, deviceID, deviceType, lockTimeZone, startDateTime, endDateTime,
            recurrenceDays);
      smartAlert.userID = userID;
      return smartAlert;
   }

   /**
    * Create object from the json object received from the server.
    * Missing calendar information is replaced with default values.
    *
    * @param json sent by the server, with "ruleID", "deviceID", "deviceType", "OtherUserID" and an optional
    *             RFC 5545 "schedule".
    */
   public static SmartAlert fromJson(JsonObject json) {
      LOG.debug("JsonObject received from server {}", json.toString());

      final String alertType;
      String ruleID = null;
      String userID = null;
      String deviceID;
      AugDeviceType deviceType = null;
      String schedule = null;

      if (json.has("ruleID")) {
         ruleID = json.get("ruleID").getAsString();
      }

      if (json.has("deviceType")) {
         deviceType = AugDeviceType.fromString(json.get("deviceType").getAsString());
      }

      if (json.has("deviceID")) {
         deviceID = json.get("deviceID").getAsString();
      } else {
         deviceID = null;
      }

      if (json.has("OtherUserID")) {
         userID = json.get("OtherUserID").getAsString();
      }

      // the backend sends the alert type in place of the user ID for non-user alerts
      switch (userID != null ? userID : "") {
         case AlertType.ONE_TOUCH_LOCK:
            alertType = AlertType.ONE_TOUCH_LOCK;
            userID = null;
            break;
         case AlertType.DOOR_AJAR:
            alertType = AlertType.DOOR_AJAR;
            userID = null;
            break;
         case AlertType.AUTO_LOCK:
            alertType = AlertType.AUTO_LOCK;
            userID = null;
            break;
         case AlertType.MANUAL_OPERATION:
            alertType = AlertType.MANUAL_OPERATION;
            userID = null;
            break;
         // Any other value, including ANY_USER_ID, is kept as the user ID of a USER alert.
         default:
            alertType = AlertType.USER;
      }

      if (json.has("schedule")) {
         schedule = json.get("schedule").getAsString();
      }

      if (schedule != null) {
         // Only the first calendar and its first event are read. Any further events in the
         // schedule string are ignored.
         ICalendar ical = Biweekly.parse(schedule)
               .first();
         VEvent vEvent = ical.getEvents()
               .get(0);
         DateStart dateStart = vEvent.getDateStart();
         TimezoneInfo tzInfo = ical.getTimezoneInfo();
         // The zone comes from the timezone assignment of DTSTART, falling back to the device
         // default zone when the calendar gives none.
         TimezoneAssignment timezone = tzInfo.getTimezone(dateStart);
         DateTimeZone tzID = DateTimeZone.forTimeZone(timezone == null ? TimeZone.getDefault() :
               timezone.getTimeZone());
         DateTime start = new DateTime(vEvent.getDateStart()
               .getValue(), tzID);
         DateTime end = new DateTime(vEvent.getDateEnd()
               .getValue(), tzID);
         EnumSet<DayOfWeek> days = EnumSet.noneOf(DayOfWeek.class);
         Recurrence recurrence = vEvent.getRecurrenceRule()
               .getValue();
         List<ByDay> dayList = recurrence.getByDay();
         // Only the weekday of each BYDAY entry is kept, so any numeric prefix on it is dropped.
         for (ByDay byDay : dayList) {
            days.add(byDay.getDay());
         }
         return SmartAlert.create(ruleID, alertType, userID, deviceID, deviceType, tzID, start, end, days);
      } else {
         LOG.debug("Smart Alert details ; ruleID:{}, type:{}, userID:{}, deviceID:{}, deviceType:{}", ruleID, alertType,
               userID, deviceID, deviceType);
         // Without a schedule, the device default zone becomes the lock zone and is later used by
         // getSchedule and toJson.
         return SmartAlert.create(ruleID, alertType, userID, deviceID, deviceType, DateTimeZone.getDefault());
      }
   }

   /**
    * This uses the same rule as the scheduled create. Every mutator calls it so that hasSchedule
    * never goes stale.
    */
   private void handleSchedule() {
      hasSchedule = startDateTime != null && endDateTime != null && recurrenceDays != null
            && !recurrenceDays.isEmpty();
   }

   /**
    * This turns a null day set into an empty one. After any caller of this runs, getRecurrenceDays
    * no longer returns null, and equals against an alert whose days are null returns false.
    */
   private void initDays() {
      if (recurrenceDays == null) {
         recurrenceDays = EnumSet.noneOf(DayOfWeek.class);
      }
   }

   /**
    * Add the passed Day to the recurrence.
    * Initialize the recurrence Set if needed.
    *
    * @param day
    */
   public boolean addRecurrenceDay(@NonNull DayOfWeek day) {
      initDays();
      boolean result = recurrenceDays.add(day);
      handleSchedule();
      return result;
   }

   /**
    * Determine if a day is included in the current recurrence.
    *
    * @param dayOfWeek
    */
   public boolean containsDay(DayOfWeek dayOfWeek) {
      initDays();
      return recurrenceDays.contains(dayOfWeek);
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }

      if (o == null || getClass() != o.getClass()) {
         return false;
      }

      // Only days, alert type, user and the two times take part. ruleID, deviceID, deviceType and
      // lockTimeZone do not. Joda DateTime equality also compares the zone, so equal instants in
      // different zones are unequal. hashCode uses the same fields and must be kept in step.
      SmartAlert smartAlert = (SmartAlert) o;

      if (recurrenceDays != null ? !recurrenceDays.equals(smartAlert.recurrenceDays)
            : smartAlert.recurrenceDays != null) {
         return false;
      }

      if (alertType != null ? !alertType.equals(smartAlert.alertType) : smartAlert.alertType != null) {
         return false;
      }

      if (userID != null ? !userID.equals(smartAlert.userID) : smartAlert.userID != null) {
         return false;
      }

      if (startDateTime != null ? !startDateTime.equals(smartAlert.startDateTime) : smartAlert.startDateTime != null) {
         return false;
      }

      return endDateTime != null ? endDateTime.equals(smartAlert.endDateTime) : smartAlert.endDateTime == null;
   }

   @DrawableRes
   public int getAlertDrawable() {
      switch (alertType) {
         case AlertType.MANUAL_OPERATION:
            return R.drawable.manual_operations;
         case AlertType.DOOR_AJAR:
            return R.drawable.door_ajar;
         case AlertType.AUTO_LOCK:
            return R.drawable.auto_lock;
         case AlertType.ONE_TOUCH_LOCK:
            return R.drawable.keypad_lock;
         case AlertType.USER:
         // USER and any unrecognized type share the blank profile image.
         default:
            return R.drawable.ic_blank_profile;
      }

   }

   public String getAlertText(Context context) {
      switch (alertType) {
         case AlertType.MANUAL_OPERATION:
            return context.getString(R.string.smart_alert_text_manual_operation);
         case AlertType.ONE_TOUCH_LOCK:
            return context.getString(R.string.smart_alert_text_one_touch_lock);
         case AlertType.DOOR_AJAR:
            return context.getString(R.string.smart_alert_text_ajar);
         case AlertType.AUTO_LOCK:
            return context.getString(R.string.smart_alert_text_auto_lock);
         case AlertType.USER:
            // A USER alert whose user is null or not found in the local database yields an empty
            // string.
            if (userID != null) {
               if (userID.equals(SmartAlert.ANY_USER_ID)) {
                  return context.getString(R.string.smart_alert_text_any_user);
               }
               User user = User.getFromDB(userID);
               if (user != null) {
                  return context.getString(R.string.smart_alert_text_user, user.fullName());
               }
            }
            // unknown user falls through to an empty text
         default:
            return "";
      }
   }

   public
   @AlertType
   String getAlertType() {
      return alertType;
   }

   public String getDeviceID() {
      return deviceID;
   }

   public AugDeviceType getDeviceType() {
      return deviceType;
   }

   @Override
   public DateTime getEndTime() {
      return endDateTime;
   }

   @Override
   public Logger getLogger() {
      return LOG;
   }

   @Override
   public Set<DayOfWeek> getRecurrenceDays() {
      LOG.debug("Recurrence Days : day of week {}", recurrenceDays);
      return recurrenceDays;
   }

   public String getRuleID() {
      return ruleID;
   }

   public JsonObject getSchedule(){
      JsonObject json = new JsonObject();
      // An empty string is sent when there is no full schedule, whereas toJson leaves the key out
      // entirely.
      if(hasSchedule) {
         json.addProperty("schedule", getRFC5545String(lockTimeZone));
      } else {
         json.addProperty("schedule", "");
      }
      return json;
   }

   @Override
   public DateTime getStartTime() {
      return startDateTime;
   }

   @Nullable
   public String getUserID() {
      return userID;
   }

   /**
    * If Smart Schedule data is fully defined. full-data means days and times.
    */
   public boolean hasSchedule() {
      return hasSchedule;
   }

   @Override
   public int hashCode() {
      int result = recurrenceDays != null ? recurrenceDays.hashCode() : 0;
      result = 31 * result + (alertType != null ? alertType.hashCode() : 0);
      result = 31 * result + (userID != null ? userID.hashCode() : 0);
      result = 31 * result + (startDateTime != null ? startDateTime.hashCode() : 0);
      result = 31 * result + (endDateTime != null ? endDateTime.hashCode() : 0);
      return result;
   }

   /**
    * hasSchedule becomes false, but the times are kept.
    */
   public void removeAllRecurrenceDay() {
      initDays();
      recurrenceDays.clear();
      handleSchedule();
   }

   /**
    * Remove the passed Day to the recurrence.
    *
    * @param day
    */
   public boolean removeRecurrenceDay(@NonNull DayOfWeek day) {
      initDays();
      boolean result = recurrenceDays.remove(day);
      handleSchedule();
      return result;
   }

   /**
    * Sets the alert type.
    *
    * @param alertType this holds details for {@link AlertType}
    */
   public void setAlertType(@AlertType String alertType) {
      this.alertType = alertType;
      // Non-user types carry no user, because toJson sends the type itself in the user field.
      if (!Objects.equals(alertType, AlertType.USER)) {
         userID = null;
      }
   }

   /**
    * Sets the alert type and user. Throws {@link IllegalArgumentException} if type is anything other than
    * {@link AlertType#USER}.
    *
    * @param alertType this holds details for {@link AlertType}
    * @param userId
    */
   public void setAlertType(@AlertType String alertType, String userId) {
      // A user can only be attached to a USER alert. The type is checked before anything is
      // assigned, so a rejected call changes nothing.
      if (!AlertType.USER.equals(alertType)) {
         throw new IllegalArgumentException("type must be USER");
      }
      this.alertType = alertType;
      this.userID = userId;
   }

   /**
    * This keeps the current date and zone and replaces only the time of day, so endDateTime must
    * already be non-null.
    */
   public void setEndTime(LocalTime localTime) {
      endDateTime = endDateTime.withTime(localTime);
      handleSchedule();
   }

   public void setEndTime(DateTime endDate) {
      this.endDateTime = endDate;
      handleSchedule();
   }

   /**
    * This keeps the current date and zone and replaces only the time of day, so startDateTime must
    * already be non-null.
    */
   public void setStartTime(LocalTime localTime) {
      startDateTime = startDateTime.withTime(localTime);
      handleSchedule();
   }

   public void setStartTime(DateTime startDate) {
      this.startDateTime = startDate;
      handleSchedule();
   }

   public String toHumanString(Context c) {

      StringBuilder builder = new StringBuilder();

      String alertString;
      if (TextUtils.isEmpty(alertType)) {
         alertString = c.getString(R.string.smart_alert_human_text_unknown);
      } else {
         LOG.debug("Alert type in human readable string :{} with user ID :{}", alertType, userID);
         // A non-null user decides the text whatever the alert type is. A user missing from the
         // database is shown as any user.
         if (userID != null) {
            if (userID.equals(ANY_USER_ID)) {
               alertString = c.getString(R.string.smart_alert_human_text_any_user);
            } else {
               User user = User.getFromDB(userID);
               if (user != null) {
                  alertString = c.getString(R.string.smart_alert_human_text_user, user.fullName());
               } else {
                  alertString = c.getString(R.string.smart_alert_human_text_any_user);
               }
            }
         } else {
            LOG.debug("Alert text : {}", getAlertText(c));
            alertString = c.getString(R.string.smart_alert_human_text_me, getAlertText(c));
         }

      }
      builder.append(alertString);

      // Both times must be non-null whenever days are set, because they are formatted below.
      if (!(recurrenceDays == null || recurrenceDays.isEmpty())) {
         AugustDateFormat dateFormat = Injector.getBackground()
               .provideDateFormat();

         builder.append(" ");
         StringBuilder days = new StringBuilder();
         // Days are listed in EnumSet order, which is enum declaration order, not the order they
         // were added.
         for (DayOfWeek day : recurrenceDays) {
            days.append(LocaleUtils.getDayOfWeek(day));
            // Non-Breaking Space :  ensure that the day of week (e.g. Fri) will always appear in the same line as
            // the time( e.g. Fri 8am and not Fri // 8am)
            days.append('\u00A0');
         }

         // Each time is formatted in its own zone, and LocaleUtils decides whether that zone is
         // shown.
         String recurrenceString = c.getString(R.string.smart_alert_human_text_recurrence,
               dateFormat.getShortTime(startDateTime, startDateTime.getZone(), LocaleUtils.shouldShowTimeZone
                     (startDateTime.getZone())), dateFormat.getShortTime(endDateTime, endDateTime.getZone(),
                     LocaleUtils.shouldShowTimeZone(endDateTime.getZone())),
               days.toString());

         builder.append(recurrenceString);
      }

      return builder.toString();
   }

   /**
    * Serialize into a {@link JsonObject}
    * Cares for backed to understand the alert type.
    */
   public JsonObject toJson() {
      JsonObject json = new JsonObject();

      if (alertType.equals(AlertType.USER)) {
         json.addProperty("otherUserID", userID);
      } else {
         json.addProperty("otherUserID", alertType);
      }

      json.addProperty("deviceID", deviceID);
      // The device type is sent lowercased.
      json.addProperty("deviceType", deviceType.toString()
            .toLowerCase());

      // The schedule key is sent only when days and both times are all set, and it is encoded in
      // the lock zone.
      if (hasSchedule) {
         json.addProperty("schedule", getRFC5545String(lockTimeZone));
      }
      return json;
   }

   @Override
   public String toString() {
      return "SmartAlert{" +
            "recurrenceDays=" + recurrenceDays +
            ", alertType='" + alertType + '\'' +
            ", userID='" + userID + '\'' +
            ", startDateTime=" + startDateTime +
            ", endDateTime=" + endDateTime +
            '}';
   }

   /**
    * The write order here must match the read order in CREATOR.createFromParcel exactly, because a
    * Parcel has no field names.
    */
   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(ruleID);
      dest.writeString(alertType);
      dest.writeString(userID);
      dest.writeString(deviceID);
      dest.writeParcelable(deviceType, flags);
      dest.writeString(lockTimeZone.getID());

      //Optional fields. Missing fields are saved as 0 and are null
      dest.writeLong(startDateTime != null ? startDateTime.getMillis() : 0);
      dest.writeLong(endDateTime != null ? endDateTime.getMillis() : 0);

      // Ordinals are written in EnumSet iteration order. An empty or null day set becomes a
      // zero-length array, which the reader turns back into null.
      int[] ordinals = new int[recurrenceDays != null ? recurrenceDays.size() : 0];
      if (ordinals.length > 0) {
         int ordinal = 0;
         for (DayOfWeek day : recurrenceDays) {
            ordinals[ordinal++] = day.ordinal();
         }
      }
      dest.writeIntArray(ordinals);
   }


}
