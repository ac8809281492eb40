/*
 * Binds items into full-width cards whose background image moves with a parallax effect. Each
 * card's height comes from the screen width, measured once in the constructor. The method string
 * passed to the constructor decides how the tags on each card are filled, and it is handed to
 * Helper.setItemDetail when a card is tapped. Images load through Picasso, with the partner's
 * default image as the fallback. A ThemeSwitcher preference of 2 recolours the card backgrounds.
 */
package appfor.city.adapters;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import appfor.city.activities.BaseActivity;
import appfor.city.classes.Helper;
import appfor.city.classes.ThemeSwitcher;
import appfor.city.classes.objects.Item;
import appfor.city.demo.R;

import com.neopixl.pixlui.components.textview.TextView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.yayandroid.parallaxrecyclerview.ParallaxViewHolder;

import java.util.List;

public class ItemParalaxRecyclerView extends RecyclerView.Adapter<ItemParalaxRecyclerView.ViewHolder> {

    /**
     * Computed once in the constructor. Only heightSmaller is applied to cards; the other two
     * exist to derive it.
     */
    final double width, height, heightSmaller;
    private final LayoutInflater inflater;
    private final BaseActivity context;
    private final List<Item> data;
    private final String method;

    public ItemParalaxRecyclerView(BaseActivity context, List<Item> data, String method) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.data = data;
        this.method = method;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
        // Gives a 16:9 height from the screen width. A 1080 px wide screen gives 1080 / 16 * 9 =
        // 607.5. The arithmetic is on doubles, so nothing is truncated yet.
        height = width / 16 * 9;
        // Takes 18 dp off the 16:9 height. At density 3.0 that is 607.5 - 54 = 553.5, which
        // onBindViewHolder casts to 553 px.
        heightSmaller = height - 18 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_paralax_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Item item = data.get(position);
        // The height is changed on the existing layout params object, so requestLayout is needed
        // for the new size to take effect.
        viewHolder.getItemBlock().getLayoutParams().height = (int) heightSmaller;
        viewHolder.getItemBlock().requestLayout();
        // Event cards put their date in the gallery tag on the partner's alternative colour. For
        // every other method the item fills its own tags.
        if (method.equals("app_menu_module_event")) {
            viewHolder.getGalleryText().setText(item.getDate());
            viewHolder.getGallery().setVisibility(LinearLayout.VISIBLE);
            // Color.parseColor throws IllegalArgumentException if partner_alternative_color is not
            // a colour string it accepts.
            viewHolder.getGallery().setBackgroundColor(Color.parseColor(context.partner.partner_alternative_color));
        } else {
            item.setTags(viewHolder.getGallery(), viewHolder.getGalleryText(), viewHolder.getDocument(), method, context);
        }
        if (item.title_image) {
            // If loading fails, the partner's default image is shown instead. Nothing is loaded
            // when title_image is false, and the null path below clears a recycled card's image.
            Picasso.get().load(item.portal_image_ratio).into(viewHolder.getBackgroundImage(), new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Exception e) {
                    Picasso.get().load(context.partner.mo_prefix.prefix_default_image).into(viewHolder.getBackgroundImage());
                }
            });
        } else Picasso.get().load((String) null).into(viewHolder.getBackgroundImage());
        // Set on every bind, after the image request has been started for this card.
        viewHolder.getBackgroundImage().setParallaxRatio(3);
        viewHolder.getTitle().setText(item.title);
        // The lambda captures this bind's item, so a recycled card opens the item it now shows.
        viewHolder.getItemBlock().setOnClickListener(view -> Helper.setItemDetail(method, context, item));
        // With preference 2, both the card block and the image view get the ThemeSwitcher
        // background colour.
        if (new ThemeSwitcher(context).getPref() == 2) {
            viewHolder.getItemBlock().setBackgroundColor(new ThemeSwitcher(context).getBackgroundColor());
            viewHolder.getBackgroundImage().setBackgroundColor(new ThemeSwitcher(context).getBackgroundColor());
        }
        viewHolder.getBackgroundImage().reuse();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * getParallaxImageId tells the parallax base class which view inside the card is the
     * background image.
     */
    public static class ViewHolder extends ParallaxViewHolder {
        private final TextView title;
        private final LinearLayout gallery;
        private final LinearLayout document;
        private final TextView gallery_text;
        private final RelativeLayout item;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            gallery = itemView.findViewById(R.id.gallery);
            document = itemView.findViewById(R.id.document);
            gallery_text = itemView.findViewById(R.id.gallery_text);
            item = itemView.findViewById(R.id.item);
        }

        public TextView getTitle() {
            return title;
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

        public RelativeLayout getItemBlock() {
            return item;
        }

        @Override
        public int getParallaxImageId() {
            return R.id.backgroundImage;
        }
    }
}
