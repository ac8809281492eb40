/*
 * Decodes the category from the "category" extra and titles the screen with it. It then fetches
 * that category's market items in one request and shows them in a vertical list when the answer
 * arrives. A failure hides the progress and shows the portal's message in an alert.
 */
package appfor.city.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import appfor.city.adapters.MarketRecyclerView;
import appfor.city.classes.api.CustomCallback;
import appfor.city.classes.objects.Item;
import appfor.city.classes.objects.response.ItemListResponse;
import appfor.city.demo.R;

import java.util.ArrayList;

/**
 * The market items of the category given as JSON under "category".
 */
public class MarketCategoryActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_category);
        setLoading();
        Item category = gson.fromJson(getIntent().getStringExtra("category"), Item.class);
        ((TextView) findViewById(R.id.title)).setText(category.title);
        RecyclerView list = findViewById(R.id.list);
        // The layout manager is set before the answer arrives, so the list can draw its rows as
        // soon as setAdapter is called.
        list.setLayoutManager(new LinearLayoutManager(this));
        loading.show();
        methods.marketItems(50, 0, category.id).enqueue(new CustomCallback<ItemListResponse>() {
            @Override
            public void onSuccess(ItemListResponse response) {
                hideLoading();
                MarketRecyclerView adapter = new MarketRecyclerView(MarketCategoryActivity.this, response.data);
                // The items go into the adapter both through the constructor and through setData,
                // and setData's second list is empty.
                adapter.setData(response.data, new ArrayList<>());
                list.setAdapter(adapter);
            }

            @Override
            public void onFailure(int code, String message) {
                hideLoading();
                alert(message, getString(R.string.error));
            }
        });
    }
}
