/*
 * Describes a camera from another maker as read by Gson, with links to a house, locks and
 * doorbells kept outside serialization.
 */
package com.bradalia.luna.model.workswith;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

import org.unbescape.html.HtmlEscape;

public class ExternalCamera {

  public enum Manufacturer {
    @SerializedName(value = "nest", alternate = {"NEST"})
    NEST;

    /**
     * Returns null for a null or empty string. Any other text is upper-cased and must match a
     * constant, so "nest" gives NEST, while an unknown name makes valueOf throw
     * IllegalArgumentException.
     */
    public static Manufacturer get(String nullableManufacturer) {
      if (TextUtils.isEmpty(nullableManufacturer)) {
        return null;
      }
      return valueOf(nullableManufacturer.toUpperCase());
    }
  }

  @SerializedName("CameraID")
  public String cameraId;

  @SerializedName("CameraName")
  public String name;

  @SerializedName("ManufacturerCameraID")
  public String manufacturerCameraId;

  public Manufacturer manufacturer;

  /**
   * Transient, so Gson neither reads nor writes these links; both maps start empty.
   */
  public transient House associatedHouse;
  public transient Map<String, Lock> associatedLocks = new ArrayMap<>(0);
  public transient Map<String, Doorbell> associatedDoorbells = new ArrayMap<>(0);

  /**
   * Decodes HTML entities in the name, so "&amp;" becomes "&"; calling it again decodes once more.
   */
  public synchronized void escape() {
    name = HtmlEscape.unescapeHtml(name);
  }

  public boolean hasHouse() {
    return associatedHouse != null;
  }
}
