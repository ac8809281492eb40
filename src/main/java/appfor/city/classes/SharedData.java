/*
 * Reads and writes values in the one private preferences file named by PREFERENCES. Writing goes
 * through an instance method, while reading uses static methods.
 */
package appfor.city.classes;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and caches, all in one preferences file.
 */
public class SharedData {
    public static final String PREFERENCES = "appfor.city";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void setPrefString(Context context, String key, String value) {
        // apply writes to disk in the background, but later reads through preferences see the new
        // value at once.
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getFromPrefString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static int getFromPrefInt(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }
}
