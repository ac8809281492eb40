/*
 * Shows market items in a list whose first row can be a two-column grid of category tiles, built
 * by hand at bind time. When categories exist, setData marks that row by inserting an empty Item
 * at index 0 of the given list. getItemViewType and onBindViewHolder both test position 0 against
 * a non-empty category list to tell the grid row from ordinary items. So the list and the
 * categories must change together, through setData. Ordinary rows show image, title, description,
 * date and category, and open the item through Helper.setItemDetail. A category tile opens
 * MarketCategoryActivity with the category passed as JSON.
 */
package appfor.city.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import appfor.city.activities.BaseActivity;
import appfor.city.activities.MarketCategoryActivity;
import appfor.city.classes.Helper;
import appfor.city.classes.ThemeSwitcher;
import appfor.city.classes.objects.Item;
import appfor.city.demo.R;

import com.neopixl.pixlui.components.textview.TextView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Objects;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class MarketRecyclerView extends RecyclerView.Adapter<MarketRecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private final BaseActivity context;
    /**
     * Replaced by setData; the constructor's list is shown until then.
     */
    private List<Item> data;
    /**
     * Set only by setData.
     */
    private List<Item> categories;


    public MarketRecyclerView(BaseActivity context, List<Item> data) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // View type 1 is the category grid row. Type 2 and any other value use the ordinary item
        // layout.
        switch (viewType) {
            case 1:
                return new ViewHolder(inflater.inflate(R.layout.item_market_categories, viewGroup, false));
            case 2:
                return new ViewHolder(inflater.inflate(R.layout.item_market, viewGroup, false));
            default:
                return new ViewHolder(inflater.inflate(R.layout.item_market, viewGroup, false));

        }
    }

    /**
     * The empty placeholder Item goes into the caller's own list at index 0, shifting every real
     * item down by one. With 3 items and any categories, getItemCount then returns 4.
     */
    public void setData(List<Item> data, List<Item> categories) {
        this.data = data;
        this.categories = categories;
        if (categories.size() > 0) {
            this.data.add(0, new Item());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The grid row is only position 0, and only when categories exist. With no categories,
        // position 0 is an ordinary item.
        if (categories.size() > 0 && position == 0) return 1;
        return 2;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The inverse of the getItemViewType test. A real item is bound when the row is not at 0,
        // or when no placeholder was inserted.
        if (position > 0 || categories.size() == 0) {
            Item item = data.get(position);
            // Tags are filled with the news method string, while the tap below passes the market
            // method.
            item.setTags(viewHolder.getGallery(), viewHolder.getGalleryText(), viewHolder.getDocument(), "app_menu_module_news", context);
            // Every image, loaded or fallback, gets 10 dp rounded corners. Without a title image,
            // the partner default is loaded directly instead of after a failed load.
            if (item.title_image) {
                Picasso.get().load(item.portal_image_ratio)
                        .transform(new RoundedCornersTransformation(Helper.dpToPx(10), 0, RoundedCornersTransformation.CornerType.ALL))
                        .into(viewHolder.getImage(), new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(Exception e) {
                                Picasso.get().load(context.partner.mo_prefix.prefix_default_image)
                                        .transform(new RoundedCornersTransformation(Helper.dpToPx(10), 0, RoundedCornersTransformation.CornerType.ALL))
                                        .into(viewHolder.getImage());
                            }
                        });
            } else
                Picasso.get().load(context.partner.mo_prefix.prefix_default_image)
                        .transform(new RoundedCornersTransformation(Helper.dpToPx(10), 0, RoundedCornersTransformation.CornerType.ALL))
                        .into(viewHolder.getImage());
            viewHolder.getTitle().setText(item.title);
            viewHolder.getDescription().setText(item.short_description);
            viewHolder.getDate().setText(item.create_date);
            // Visibility is set in both branches because holders are reused. An empty category
            // title hides the label.
            if (Helper.isStringEmpty(item.category_title))
                viewHolder.getCategory().setVisibility(View.GONE);
            else {
                viewHolder.getCategory().setVisibility(View.VISIBLE);
                viewHolder.getCategory().setText(item.category_title);
            }
            // Only preference value 2 recolours the four texts to white.
            if (new ThemeSwitcher(context).getPref() == 2) {
                viewHolder.getTitle().setTextColor(context.getColor(R.color.white));
                viewHolder.getDescription().setTextColor(context.getColor(R.color.white));
                viewHolder.getDate().setTextColor(context.getColor(R.color.white));
                viewHolder.getCategory().setTextColor(context.getColor(R.color.white));
            }
            // The lambda captures this bind's item, so a reused holder opens the item it now
            // shows.
            viewHolder.getItemBlock().setOnClickListener(view -> Helper.setItemDetail("app_menu_module_market", context, item));
        } else createCategories(viewHolder);

    }

    /**
     * Lays the categories out two per row inside the holder's item block. With 3 categories, the
     * first row holds tiles 1 and 2 and the second holds tile 3 alone. Existing child views are
     * removed first, so rebinding the row does not append a second grid.
     */
    public void createCategories(ViewHolder holder) {
        // With no categories the block is left untouched.
        if (categories.size() == 0) return;
        int target_rows = categories.size() / 2;
        // An odd count needs one more row for its last category. For 5 categories that is 3.
        if (categories.size() % 2 != 0)
            target_rows = categories.size() / 2 + 1;
        Log.i("APC", "rows" + target_rows);
        LinearLayout parentView = holder.getItemBlock();
        parentView.removeAllViews();
        int counter = 0;
        for (int i = 0; i < target_rows; i++) {
            LinearLayout rowLayout = new LinearLayout(context);
            LinearLayout.LayoutParams params_r = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rowLayout.setLayoutParams(params_r);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int x = 0; x < 2; x++) {
                // Skips the second cell of the last row when the count is odd.
                if (counter < categories.size()) {
                    LinearLayout cellLayout = new LinearLayout(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Width 0 with weight 0.5 lets two cells in a row split its width evenly.
                    params.weight = 0.5f;
                    cellLayout.setLayoutParams(params);
                    cellLayout.setOrientation(LinearLayout.VERTICAL);
                    Item item = categories.get(counter);
                    // counter is advanced before the call, so createCategoryItem receives the
                    // tile's 1-based position.
                    counter++;
                    createCategoryItem(item, cellLayout, counter);
                    rowLayout.addView(cellLayout);
                }
            }
            parentView.addView(rowLayout);
        }
    }

    /**
     * Builds one tile. It inflates the category layout, sets its title and colour, and makes a tap
     * open MarketCategoryActivity for that category.
     */
    private void createCategoryItem(Item item, LinearLayout cellLayout, int counter) {
        // requireNonNull throws NullPointerException at once if the activity returns no inflater
        // service.
        LayoutInflater myinflater = (LayoutInflater) Objects.requireNonNull(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View inflated = myinflater.inflate(R.layout.item_market_category, null);
        TextView title = inflated.findViewById(R.id.title);
        title.setText(item.title);
        // Both branches set a colour, white for preference 2 and black otherwise, so tile text
        // never keeps the layout's colour.
        if (new ThemeSwitcher(context).getPref() == 2) {
            title.setTextColor(context.getColor(R.color.white));
        } else title.setTextColor(context.getColor(R.color.black));
        inflated.setOnClickListener(v -> {
            Intent intent = new Intent(context, MarketCategoryActivity.class);
            // The whole category Item is sent as a JSON string under the category extra,
            // serialised with the activity's gson field.
            intent.putExtra("category", context.gson.toJson(item));
            context.startActivity(intent);
        });
        cellLayout.addView(inflated);
    }

    @Override
    public int getItemCount() {
        // Includes the placeholder row when setData added one.
        return data.size();
    }

    /**
     * One holder class serves both layouts. findViewById returns null for any id a layout lacks,
     * and for the grid row only getItemBlock is used.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView title, gallery_text, description, date, category;
        private final LinearLayout gallery, document, item;
        private final ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            gallery = itemView.findViewById(R.id.gallery_tag);
            document = itemView.findViewById(R.id.document_tag);
            gallery_text = itemView.findViewById(R.id.gallery_text);
            date = itemView.findViewById(R.id.date);
            category = itemView.findViewById(R.id.category);
            item = itemView.findViewById(R.id.item);
            image = itemView.findViewById(R.id.image);
        }

        public TextView getTitle() {
            return title;
        }

        public TextView getDescription() {
            return description;
        }

        public TextView getDate() {
            return date;
        }

        public TextView getCategory() {
            return category;
        }

        public TextView getGalleryText() {
            return gallery_text;
        }

        public LinearLayout getGallery() {
            return gallery;
        }

        public LinearLayout getDocument() {
            return document;
        }

        public LinearLayout getItemBlock() {
            return item;
        }

        public ImageView getImage() {
            return image;
        }
    }
}
