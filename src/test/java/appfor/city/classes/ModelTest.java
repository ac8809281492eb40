/*
 * Checks the app's model classes apart from the lists: Item's date text, tag views, media folders
 * and file migration; Notification's saved preferences, topic subscriptions and category
 * selection; Menu's name cleanup; and the API client against the portal. The event helper sets
 * only the four date and time fields, so each date case differs in nothing else. Topic checks read
 * FirebaseMessaging.getInstance(), one shared instance whose topic set carries over between calls.
 */
package appfor.city.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import appfor.city.AppTest;
import appfor.city.activities.BaseActivity;
import appfor.city.classes.api.CustomCallback;
import appfor.city.classes.api.IApiMethods;
import appfor.city.classes.api.ServiceGenerator;
import appfor.city.classes.objects.Item;
import appfor.city.classes.objects.Menu;
import appfor.city.classes.objects.Notification;
import appfor.city.classes.objects.PublishingFiles;
import appfor.city.classes.objects.response.ItemListResponse;
import appfor.city.classes.objects.response.ItemResponse;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class ModelTest extends AppTest {

    private static Item event(String startDate, String startTime, String endDate, String endTime) {
        Item item = new Item();
        item.start_date = startDate;
        item.start_time = startTime;
        item.end_date = endDate;
        item.end_time = endTime;
        return item;
    }

    @Test
    public void datesLeaveOutMidnightTimesAndTheSameEndDay() {
        assertEquals("1.5. o 10:00 - 2.5. do 12:00", event("1.5.", "10:00", "2.5.", "12:00").getDate());
        // A 00:00 start time is left out, and an end on the start day shows only its time: 1.5.
        // 00:00 to 1.5. 12:00 becomes 1.5. do 12:00.
        assertEquals("1.5. do 12:00", event("1.5.", "00:00", "1.5.", "12:00").getDate());
        // A 23:59 start with an empty end date and a 00:00 end leaves just the start date.
        assertEquals("1.5.", event("1.5.", "23:59", "", "00:00").getDate());
        // The SQL forms join the date and the time with a single space.
        assertEquals("1.5. 10:00", event("1.5.", "10:00", "2.5.", "12:00").getSqlStartDate());
        assertEquals("2.5. 12:00", event("1.5.", "10:00", "2.5.", "12:00").getSqlEndDate());
    }

    @Test
    public void tagsFollowGalleryFilesPollsAndGuides() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        View container = new View(activity);
        View files = new View(activity);
        TextView text = new TextView(activity);
        Item item = new Item();
        item.gallery_count = 2;
        // News with two gallery images shows the tag container and hides the files marker, since
        // file_count is still 0.
        item.setTags(container, text, files, "app_menu_module_news", activity);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.GONE, files.getVisibility());
        // For a poll the container is hidden, yet the text is still set from the gallery count.
        // Once voted is 1, the voted label replaces it.
        item.setTags(container, text, files, "app_menu_module_poll", activity);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals("Galéria", text.getText().toString());
        item.voted = 1;
        item.setTags(container, text, files, "app_menu_module_poll", activity);
        assertEquals("Hlasovali ste", text.getText().toString());
        item.gallery_count = 0;
        item.file_count = 1;
        // With no gallery and one file, a guide shows both the container and the files marker and
        // labels itself Info.
        item.setTags(container, text, files, "app_menu_module_guide", activity);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.VISIBLE, files.getVisibility());
        assertEquals("Info", text.getText().toString());
    }

    @Test
    public void folderPathsFallBackToNews() {
        Item item = new Item();
        assertEquals("https://media.portal.example/data/guide/", item.getFolderPathFromMethod("app_menu_module_guide"));
        // cms has its own folder. A module without one, such as the market, falls back to the news
        // folder.
        assertEquals("https://media.portal.example/data/cms/", item.getFolderPathFromMethod("cms"));
        assertEquals("https://media.portal.example/data/news/", item.getFolderPathFromMethod("app_menu_module_market"));
    }

    @Test
    public void publishingFilesBecomeDocuments() {
        Item item = new Item();
        PublishingFiles file = new PublishingFiles();
        file.advertisement_file_id = "12";
        file.advertisement_file_name = "zmluva.pdf";
        file.url = "https://portal.example/zmluva.pdf";
        // 3000000000 is above Integer.MAX_VALUE (2147483647), so migration must parse the size as
        // a long to keep the value; the id string 12 becomes an int.
        file.advertisement_file_size = "3000000000";
        item.files.add(file);
        item.migratePublishingFilesToDocuments();
        assertEquals(12, item.documents.get(0).document_id);
        assertEquals("zmluva.pdf", item.documents.get(0).document_name);
        assertEquals("https://portal.example/zmluva.pdf", item.documents.get(0).document_url);
        assertEquals(3000000000L, item.documents.get(0).document_file_size);
    }

    @Test
    public void notificationDefaultsAreSavedAndReadBack() {
        Notification notification = new Notification();
        // With nothing stored yet, reading fills in the defaults and writes them back, so the
        // stored JSON already shows news switched on.
        notification.setFromSharedPref(RuntimeEnvironment.getApplication());
        assertTrue(preferences().getString("notification", "").contains("\"notification_device_news\":1"));
        notification.notification_device_news = 0;
        // This call also stores the flags: a fresh Notification then reads news as 0, while
        // general keeps its default of 1.
        notification.setFirebaseTopic(RuntimeEnvironment.getApplication(), List.of());
        Notification read = new Notification();
        read.setFromSharedPref(RuntimeEnvironment.getApplication());
        assertEquals(0, read.notification_device_news);
        assertEquals(1, read.notification_device_general);
    }

    @Test
    public void topicsFollowTheFlagsAndCategories() {
        Item culture = new Item();
        culture.id = 7;
        Item sport = new Item();
        sport.id = 8;
        Notification notification = new Notification();
        notification.notification_device_calendar_categories.add(culture);
        notification.setFirebaseTopic(RuntimeEnvironment.getApplication(), List.of(culture, sport));
        // With the default flags, the general calendar_daily topic is subscribed and no
        // per-category topic is.
        assertTrue(FirebaseMessaging.getInstance().getTopics().containsAll(List.of("all", "calendar_daily", "news", "news_daily", "general")));
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("calendar_daily_7"));
        // Turning calendar_daily off subscribes one topic per selected category, and only culture,
        // id 7, is selected. Because the topic set persists, the absent calendar_daily and general
        // show those topics were unsubscribed, not merely skipped.
        notification.notification_device_calendar_daily = 0;
        notification.notification_device_general = 0;
        notification.notification_device_test = 1;
        notification.setFirebaseTopic(RuntimeEnvironment.getApplication(), List.of(culture, sport));
        assertTrue(FirebaseMessaging.getInstance().getTopics().containsAll(List.of("calendar_daily_7", "developer_test_android")));
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("calendar_daily_8"));
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("calendar_daily"));
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("general"));
    }

    @Test
    public void categoriesMatchAndAreRemovedById() {
        Item selected = new Item();
        selected.id = 7;
        Item same = new Item();
        same.id = 7;
        Notification notification = new Notification();
        notification.notification_device_calendar_categories.add(selected);
        notification.notification_device_calendar_categories.add(same);
        // Selection matches by id: same is a different object, but its id of 7 still counts as
        // selected.
        assertTrue(notification.isItemCategorySelected(same));
        // Each call removes one matching entry, so the size goes from 2 to 1, and only the second
        // call clears the selection.
        notification.removeCategory(same);
        assertEquals(1, notification.notification_device_calendar_categories.size());
        notification.removeCategory(same);
        assertFalse(notification.isItemCategorySelected(same));
    }

    @Test
    public void menuNamesLoseTheirHtmlAndLines() {
        // HTML tags are stripped and the line break becomes a space; a null name shows as a dash.
        assertEquals("Mestský úrad", new Menu("app_menu_module_content", "<b>Mestský\núrad</b>").getName());
        assertEquals("-", new Menu("app_menu_module_content", null).getName());
    }

    @Test
    public void apiPagesListsByCategoryAndFailsOnUnknownIds() throws Exception {
        IApiMethods methods = ServiceGenerator.generate("https://portal.example/api/", RuntimeEnvironment.getApplication(), false, true)
            .create(IApiMethods.class);
        ItemListResponse page = methods.news(50, 50, 1).execute().body();
        // The two differently paged and filtered news calls return 5 and 3 items from the same
        // fixture, so paging and category arguments both reach the server.
        assertEquals(5, page.data.size());
        assertEquals("Správa 51", page.data.get(0).title);
        assertEquals(3, methods.news(50, 0, 2).execute().body().data.size());
        assertEquals("Hrad", methods.guideDetail(1).execute().body().data.title);
        // A one-element array lets the anonymous callback store its result in a local variable.
        String[] failure = new String[1];
        // No news item has id 999, so the server answers 404 with its message, and CustomCallback
        // hands that code and message to onFailure.
        methods.newsDetail(999).enqueue(new CustomCallback<ItemResponse>() {
            @Override
            public void onSuccess(ItemResponse response) {
            }

            @Override
            public void onFailure(int code, String message) {
                failure[0] = code + " " + message;
            }
        });
        // enqueue returns at once and the callback runs later, so the test waits until the failure
        // text is set before checking it.
        await(() -> failure[0] != null);
        assertEquals("404 Požadovaná položka neexistuje", failure[0]);
    }
}
