/*
 * Lists partner entries in an AdapterView, inflating item_partner for each row and showing its
 * title and, when flagged, its image. Tapping a row opens the item's link, first aimed at the
 * Chrome package and, if that fails, at any app that can handle it.
 */
package appfor.city.adapters;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import appfor.city.activities.BaseActivity;
import appfor.city.classes.ThemeSwitcher;
import appfor.city.classes.objects.Item;
import appfor.city.demo.R;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PartnersAdapter extends BaseAdapter {
	
	private final BaseActivity mContext;
	private final List<Item> data;
	
	public PartnersAdapter(BaseActivity context, List<Item> items) {
		mContext = context;
		data = items;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}
	
	@Override
	public Item getItem(int pos) {
		return data.get(pos);
	}
	
	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so ids follow list order.
		return pos;
	}
	
	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		final Item item = getItem(pos);
		
		final View v = mContext.getLayoutInflater().inflate(R.layout.item_partner, null);
		
		final ImageView image = v.findViewById(R.id.image);
		TextView title = v.findViewById(androidx.media.R.id.title);
		
		title.setText(item.title);

		// With no title image, nothing is loaded and the ImageView keeps whatever the layout gives
		// it.
		if (item.title_image) {
			Picasso.get()
				.load(item.portal_image_ratio)
				.into(image, new Callback() {
					@Override
					public void onSuccess () {

					}

					@Override
					public void onError (Exception e) {
						// When the portal image fails to load, the partner's default image is
						// loaded into the same view.
						Picasso.get()
							.load(mContext.partner.mo_prefix.prefix_default_image)
							.into(image);
					}
				});
		}

		// A preference value of 2 turns the title white.
		if (new ThemeSwitcher(mContext).getPref() == 2) {
			title.setTextColor(mContext.getColor(R.color.white));
		}

		v.setOnClickListener(v1 -> {
			final Intent internetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.link));
			internetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Limiting the intent to Chrome makes startActivity throw ActivityNotFoundException
			// when Chrome is not installed.
			internetIntent.setPackage("com.android.chrome");
			try {
				mContext.startActivity(internetIntent);

			} catch (ActivityNotFoundException ex) {
				// Clearing the package lets the system pick any handler for the link. This second
				// attempt is not wrapped in a try, so its exception propagates.
				internetIntent.setPackage(null);
				mContext.startActivity(internetIntent);
			}
		});
		
		return v;
	}
	
}
