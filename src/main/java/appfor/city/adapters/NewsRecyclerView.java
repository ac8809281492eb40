/*
 * Shows a growing list of news items in a RecyclerView, where callers add batches through
 * appendData and each add refreshes the whole list. The first row gets its own layout through view
 * type 1 and every later row uses view type 2. Each bind passes the row's tag views to
 * Item.setTags and loads a 10dp rounded-corner image with Picasso. It falls back to the partner's
 * default image when the item has no title image or its load fails. Tapping the row opens the
 * item's detail through Helper.setItemDetail with the news module key.
 */
package appfor.city.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import appfor.city.activities.BaseActivity;
import appfor.city.classes.Helper;
import appfor.city.classes.ThemeSwitcher;
import appfor.city.classes.objects.Item;
import appfor.city.demo.R;

import com.neopixl.pixlui.components.textview.TextView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class NewsRecyclerView extends RecyclerView.Adapter<NewsRecyclerView.ViewHolder> {

	private final BaseActivity context;
	private final LayoutInflater inflater;
	/**
	 * Owned by the adapter and changed only by appendData, so adapter positions index straight
	 * into this list.
	 */
	private final List<Item> data = new ArrayList<>();

	public NewsRecyclerView (BaseActivity context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Items are added after the existing ones with no duplicate check. For example, 10 existing
	 * items plus 5 new ones give a count of 15. notifyDataSetChanged reports no range, so every
	 * visible row binds again.
	 */
	public void appendData (List<Item> data) {
		this.data.addAll(data);
		this.notifyDataSetChanged();
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder (@NonNull ViewGroup parent, int viewType) {
		// viewType comes from getItemViewType, so only position 0 inflates item_news_first and all
		// other rows inflate item_general.
		return new NewsRecyclerView.ViewHolder(inflater.inflate(viewType == 1 ? R.layout.item_news_first : R.layout.item_general, parent, false));
	}

	@Override
	public void onBindViewHolder (@NonNull ViewHolder holder, int position) {
		Item item = data.get(position);
		// The item gets the holder's gallery, gallery text and document views plus the module key,
		// and decides itself what those tag views show.
		item.setTags(holder.getGallery(), holder.getGalleryText(), holder.getDocument(), "app_menu_module_news", context);
		// When title_image is false, portal_image_ratio is never requested and the default image
		// is loaded straight away.
		if (item.title_image) {
			Picasso.get()
				.load(item.portal_image_ratio)
				.transform(new RoundedCornersTransformation(Helper.dpToPx(10), 0, RoundedCornersTransformation.CornerType.ALL))
				.into(holder.getImage(), new Callback() {
					@Override
					public void onSuccess () {

					}

					@Override
					public void onError (Exception e) {
						// Retries with the partner's default image and the same corner transform,
						// so the fallback looks the same as a loaded image.
						Picasso.get()
							.load(context.partner.mo_prefix.prefix_default_image)
							.transform(new RoundedCornersTransformation(Helper.dpToPx(10), 0, RoundedCornersTransformation.CornerType.ALL))
							.into(holder.getImage());
					}
			});
		} else {
			Picasso.get()
				.load(context.partner.mo_prefix.prefix_default_image)
				.transform(new RoundedCornersTransformation(Helper.dpToPx(10), 0, RoundedCornersTransformation.CornerType.ALL))
				.into(holder.getImage());
		}
		// Only when the ThemeSwitcher preference equals 2 are the title and description set to
		// white; otherwise the layout's colors stay.
		if (new ThemeSwitcher(context).getPref() == 2) {
			holder.getTitle().setTextColor(context.getColor(R.color.white));
			holder.getDescription().setTextColor(context.getColor(R.color.white));
		}
		holder.getTitle().setText(item.title);
		holder.getDescription().setText(item.short_description);

		holder.getItemBlock().setOnClickListener(v -> Helper.setItemDetail("app_menu_module_news", context, item));
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	@Override
	public int getItemViewType (int position) {
		// For example, position 0 gives 1 and positions 1, 2 and 3 each give 2.
		return position == 0 ? 1 : 2;
	}

	/**
	 * Looks up the row's child views once when the row is inflated, so each bind reuses them
	 * instead of searching again.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		private final TextView title;
		private final TextView description;
		private final LinearLayout gallery;
		private final LinearLayout document;
		private final TextView gallery_text;
		private final LinearLayout item;
		private final ImageView image;

		public ViewHolder(View v) {
			super(v);
			title = v.findViewById(androidx.media.R.id.title);
			description = v.findViewById(R.id.description);
			gallery = v.findViewById(R.id.gallery_tag);
			document = v.findViewById(R.id.document_tag);
			gallery_text = v.findViewById(R.id.gallery_text);
			item = v.findViewById(R.id.item);
			image = v.findViewById(R.id.image);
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
