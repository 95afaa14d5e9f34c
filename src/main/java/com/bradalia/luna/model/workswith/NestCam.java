/*
 * Adds Nest fields to ExternalCamera: a new instance is tagged NEST, copyToNestCam fills it from
 * an API response, and equality and hashing use device_id alone.
 */
package com.bradalia.luna.model.workswith;

import com.bradalia.luna.network.http.AugustAPIClient;
import com.google.gson.annotations.SerializedName;

import org.unbescape.html.HtmlEscape;

/**
 * A Nest camera, filled from {@link AugustAPIClient.NestCamResponse}.
 *
 * @see Manufacturer
 * @see NestStructure
 */
public class NestCam extends ExternalCamera {

  /**
   * Hides ExternalCamera.name, which maps to "CameraName"; this field holds the Nest name, so the
   * two keep separate values.
   */
  public String name;

  @SerializedName("software_version")
  public String softwareVersion;

  public String device_id;

  public String structure_id;

  @SerializedName("is_audio_input_enabled")
  public String audioEnabled;

  @SerializedName("name_long")
  public String extName;

  public String web_url;
  public String app_url;

  public NestCam() {
    manufacturer = Manufacturer.NEST;
  }

  /**
   * Overwrites the Nest fields of the given camera in place and returns that same object; cameraId
   * and the house links are left as they were.
   */
  public static NestCam copyToNestCam(NestCam initialCamera, AugustAPIClient.NestCamResponse cam) {
    initialCamera.name = cam.name;
    initialCamera.softwareVersion = cam.software_version;
    initialCamera.device_id = cam.device_id;
    initialCamera.structure_id = cam.structure_id;
    initialCamera.audioEnabled = cam.is_audio_input_enabled;
    initialCamera.extName = cam.name_long;
    initialCamera.web_url = cam.web_url;
    initialCamera.app_url = cam.app_url;
    return initialCamera;
  }

  @Override
  public boolean equals(Object o) {
    // This method and hashCode both need device_id to be set.
    return o instanceof NestCam && device_id.equals(((NestCam) o).device_id);
  }

  @Override
  public synchronized void escape() {
    // super.escape decodes the inherited name; the next two lines decode this class's own name and
    // long name.
    super.escape();
    name = HtmlEscape.unescapeHtml(name);
    extName = HtmlEscape.unescapeHtml(extName);
  }

  @Override
  public int hashCode() {
    return device_id.hashCode();
  }

  @Override
  public String toString() {
    return "NestCam(" + device_id + ") CameraID:" + cameraId + " August House:" + associatedHouse;
  }
}
