/*
 * Binds motion items into cards that show a status tag, a rounded image, a title and a
 * description. A tap opens the item through Helper.setItemDetail with the motion method. Images
 * load through Picasso with 10 dp rounded corners. When an item has no title image, or its image
 * fails to load, the partner's motion default image is used instead. If that motion image is
 * empty, the general default image is used. The list is kept as given and never swapped.
 */
package appfor.city.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import appfor.city.activities.BaseActivity;
import appfor.city.classes.Helper;
import appfor.city.classes.ThemeSwitcher;
import appfor.city.classes.objects.Item;
import appfor.city.demo.R;

import com.neopixl.pixlui.components.textview.TextView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class MotionRecyclerView extends RecyclerView.Adapter<MotionRecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private final BaseActivity context;
    private final List<Item> data;

    public MotionRecyclerView(BaseActivity context, List<Item> data) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row uses the same layout, so there is a single view type.
        return new ViewHolder(inflater.inflate(R.layout.item_general, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Item item = data.get(position);
        // The status tag is made visible on every bind. The status text is upper-cased using the
        // default locale.
        viewHolder.getGallery().setVisibility(View.VISIBLE);
        viewHolder.getGalleryText().setText(item.status.toUpperCase());
        // Loads portal_image. The failure callback and the else branch use the same fallback
        // expression, so a failed load and a missing title image end on the same picture.
        if (item.title_image) {
            Picasso.get().load(item.portal_image)
                    .transform(new RoundedCornersTransformation(Helper.dpToPx(10), 0, RoundedCornersTransformation.CornerType.ALL))
                    .into(viewHolder.getImage(), new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                            // Helper.isStringEmpty decides the fallback: an empty
                            // prefix_default_image_motion gives prefix_default_image, otherwise
                            // the motion image is used.
                            Picasso.get().load(Helper.isStringEmpty(context.partner.mo_prefix.prefix_default_image_motion) ? context.partner.mo_prefix.prefix_default_image : context.partner.mo_prefix.prefix_default_image_motion)
                                    .transform(new RoundedCornersTransformation(Helper.dpToPx(10), 0, RoundedCornersTransformation.CornerType.ALL))
                                    .into(viewHolder.getImage());
                        }
                    });
        } else
            Picasso.get().load(Helper.isStringEmpty(context.partner.mo_prefix.prefix_default_image_motion) ? context.partner.mo_prefix.prefix_default_image : context.partner.mo_prefix.prefix_default_image_motion)
                    .transform(new RoundedCornersTransformation(Helper.dpToPx(10), 0, RoundedCornersTransformation.CornerType.ALL))
                    .into(viewHolder.getImage());
        viewHolder.getTitle().setText(item.title);
        viewHolder.getDescription().setText(item.description);
        // Only preference value 2 recolours the title and description to white; the status tag
        // keeps its colours.
        if (new ThemeSwitcher(context).getPref() == 2) {
            viewHolder.getTitle().setTextColor(context.getColor(R.color.white));
            viewHolder.getDescription().setTextColor(context.getColor(R.color.white));

        }
        // The lambda captures this bind's item, so a reused holder opens the item it now shows.
        viewHolder.getItemBlock().setOnClickListener(view -> Helper.setItemDetail("app_menu_module_motion", context, item));
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the item_general views once per holder, so binding only sets their content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView title, gallery_text, description;
        private final LinearLayout gallery, item;
        private final ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            gallery = itemView.findViewById(R.id.gallery_tag);
            gallery_text = itemView.findViewById(R.id.gallery_text);
            item = itemView.findViewById(R.id.item);
            image = itemView.findViewById(R.id.image);
        }

        public TextView getTitle() {
            return title;
        }

        public TextView getDescription() {
            return description;
        }

        public TextView getGalleryText() {
            return gallery_text;
        }

        public LinearLayout getGallery() {
            return gallery;
        }

        public LinearLayout getItemBlock() {
            return item;
        }

        public ImageView getImage() {
            return image;
        }
    }
}
