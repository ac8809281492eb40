package appfor.city.classes.objects;

import android.content.Intent;
import android.net.Uri;

import appfor.city.activities.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The town that the app belongs to: its colours, links, default images and menu.
 */
public class Partner {
    public String partner_primary_color = "";
    public String partner_alternative_color = "";
    public String partner_website_link = "";
    public String partner_motivation_photo = "";
    public String partner_motivation_photo_link = "";
    public Prefix mo_prefix = new Prefix();
    public List<Menu> menu = new ArrayList<>();

    public String getMotivationPhotoPath() {
        return partner_motivation_photo;
    }

    public void moveMotivationPhotoLink(BaseActivity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(partner_motivation_photo_link)));
    }

    /**
     * Default images for items that have none of their own.
     */
    public static class Prefix {
        public String prefix_default_image = "";
        public String prefix_default_image_motion = "";
    }
}
