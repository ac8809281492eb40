/*
 * Holds the device's notification preferences as 0/1 flags plus chosen calendar categories, stores
 * them as JSON in shared preferences under the key notification, and mirrors them onto Firebase
 * Cloud Messaging topic subscriptions. setFromSharedPref loads the stored copy, and
 * setFirebaseTopic pushes the current flags to topics and then saves them, so both work on the
 * same stored record. A flag of 1 subscribes to its topic and any other value unsubscribes;
 * notification_device_calendar drives no topic here.
 */
package appfor.city.classes.objects;

import android.content.Context;

import appfor.city.classes.Helper;
import appfor.city.classes.SharedData;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class Notification {

    public int notification_device_calendar = 1;
    public int notification_device_calendar_daily = 1;
    public int notification_device_news = 1;
    public int notification_device_news_daily = 1;
    public int notification_device_general = 1;
    public int notification_device_test = 0;

    public List<Item> notification_device_calendar_categories = new ArrayList<>();


    /**
     * When nothing is stored, this writes the current values through setFirebaseTopic and calls
     * itself again, and that second pass finds the saved JSON and copies it field by field onto
     * this instance.
     */
    public void setFromSharedPref(Context context) {
        if (!Helper.isStringEmpty(SharedData.getFromPrefString(context, "notification", ""))) {
            Notification notification = new Gson().fromJson(SharedData.getFromPrefString(context, "notification", ""), Notification.class);
            notification_device_calendar = notification.notification_device_calendar;
            notification_device_calendar_daily = notification.notification_device_calendar_daily;
            notification_device_news = notification.notification_device_news;
            notification_device_news_daily = notification.notification_device_news_daily;
            notification_device_general = notification.notification_device_general;
            notification_device_test = notification.notification_device_test;
            notification_device_calendar_categories = notification.notification_device_calendar_categories;
        } else {
            setFirebaseTopic(context, new ArrayList<>());
            setFromSharedPref(context);
        }
    }

    /**
     * When calendarCategories is empty, the calendar_daily_ topics stay untouched. Otherwise each
     * listed category is unsubscribed first, and the selected ones are resubscribed only when the
     * daily flag is 0, so id 5 ends up on calendar_daily_5 only if it is selected and calendar
     * daily is off.
     */
    public void setFirebaseTopic(Context context, List<Item> calendarCategories) {

        // The all topic is joined on every call, whatever the flags are.
        FirebaseMessaging.getInstance().subscribeToTopic("all");

        if (calendarCategories.size() > 0) {
            for (Item item : calendarCategories) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("calendar_daily_" + item.id);
            }
            if (notification_device_calendar_categories.size() > 0) {
                if (notification_device_calendar_daily == 0) {
                    for (Item item : notification_device_calendar_categories) {
                        FirebaseMessaging.getInstance().subscribeToTopic("calendar_daily_" + item.id);
                    }
                }
            }
        }

        if (notification_device_calendar_daily == 1) {
            FirebaseMessaging.getInstance().subscribeToTopic("calendar_daily");
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("calendar_daily");
        }

        if (notification_device_news == 1) {
            FirebaseMessaging.getInstance().subscribeToTopic("news");
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("news");
        }

        if (notification_device_news_daily == 1) {
            FirebaseMessaging.getInstance().subscribeToTopic("news_daily");
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("news_daily");
        }

        if (notification_device_general == 1) {
            FirebaseMessaging.getInstance().subscribeToTopic("general");
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("general");
        }

        if (notification_device_test == 1) {
            FirebaseMessaging.getInstance().subscribeToTopic("developer_test_android");
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("developer_test_android");
        }

        // Copies the fields into a fresh object, serializes it with Gson and saves it under the
        // key notification, the same key setFromSharedPref reads.
        Notification notification = new Notification();

        notification.notification_device_calendar = notification_device_calendar;
        notification.notification_device_calendar_daily = notification_device_calendar_daily;
        notification.notification_device_news = notification_device_news;
        notification.notification_device_news_daily = notification_device_news_daily;
        notification.notification_device_general = notification_device_general;
        notification.notification_device_test = notification_device_test;
        notification.notification_device_calendar_categories = notification_device_calendar_categories;

        new SharedData().setPrefString(context, "notification", new Gson().toJson(notification));

    }

    /**
     * Matches by id only, so a different Item object with the same id counts as selected.
     */
    public boolean isItemCategorySelected(Item itemSelect) {
        for (Item item : notification_device_calendar_categories) {
            if (item.id == itemSelect.id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the first category whose id matches; breaking right after the removal stops the
     * for-each iterator from moving on over the changed list, which would throw
     * ConcurrentModificationException.
     */
    public void removeCategory(Item itemSelect) {
        int i = 0;
        for (Item item : notification_device_calendar_categories) {
            if (item.id == itemSelect.id) {
                notification_device_calendar_categories.remove(i);
                break;
            }
            i++;
        }
    }

}
