/*
 * Holds one content entry as parsed from the API, in a flat set of fields shared by articles,
 * events, polls, market listings, maps and publishing files; every field starts with an empty,
 * zero or false value except latitude and longitude, which start null, and pool_type, which starts
 * as cookie. Besides data it formats event date ranges for display and as start and end strings,
 * converts publishing files into Document entries, maps a module key to a media folder, and sets
 * the tag views of a list row.
 */
package appfor.city.classes.objects;

import android.view.View;
import android.widget.TextView;

import appfor.city.activities.BaseActivity;
import appfor.city.classes.Helper;
import appfor.city.demo.R;

import java.util.ArrayList;
import java.util.List;

public class Item {

    public int id = 0;

    public String title = "";
    public String description = "";
    public String short_description = "";
    public String portal_image = "";
    public String portal_image_ratio = "";
    public Boolean title_image = false;
    public String create_date = "";
    public String create_date_formatted = "";
    public String author = "";
    public Boolean author_image = false;
    public int author_hide = 0;
    public String author_image_crop = "";
    public int file_count = 0;
    public int gallery_count = 0;
    public List<Gallery> gallery_portal = new ArrayList<>();
    public List<Item> galleries = new ArrayList<>();
    public List<Document> documents = new ArrayList<>();

    //market
    public String market_item_price = "";
    public String market_item_contact_name = "";
    public String market_item_contact_phone = "";
    public String market_item_contact_email = "";
    public int market_item_impressions = 0;

    //category
    public String category_title = "";

    //external
    public int external = 0;
    public String link = "";

    public String answer_name = "";
    public String answer_date = "";
    public String status = "";
    public String answer = "";

    public String id_action = "";
    public String topic = "";

    public int news_active = 0;
    public String start_date = "";
    public String end_date = "";
    public String start_time = "";
    public String end_time = "";

    public String audio = "";

    //map
    public String latitude;
    public String longitude;
    public List<Item> points = new ArrayList<>();

    public int count = 0;
    public int voted = 0;

    //poll
    public String pool_type = "cookie";

    //polls
    public List<Item> answers = new ArrayList<>();

    public List<Properties> properties = new ArrayList<>();

    //files
    public List<PublishingFiles> files = new ArrayList<>();

    //category
    public String category_name = "";

    //advertisement
    public String advertisement_invoice_total = "";
    public String advertisement_invoice_supplier = "";
    public String advertisement_invoice_supplier_ico = "";
    public int advertisement_files_count = 0;

    /**
     * Parses the stored text on each call; a null or non-numeric latitude throws instead of
     * returning a default, and getLongitude behaves the same.
     */
    public Double getLatitude() {
        return Double.parseDouble(latitude);
    }

    public Double getLongitude() {
        return Double.parseDouble(longitude);
    }

    /**
     * Builds a display string from start date, optional start time, end date and end time, where
     * 23:59 and 00:00 count as no time. Example: start S at 18:00 and end E at 20:00 gives S o
     * 18:00 - E do 20:00, while an end date equal to the start is left out, giving S o 18:00 do
     * 20:00.
     */
    public String getDate() {
        String date = start_date;
        if (!Helper.isStringEmpty(start_time) && (!start_time.equals("23:59") && !start_time.equals("00:00"))) {
            date += " o " + start_time;
        }
        if (!Helper.isStringEmpty(end_date) && !start_date.equals(end_date)) {
            date += " - " + end_date;
        }
        if (!Helper.isStringEmpty(end_time) && (!end_time.equals("23:59") && !end_time.equals("00:00"))) {
            date += " do " + end_time;
        }
        return date;
    }

    /**
     * The start date, with the start time unless it is 23:59 or 00:00, as getSqlEndDate gives the
     * end.
     */
    public String getSqlStartDate() {
        String start_sql_date = start_date;
        if (!Helper.isStringEmpty(start_time) && (!start_time.equals("23:59") && !start_time.equals("00:00"))) {
            start_sql_date += " " + start_time;
        }
        return start_sql_date;
    }

    /**
     * For the end, end_time 09:30 gives E 09:30, while an empty, 23:59 or 00:00 time leaves the
     * bare end date E.
     */
    public String getSqlEndDate() {
        String end_sql_date = end_date;
        if (!Helper.isStringEmpty(end_time) && (!end_time.equals("23:59") && !end_time.equals("00:00"))) {
            end_sql_date += " " + end_time;
        }
        return end_sql_date;
    }

    /**
     * Appends one Document per publishing file without clearing documents or files, so calling it
     * twice lists each file twice; the id and size strings are parsed as numbers and a non-numeric
     * value throws NumberFormatException.
     */
    public void migratePublishingFilesToDocuments() {
        for (PublishingFiles publishingFiles : files) {
            Document document = new Document();
            document.document_id = Integer.parseInt(publishingFiles.advertisement_file_id);
            document.document_name = publishingFiles.advertisement_file_name;
            document.document_url = publishingFiles.url;
            document.document_file_size = Long.parseLong(publishingFiles.advertisement_file_size);
            documents.add(document);
        }
    }

    /**
     * Maps a module key to the media folder for its images; any key not listed falls back to the
     * news folder, and a null key throws because a switch on a String dereferences it.
     */
    public String getFolderPathFromMethod(String method) {
        switch (method) {
            case "app_menu_module_place":
                return "https://media.portal.example/data/place/";
            case "app_menu_module_guide":
                return "https://media.portal.example/data/guide/";
            case "app_menu_module_spot":
                return "https://media.portal.example/data/spot/";
            case "app_menu_module_event":
                return "https://media.portal.example/data/event/";
            case "app_menu_module_poll":
                return "https://media.portal.example/data/poll/";
            case "app_menu_module_top_locality":
                return "https://media.portal.example/data/topLocality/";
            case "app_menu_module_point":
                return "https://media.portal.example/data/point/";
            case "cms":
                return "https://media.portal.example/data/cms/";
            default:
                return "https://media.portal.example/data/news/";
        }
    }

    /**
     * Shows the gallery tag when gallery_count is positive and the files tag when file_count is,
     * then lets the module override the tag container. The order matters: the poll and guide
     * branches overwrite the gallery-based visibility, and only those two modules set the tag text
     * here.
     */
    public void setTags(View mTagContainer, TextView mTagTextView, View mTagFiles, String method, BaseActivity baseActivity) {
        if (gallery_count > 0) {
            mTagContainer.setVisibility(View.VISIBLE);
        } else {
            mTagContainer.setVisibility(View.GONE);
        }

        if (file_count > 0) {
            mTagFiles.setVisibility(View.VISIBLE);
        } else {
            mTagFiles.setVisibility(View.GONE);
        }

        // For a poll, gallery_count no longer decides: voted 2 shows the container with the voted
        // label, voted 0 hides it and resets the text to the gallery label.
        if (method.equals("app_menu_module_poll")) {
            if (voted > 0) {
                mTagContainer.setVisibility(View.VISIBLE);
                mTagTextView.setText(baseActivity.getString(R.string.poll_voted));
            } else {
                mTagTextView.setText(baseActivity.getString(R.string.tag_gallery));
                mTagContainer.setVisibility(View.GONE);
            }
        }

        if (method.equals("app_menu_module_guide")) {
            mTagContainer.setVisibility(View.VISIBLE);
            mTagTextView.setText(baseActivity.getString(R.string.guide_title_info));
        }
    }

}
