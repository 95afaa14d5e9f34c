/*
 * Stores the favorite house and lock ids that LandingPage reads at startup, in one private
 * preference file under two keys. Each getter returns null when no value is stored. Each setter
 * writes the id, or removes the key when given null. Writes use apply(), which updates memory at
 * once and writes to disk in the background.
 */
package com.bradalia.luna.ui.startup;

import android.content.Context;
import android.content.SharedPreferences;

public class StartAux {

  public static final String START_SHARED_PREFERENCES = "com.bradalia.luna.start.SHARED_PREFERENCES";
  private static final String START_FAVORITE_HOUSE     = "START_FAVORITE_HOUSE";
  private static final String START_FAVORITE_LOCK      = "START_FAVORITE_LOCK";

  public static String getFavoriteHouseId(Context context) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(START_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    // An absent key also yields null here, through the default.
    if (sharedPreferences != null) {
      return sharedPreferences.getString(START_FAVORITE_HOUSE, null);
    }
    return null;
  }

  public static String getFavoriteLockId(Context context) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(START_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    if (sharedPreferences != null) {
      return sharedPreferences.getString(START_FAVORITE_LOCK, null);
    }
    return null;
  }

  public static void setFavoriteHouseId(Context context, String favoriteHouseId) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(START_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    if (sharedPreferences != null) {
      // Null removes the key. For example, setFavoriteHouseId(context, null) makes
      // getFavoriteHouseId return null, and LandingPage then opens the keychain.
      if (favoriteHouseId != null) {
        sharedPreferences.edit().putString(START_FAVORITE_HOUSE, favoriteHouseId).apply();
      } else {
        sharedPreferences.edit().remove(START_FAVORITE_HOUSE).apply();
      }
    }
  }

  public static void setFavoriteLockId(Context context, String favoriteLockId) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(START_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    if (sharedPreferences != null) {
      if (favoriteLockId != null) {
        sharedPreferences.edit().putString(START_FAVORITE_LOCK, favoriteLockId).apply();
      } else {
        sharedPreferences.edit().remove(START_FAVORITE_LOCK).apply();
      }
    }
  }
}
