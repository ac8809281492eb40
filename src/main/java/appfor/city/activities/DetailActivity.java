/*
 * Shows one item. onCreate picks the detail call from the "method" extra, and when the answer
 * arrives setItem fills in the title, date, text and, if flagged, the image. The motion module
 * skips the network and decodes the item from the intent's "item" JSON instead.
 */
package appfor.city.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import appfor.city.classes.Helper;
import appfor.city.classes.api.CustomCallback;
import appfor.city.classes.objects.Item;
import appfor.city.classes.objects.response.ItemResponse;
import appfor.city.demo.R;

import retrofit2.Call;

/**
 * Detail of the item "id" of the module "method", loaded from that module's detail endpoint. A
 * motion has none and shows the item it was given under "item".
 */
public class DetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        setLoading();
        // A missing id becomes 0 and is still passed to the endpoint.
        int id = getIntent().getIntExtra("id", 0);
        Call<ItemResponse> call;
        // String.valueOf turns a missing method into "null". That value falls through to the
        // default news endpoint instead of throwing a NullPointerException in the switch.
        switch (String.valueOf(getIntent().getStringExtra("method"))) {
            case "app_menu_module_calendar":
            case "app_menu_module_event":
                call = methods.eventDetail(id);
                break;
            case "app_menu_module_content":
                call = methods.contentDetail(id);
                break;
            case "app_menu_module_market":
                call = methods.marketItem(id);
                break;
            case "app_menu_module_guide":
                call = methods.guideDetail(id);
                break;
            case "app_menu_module_poll":
                call = methods.pollDetail(id);
                break;
            case "app_menu_module_motion":
                setItem(gson.fromJson(getIntent().getStringExtra("item"), Item.class));
                // This returns before loading.show, so no progress is shown for a motion.
                return;
            default:
                call = methods.newsDetail(id);
        }
        loading.show();
        call.enqueue(new CustomCallback<ItemResponse>() {
            @Override
            public void onSuccess(ItemResponse response) {
                hideLoading();
                setItem(response.data);
            }

            @Override
            public void onFailure(int code, String message) {
                hideLoading();
                alert(message, getString(R.string.error));
            }
        });
    }

    private void setItem(Item item) {
        ((TextView) findViewById(R.id.title)).setText(item.title);
        ((TextView) findViewById(R.id.date)).setText(Helper.isStringEmpty(item.start_date) ? item.create_date_formatted : item.getDate());
        ((TextView) findViewById(R.id.text)).setText(Helper.fromHtml(item.description));
        // The image view is only ever made VISIBLE here. An item without a title image leaves it
        // as the layout sets it.
        if (item.title_image) {
            findViewById(R.id.image).setVisibility(View.VISIBLE);
            Helper.loadImage(this, findViewById(R.id.image), item.portal_image);
        }
    }
}
