/*
 * Edits the shared notification object. onCreate copies its six 0/1 flags into switches, then
 * loads the calendar categories and adds one checkbox per category. Each checkbox writes its
 * changes straight into notification's category list. Saving copies the switches back as 1 or 0
 * and has notification set the Firebase topics from the loaded categories. It then sends the whole
 * object to the portal, with a toast on success or an alert on error.
 */
package appfor.city.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import appfor.city.classes.api.CustomCallback;
import appfor.city.classes.objects.Item;
import appfor.city.classes.objects.response.ItemListResponse;
import appfor.city.classes.objects.response.NotificationResponse;
import appfor.city.demo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A switch for each kind of push (the test one for developers only) and the calendar categories.
 * Saving sets the topics and preferences and sends the settings to the portal.
 */
public class NotificationSettingsActivity extends BaseActivity {
    /**
     * This is filled only by the category answer. If save runs before that answer, or after the
     * request failed, setFirebaseTopic gets an empty list.
     */
    private final List<Item> categories = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);
        setLoading();
        setSwitch(R.id.notification_calendar, notification.notification_device_calendar);
        setSwitch(R.id.notification_calendar_daily, notification.notification_device_calendar_daily);
        setSwitch(R.id.notification_news, notification.notification_device_news);
        setSwitch(R.id.notification_news_daily, notification.notification_device_news_daily);
        setSwitch(R.id.notification_general, notification.notification_device_general);
        setSwitch(R.id.notification_test, notification.notification_device_test);
        // The test switch is hidden for non-developers but still read at save, so its stored flag
        // is written back unchanged.
        findViewById(R.id.notification_test).setVisibility(isDeveloper ? View.VISIBLE : View.GONE);
        methods.eventCategories().enqueue(new CustomCallback<ItemListResponse>() {
            @Override
            public void onSuccess(ItemListResponse response) {
                categories.addAll(response.data);
                for (Item item : response.data) {
                    CheckBox checkBox = new CheckBox(NotificationSettingsActivity.this);
                    checkBox.setText(item.title);
                    // The checked state is set before the listener is attached, so this first
                    // setChecked does not edit the category list.
                    checkBox.setChecked(notification.isItemCategorySelected(item));
                    checkBox.setOnCheckedChangeListener((view, checked) -> {
                        // Each change first removes the category and adds it back only when
                        // checked, so the list follows the box's current state.
                        notification.removeCategory(item);
                        if (checked) {
                            notification.notification_device_calendar_categories.add(item);
                        }
                    });
                    ((LinearLayout) findViewById(R.id.categories)).addView(checkBox);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                alert(message, getString(R.string.error));
            }
        });
        findViewById(R.id.save).setOnClickListener(view -> save());
    }

    private void save() {
        notification.notification_device_calendar = isOn(R.id.notification_calendar);
        notification.notification_device_calendar_daily = isOn(R.id.notification_calendar_daily);
        notification.notification_device_news = isOn(R.id.notification_news);
        notification.notification_device_news_daily = isOn(R.id.notification_news_daily);
        notification.notification_device_general = isOn(R.id.notification_general);
        notification.notification_device_test = isOn(R.id.notification_test);
        // The topics are set before the portal call and are not undone if that call fails.
        notification.setFirebaseTopic(getApplicationContext(), categories);
        loading.show();
        methods.notificationSet(notification).enqueue(new CustomCallback<NotificationResponse>() {
            @Override
            public void onSuccess(NotificationResponse response) {
                hideLoading();
                Toast.makeText(NotificationSettingsActivity.this, R.string.saved, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code, String message) {
                hideLoading();
                alert(message, getString(R.string.error));
            }
        });
    }

    /**
     * Only 1 counts as on; 0 or any other value leaves the switch off.
     */
    private void setSwitch(int id, int flag) {
        ((Switch) findViewById(id)).setChecked(flag == 1);
    }

    /**
     * Gives back 1 or 0, the same encoding that setSwitch reads.
     */
    private int isOn(int id) {
        return ((Switch) findViewById(id)).isChecked() ? 1 : 0;
    }
}
