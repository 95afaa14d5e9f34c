/*
 * Chime device model that is read from and written to JSON through its own Gson type adapter, or
 * built from a ChimeData record. The adapter fills ID, name, serial and type from JSON. The owning
 * doorbell ID is set separately through setDoorbellID.
 */
package com.bradalia.luna.model;

import androidx.annotation.NonNull;

import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.model.intermediary.ChimeData;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.unbescape.html.HtmlEscape;

@JsonAdapter(Chime.ChimeTypeAdapter.class)
public class Chime extends AugDevice {
    public static final String CHIME_EXTRA = "chime::id";
    public enum ChimeType {
      NIX_1;

      /**
       * Only 1 maps to NIX_1. Any other number throws IllegalArgumentException, which escapes the
       * adapter's read and stops parsing.
       */
      public static ChimeType fromTypeInt(int number) {
        switch (number) {
          case 1:
            return NIX_1;
          default:
            throw new IllegalArgumentException("Unknown chime type string");
        }
      }
    }

    public static class ChimeTypeAdapter extends TypeAdapter<Chime> {
      @Override public Chime read(JsonReader reader) throws IOException {
        Chime chime = new Chime();

        // Expects a JSON object; its keys may come in any order, and unknown keys are skipped, so
        // extra fields do not break parsing.
        reader.beginObject();
        while (reader.hasNext()) {
          String name = reader.nextName();
          switch (name) {
          case "name":
            // The name is HTML-unescaped on read but written back as is, so "&amp;" is read as
            // "&".
            chime.name = HtmlEscape.unescapeHtml(reader.nextString());
            break;
          case "type":
            chime.chimeType = ChimeType.fromTypeInt(reader.nextInt());
            break;
          case "serialNumber":
            chime.serialNumber = reader.nextString();
            break;
          case "chimeID":
            chime.chimeID = reader.nextString();
            break;
          default:
            reader.skipValue();
          }
        }
        reader.endObject();
        return chime;
      }

      @Override public void write(JsonWriter writer, Chime chime) throws IOException {
        // Writes only serialNumber and name, so reading this output back gives a Chime whose
        // chimeID and chimeType are null.
        writer.beginObject();
        writer.name("serialNumber").value(chime.serialNumber);
        writer.name("name").value(chime.name);
        writer.endObject();
      }
    }



    @NonNull private String chimeID;
    @NonNull private String name;
    @NonNull private String serialNumber;
    @NonNull private String doorbellID;
    @NonNull private ChimeType chimeType;

    public ChimeType getChimeType() {
        return chimeType;
    }

    @Override
    public AugDeviceType getDeviceType() {
        return AugDeviceType.CHIME;
    }

    public String getDoorbellId() {
        return doorbellID;
    }

    @Override
    public String getID() {
        return this.chimeID;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getSerial() {
        return this.serialNumber;
    }

    public void setDoorbellID(@NonNull String doorbellID) {
        this.doorbellID = doorbellID;
    }

    @Override
    public void setID(String id) {
        // Always throws; the ID can come only from JSON or from ChimeData.
        throw new UnsupportedOperationException("You can't set the ID for a chime.");
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setSerial(String serial) {
        this.serialNumber = serial;
    }

    // used by the JSON adapter
    public Chime() {

    }

    /**
     * Copies all five fields, including doorbellID, which the JSON adapter does not fill.
     */
    public Chime(ChimeData chimeFromDoorbell) {
        this.chimeID = chimeFromDoorbell.chimeID;
        this.name = chimeFromDoorbell.name;
        this.serialNumber = chimeFromDoorbell.serialNumber;
        this.doorbellID = chimeFromDoorbell.doorbellID;
        this.chimeType = chimeFromDoorbell.chimeType;
    }
}
