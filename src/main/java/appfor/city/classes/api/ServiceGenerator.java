package appfor.city.classes.api;

import android.content.Context;

import androidx.core.content.ContextCompat;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the portal's API client. Answers are delivered on the main thread.
 */
public class ServiceGenerator {

    /**
     * The system property "appfor.portal", when set, replaces the portal's root
     * "https://portal.example/" in every address; on a device it is unset.
     */
    public static String url(String url) {
        String portal = System.getProperty("appfor.portal");
        return portal == null ? url : url.replace("https://portal.example/", portal);
    }

    public static Retrofit generate(String baseUrl, Context context, boolean firstFlag, boolean secondFlag) {
        return new Retrofit.Builder()
            .baseUrl(url(baseUrl))
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(ContextCompat.getMainExecutor(context))
            .build();
    }
}
