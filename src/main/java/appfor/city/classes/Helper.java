package appfor.city.classes;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.widget.ImageView;

import appfor.city.activities.BaseActivity;
import appfor.city.activities.DetailActivity;
import appfor.city.classes.objects.Item;
import appfor.city.classes.objects.Partner;
import appfor.city.demo.R;

import com.squareup.picasso.Picasso;

/**
 * Static helpers shared by the screens and adapters.
 */
public class Helper {

    public static boolean isStringEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * A null text gives an empty result.
     */
    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Paints the status bar and the screen's header in the partner's primary colour. Nothing
     * happens without a partner.
     */
    public static void setColors(Partner partner, BaseActivity activity) {
        if (partner == null || isStringEmpty(partner.partner_primary_color)) {
            return;
        }
        int color = Color.parseColor(partner.partner_primary_color);
        activity.getWindow().setStatusBarColor(color);
        if (activity.findViewById(R.id.header) != null) {
            activity.findViewById(R.id.header).setBackgroundColor(color);
        }
    }

    public static void loadImage(BaseActivity activity, ImageView imageView, String url) {
        Picasso.get().load(url).into(imageView);
    }

    /**
     * Opens the app's own page in the store.
     */
    public static void rateApp(BaseActivity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
    }

    /**
     * An external item opens its link. Any other item opens DetailActivity, which loads it by id
     * from the module of method; the item itself goes along for modules without a detail endpoint.
     */
    public static void setItemDetail(String method, BaseActivity activity, Item item) {
        if (item.external == 1) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.link)));
            return;
        }
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra("id", item.id);
        intent.putExtra("method", method);
        intent.putExtra("item", activity.gson.toJson(item));
        activity.startActivity(intent);
    }
}
