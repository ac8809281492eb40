package appfor.city.classes;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Wraps a base context so that its resources are resolved in Slovak.
 */
public class LocaleHelper {

    public static Context onAttach(Context context) {
        Locale locale = new Locale("sk");
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
