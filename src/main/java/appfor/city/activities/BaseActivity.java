/*
 * Base activity that holds shared state (preferences helper, notification settings, the stored
 * partner, the API interface, a developer flag) and common UI helpers. onCreate builds the API
 * client, locks portrait orientation, applies locale and theme, restores the partner from the
 * "partner" preference and registers a connectivity receiver that onDestroy unregisters. Between
 * onResume and onPause it listens for the local "notificationFunction" broadcast from
 * MyFirebaseMessagingService and shows a dialog that can open the matching news or calendar
 * detail. setLoading and setNotificationButtons look views up, so they only take effect after a
 * layout is set.
 */
package appfor.city.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.ConfigurationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import appfor.city.ConnectivityChangeReceiver;
import appfor.city.classes.Helper;
import appfor.city.classes.LocaleHelper;
import appfor.city.classes.SharedData;
import appfor.city.classes.ThemeSwitcher;
import appfor.city.classes.api.CustomCallback;
import appfor.city.classes.api.IApiMethods;
import appfor.city.classes.api.ServiceGenerator;
import appfor.city.classes.objects.Notification;
import appfor.city.classes.objects.Partner;
import appfor.city.classes.objects.response.PartnerResponse;
import appfor.city.classes.views.MyLoading;
import appfor.city.demo.R;

