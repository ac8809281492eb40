package appfor.city.classes;

import android.app.Activity;

import appfor.city.demo.R;

/**
 * The theme preference "theme": 2 is the dark theme, any other value the light one.
 */
public class ThemeSwitcher {
    private final Activity activity;

    public ThemeSwitcher(Activity activity) {
        this.activity = activity;
    }

    public int getPref() {
        return SharedData.getFromPrefInt(activity, "theme", 1);
    }

    public void setCurrentTheme() {
        activity.setTheme(getPref() == 2 ? R.style.AppThemeDark : R.style.AppTheme);
    }

    public int getBackgroundColor() {
        return activity.getColor(getPref() == 2 ? R.color.black : R.color.white);
    }
}
