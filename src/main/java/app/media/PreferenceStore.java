/*
 * Wraps one private SharedPreferences file holding simple typed values and two JSON lists,
 * favourite images and local alarms. Each list operation reads the whole list through Gson,
 * changes it in memory and writes the whole list back. Errors in the list methods are logged
 * through AppUtils, not thrown. getInstance keeps one shared instance built on the application
 * context.
 */
package app.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.Gson;

import model.ImageItem;
import model.NotificationItem;

public final class PreferenceStore {
  public static PreferenceStore instance = null;
  public SharedPreferences preferences;
  /**
   * This shared editor serves the put methods, and each put commits synchronously, so the value is
   * on disk when the call returns.
   */
  public SharedPreferences.Editor editor;
  public Context context = null;

  public PreferenceStore(Context context) {
    this.context = context;
    preferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
    editor = preferences.edit();
  }

  public static synchronized PreferenceStore getInstance(Context context) {
    if(instance == null) {
      // The application context is stored instead of the caller's, so the shared instance outlives
      // no Activity.
      instance = new PreferenceStore(context.getApplicationContext());
    }
    return instance;
  }

  public final void putString(String key, String string) {
    editor.putString(key, string);
    editor.commit();
  }

  public final String getString(String key, String defaultValue) {
    return preferences.getString(key, defaultValue);
  }

  public final void putInt(String key, int i) {
    editor.putInt(key, i);
    editor.commit();
  }

  public final int getInt(String key, int intDefault) {
    return preferences.getInt(key, intDefault);
  }

  /**
   * An absent key reads as false.
   */
  public final boolean getBoolean(String key) {
    return preferences.getBoolean(key, false);
  }

  public final void putBoolean(String key, boolean b) {
    editor.putBoolean(key, b);
    editor.commit();
  }

  public final void addFavourite(Context context, ImageItem image) {
    image.getId();

    try {
      List<ImageItem> favourites =
        getFavourites();

      if(favourites == null) {
        favourites = new ArrayList<>();
      }

      // The flag is set before the image is added, so the saved copy carries it.
      image.setFavourite("1");
      // Nothing checks for duplicates, so adding the same image twice stores it twice.
      favourites.add(image);
      saveFavourites(favourites);
    }
    catch(Exception e) {
      AppUtils.logException(e);
    }
  }

  public final void removeFavourite(Context context, ImageItem image) {
    image.getId();

    try {
      List<ImageItem> favourites =
        getFavourites();

      if(favourites != null) {
        // List.remove drops only the first element that equals the given image; if none matches,
        // the unchanged list is still saved.
        favourites.remove(image);
        saveFavourites(favourites);
      }
    }
    catch(Exception e) {
      AppUtils.logException(e);
    }
  }

  public final boolean isFavourite(ImageItem image) {
    boolean favourite = false;

    try {
      List<ImageItem> favourites = getFavourites();
      if(favourites == null) {
        return favourite;
      }

      for(ImageItem fav : favourites) {
        // Ids are compared with ==, and the scan stops at the first match.
        if(fav.getId() == image.getId()) {
          favourite = true;
          break;
        }
      }
    }
    catch(Exception e) {
      AppUtils.logException(e);
    }

    return favourite;
  }

  public final void addAlarm(Context context, NotificationItem alarm) {
    long alarmId = alarm.id;

    try {
      List<NotificationItem> alarms =
        getAlarms();

      if(alarms == null) {
        alarms = new ArrayList<>();
      }

      alarms.add(alarm);
      saveAlarms(alarms);
    }
    catch(Exception e) {
      AppUtils.logException(e);
    }
  }

  public final boolean removeAlarm(Context context, NotificationItem alarm) {
    boolean removed = false;
    long id = alarm.id;

    try {
      List<NotificationItem> alarms = getAlarms();
      // Every alarm with a matching id is removed; the index steps back after a removal
      for(int i = 0; i < alarms.size(); i++) {
        NotificationItem a = alarms.get(i);
        // With ids [5, 7, 5] and id 5, index 0 is removed and the loop revisits index 0, leaving
        // [7, 5]; 7 is kept; index 1 is then removed, leaving [7], and removed is true.
        if(a.id == alarm.id) {
          alarms.remove(i);
          removed = true;
          i--;
        }
      }
      // The list is saved even when nothing matched.
      saveAlarms(alarms);
    }
    catch(Exception e) {
      AppUtils.logException(e);
    }

    return removed;
  }

  public final ArrayList<NotificationItem> getAlarms() {
    List<NotificationItem> list = null;

    try {
      // A missing key or a null value gives an empty list, whereas getFavourites gives null for a
      // missing key.
      if(!preferences.contains("KEY_LOCAL_ALARMS")) {
        return new ArrayList<>();
      }

      String json = preferences.getString("KEY_LOCAL_ALARMS", null);
      if(json == null) {
        return new ArrayList<>();
      }

      NotificationItem[] alarms =
        new Gson().fromJson(json, NotificationItem[].class);

      list = Arrays.asList(alarms);
      // The array is copied into an ArrayList because Arrays.asList is fixed-size, and callers add
      // to and remove from the result.
      list = new ArrayList<>(list);
    }
    catch(Exception e) {
      AppUtils.logException(e);
    }

    // If parsing throws, list is still null, so null is returned.
    return (ArrayList<NotificationItem>)list;
  }

  public final ArrayList<ImageItem> getFavourites() {
    List<ImageItem> list = null;

    try {
      if(!preferences.contains("KEY_FAVOURITE_IMAGES")) {
        // Null tells callers that no favourites were ever saved; addFavourite then starts a new
        // list.
        return null;
      }

      String json = preferences.getString("KEY_FAVOURITE_IMAGES", null);
      ImageItem[] favourites = new Gson().fromJson(json, ImageItem[].class);

      list = Arrays.asList(favourites);
      list = new ArrayList<>(list);
    }
    catch(Exception e) {
      AppUtils.logException(e);
    }

    return (ArrayList<ImageItem>)list;
  }

  public void saveFavourites(List<ImageItem> favourites) {
    try {
      // A fresh editor is used here, not the shared field, and it commits synchronously.
      SharedPreferences.Editor editor = preferences.edit();
      Gson gson = new Gson();
      // The list is written as a JSON array, which the getters read back as an array type.
      String json = gson.toJson(favourites);

      editor.putString("KEY_FAVOURITE_IMAGES", json);
      editor.commit();
    }
    catch(Exception e) {
      AppUtils.logException(e);
    }
  }

  public void saveAlarms(List<NotificationItem> alarms) {
    try {
      SharedPreferences.Editor editor = preferences.edit();
      Gson gson = new Gson();

      String json = gson.toJson(alarms);

      editor.putString("KEY_LOCAL_ALARMS", json);
      editor.commit();
    }
    catch(Exception e) {
      AppUtils.logException(e);
    }
  }

  // Decodes the stored credential from Base64 unless it already has 16 characters
  public final void decodeSecret() {
    try {
      String base64 = AppUtils.encodedValue;
      // A value of exactly 16 characters is left as it is, so a second call does not decode it
      // again.
      if(base64.length() != 16) {
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        // The decoded bytes become a String in the platform default charset.
        AppUtils.encodedValue = new String(data);
      }
    }
    catch(Exception e) {
      AppUtils.logException(e);
    }
  }
}