import com.google.gson.Gson;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {
    public final SharedData sharedData = new SharedData();
    /**
     * Filled from shared preferences in onCreate.
     */
    public final Notification notification = new Notification();
    public MyLoading loading;
    public final Gson gson = new Gson();
    /**
     * Stays null until a non-empty "partner" JSON preference exists; reloadPartner writes only the
     * preference, so this field changes on the next onCreate.
     */
    public Partner partner;
    public IApiMethods methods;
    private ConnectivityChangeReceiver connectivityChangeReceiver;
    /**
     * True only when the "developer" int preference equals 1.
     */
    public Boolean isDeveloper = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ready only after super.onCreate of this class has run; reloadPartner builds a separate
        // client with different flags.
        methods = ServiceGenerator.generate("https://portal.example/api/", this, false, true)
            .create(IApiMethods.class);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Applied on top of the context already wrapped by LocaleHelper in attachBaseContext.
        setLocale(this);
        notification.setFromSharedPref(getApplicationContext());
        connectivityChangeReceiver = new ConnectivityChangeReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Each activity instance registers its own receiver, paired with the unregisterReceiver
        // call in onDestroy.
        registerReceiver(connectivityChangeReceiver, intentFilter);
        // An empty string (the default) means nothing is stored, and partner is left null.
        if (!Helper.isStringEmpty(SharedData.getFromPrefString(this, "partner", ""))) {
            partner = new Gson().fromJson(SharedData.getFromPrefString(this, "partner", ""), Partner.class);
        }
        new ThemeSwitcher(this).setCurrentTheme();
        isDeveloper = SharedData.getFromPrefInt(this, "developer", 0) == 1;
    }

    /**
     * Each of the three views is optional in a layout; whichever exist open
     * NotificationSettingsActivity on click.
     */
    public void setNotificationButtons() {
        if (findViewById(R.id.icon_bell) != null) {
            findViewById(R.id.icon_bell).setOnClickListener(view -> {
                startActivity(new Intent(BaseActivity.this, NotificationSettingsActivity.class));
            });
        }

        if (findViewById(R.id.icon_bell_text) != null) {
            findViewById(R.id.icon_bell_text).setOnClickListener(view -> {
                startActivity(new Intent(BaseActivity.this, NotificationSettingsActivity.class));
            });
        }

        if (findViewById(R.id.notification_menu_left) != null) {
            findViewById(R.id.notification_menu_left).setOnClickListener(view -> {
                startActivity(new Intent(BaseActivity.this, NotificationSettingsActivity.class));
            });
        }
    }

    public void setLoading() {
        // Null when the current layout has no pbProcessing view, which hideLoading tolerates.
        loading = findViewById(R.id.pbProcessing);
    }

    public void hideLoading() {
        if (loading != null) {
            if (loading.isShowing()) {
                loading.dismiss();
            }
        }
    }

    /**
     * The message is rendered as HTML, the title as plain text; with cancelable off, only the
     * button closes the dialog.
     */
    public void alert(String message, String title) {
        final Dialog dialog = new Dialog(BaseActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alert);
        ((TextView) dialog.findViewById(R.id.dialog_alert_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.dialog_alert_text)).setText(Helper.fromHtml(message));
        dialog.findViewById(R.id.dialog_alert_button).setOnClickListener(view -> dialog.dismiss());
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the registration in onResume, so the dialog appears only on the screen currently
        // in front.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        hideLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoading();
        // Pairs with the registration in onCreate; unregistering twice or without registering
        // would throw IllegalArgumentException.
        unregisterReceiver(connectivityChangeReceiver);
    }

    /**
     * Dims the view to half opacity on press and restores it on up or cancel, and also after 5000
     * ms in any case. Returning false leaves the event to the view's own click handling.
     */
    public void setTouchListener(View view) {
        view.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.setAlpha(.5f);
                    // new Handler() binds to the looper of the thread delivering touch events, so
                    // the delayed reset runs on that same thread.
                    new Handler().postDelayed(() -> {
                        view.setAlpha(1f);
                    }, 5000);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    view.setAlpha(1f);
                    break;
                default:
                    break;
            }
            return false;
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before any resources are loaded, so the locale applies from
        // the first inflation.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Fetches the partner for this package name and stores it as JSON under "partner". A failure
     * is ignored, leaving the previously stored value.
     */
    protected void reloadPartner() {
        IApiMethods partnerMethods = ServiceGenerator.generate("https://portal.example/api/", this, false, false).create(IApiMethods.class);
        partnerMethods.partner(getPackageName()).enqueue(new CustomCallback<PartnerResponse>() {
            @Override
            public void onSuccess(PartnerResponse response) {
                sharedData.setPrefString(getApplicationContext(), "partner", new Gson().toJson(response.data));
            }

            @Override
            public void onFailure(int statusCode, String throwable) {

            }
        });
    }

    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String body = intent.getStringExtra("body");
            String notificationTitle = intent.getStringExtra("title");
            String type = intent.getStringExtra("type");
            String notificationId = intent.getStringExtra("id");
            int id = 0;
            if (!Helper.isStringEmpty(notificationId)) {
                // A non-numeric id throws NumberFormatException here; a missing or empty id leaves
                // 0, which skips the detail screens below.
                id = Integer.parseInt(notificationId);
            }

            final Dialog dialog = new Dialog(BaseActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_notification_alert);
            ((TextView) dialog.findViewById(R.id.dialog_alert_title)).setText(notificationTitle);
            ((TextView) dialog.findViewById(R.id.dialog_alert_text)).setText(Helper.fromHtml(body));
            // Copied into an effectively final variable so the click lambda can capture it.
            int finalId = id;
            dialog.findViewById(R.id.dialog_alert_button).setOnClickListener(view -> {
                dialog.dismiss();

                // Only "news" or "calendar" with an id above 0 opens DetailActivity, with the
                // "method" extra choosing the module; any other type just closes the dialog.
                if (type != null) {
                    switch (type) {
                        case "news":
                            if (finalId > 0) {
                                Intent newsIntent = new Intent(getApplicationContext(), DetailActivity.class);
                                newsIntent.putExtra("id", finalId);
                                newsIntent.putExtra("method", "app_menu_module_news");
                                startActivity(newsIntent);
                            }
                            break;
                        case "calendar":
                            if (finalId > 0) {
                                Intent calendarIntent = new Intent(getApplicationContext(), DetailActivity.class);
                                calendarIntent.putExtra("id", finalId);
                                calendarIntent.putExtra("method", "app_menu_module_calendar");
                                startActivity(calendarIntent);
                            }
                            break;
                    }
                }
            });
            dialog.setCancelable(false);
            // Showing a dialog on a finishing or destroyed activity would fail with a bad window
            // token, so the dialog is skipped then.
            if (!isFinishing() && !isDestroyed()) {
                dialog.show();
            }
        }
    };

    public void setColors() {
        Helper.setColors(partner, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered on resume and unregistered on pause, so pushes show one
        // dialog, and only through a resumed screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
            new IntentFilter("notificationFunction"));
    }

    public void setLocale(Activity activity) {
        // Czech for packages whose first segment contains "cz", Slovak otherwise
        String[] packageParts = "appfor.city.townapp".split("\\.");
        String language = "sk";
        if (packageParts[0].contains("cz")) {
            language = "cs";
        }
        Locale locale;
        if (Helper.isStringEmpty(language)) {
            locale = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
        } else {
            locale = new Locale(language);
        }

        // Get the activity's configuration and resources
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();

        // Update the configuration's locale
        configuration.setLocale(locale);
        // Changes the activity's shared Resources in place, so later string lookups use the chosen
        // locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

}
