/*
 * Holds a Chime's id, name, type, serial and doorbell id as a DBFlow model, copied once by the
 * Chime constructor. ChimeTypeConverter lets DBFlow store the enum chimeType as an integer.
 */
package com.bradalia.luna.model.intermediary;

import com.bradalia.luna.model.Chime;
import com.raizlabs.android.dbflow.annotation.TypeConverter;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class ChimeData extends BaseModel {
    public String chimeID;

    public String name;

    public Chime.ChimeType chimeType;

    public String serialNumber;

    public String doorbellID;

    public ChimeData() {
    }

    public ChimeData(Chime chime) {
        chimeID = chime.getID();
        name = chime.getName();
        chimeType = chime.getChimeType();
        serialNumber = chime.getSerial();
        doorbellID = chime.getDoorbellId();
    }

    @TypeConverter
    public static final class ChimeTypeConverter extends com.raizlabs.android.dbflow.converter.TypeConverter<Integer, Chime.ChimeType> {
        @Override
        public Integer getDBValue(Chime.ChimeType chimeType) {
            // Stores the enum's ordinal, so the first constant becomes 0. Reordering or inserting
            // constants in Chime.ChimeType therefore changes what existing rows mean.
            return chimeType.ordinal();
        }

        @Override
        public Chime.ChimeType getModelValue(Integer integer) {
            // Indexes values() by the stored number; any value outside 0 to values().length - 1
            // throws ArrayIndexOutOfBoundsException.
            return Chime.ChimeType.values()[integer];
        }
    }
}
