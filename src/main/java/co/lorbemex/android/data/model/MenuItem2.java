package co.lorbemex.android.data.model;

import co.lorbemex.android.libs.json.SerializedName2;

/**
 * Menu entry from the response JSON
 */
public final class MenuItem2 {
    /**
     * The id is boxed, so it stays null when the JSON omits it.
     */
    @SerializedName2("id") public Integer id;
    @SerializedName2("name") public String name;
}
