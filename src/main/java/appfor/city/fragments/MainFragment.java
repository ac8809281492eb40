package appfor.city.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import appfor.city.activities.BaseActivity;
import appfor.city.classes.Helper;
import appfor.city.classes.ThemeSwitcher;
import appfor.city.classes.api.CustomCallback;
import appfor.city.classes.objects.Item;
import appfor.city.classes.objects.response.MainScreenResponse;
import appfor.city.demo.R;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Objects;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class MainFragment extends Fragment {
	View rootView;
    BaseActivity activity;
    
    /**
     * Stays false during the first setData call because onCreateView sets it only after that call,
     * so later refreshes load without the dialog.
     */
    Boolean isCreated = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_tab_main, container, false);

        // The host activity must be a BaseActivity, or this cast throws ClassCastException;
        // loading, methods, partner, alert and hideLoading all come from it.
        activity = (BaseActivity)getActivity();
        
        setData();

        isCreated = true;

        SwipeRefreshLayout swipeContainer = rootView.findViewById(R.id.swipe_container);
        swipeContainer.setOnRefreshListener(() -> {
            setData();

            // The spinner stops after 1000 ms whether or not the request has finished, because
            // nothing in the callbacks stops it.
            new Handler().postDelayed(() -> swipeContainer.setRefreshing(false), 1000);
        });

        return rootView;
	}

    public void setData(){
		if(!isCreated) activity.loading.show();
        
    	// The request runs asynchronously and the callback writes into rootView, so the static
    	// setup below runs before any section is filled.
    	activity.methods.mainScreen().enqueue(new CustomCallback<MainScreenResponse>() {
			@Override
			public void onSuccess(MainScreenResponse response) {
				// Each generate method calls size() on its list, so top, events and news must not
				// be null.
				generateTop(response.data.top);
                generateEvents(response.data.events);
                generateNews(response.data.news);

				// The content area becomes visible only after a successful response; a failure
				// leaves it as it was.
				rootView.findViewById(R.id.content).setVisibility(View.VISIBLE);

                activity.hideLoading();
			}

			@Override
			public void onFailure(int code, String error_message) {
				// A fragment that the user has left has no context and shows no alert.
				if(isAdded()) activity.alert(error_message, getString(R.string.error));

                activity.hideLoading();
			}
		});

		// Motivacny banner
		if(!Helper.isStringEmpty(activity.partner.getMotivationPhotoPath())){
			Helper.loadImage(activity, rootView.findViewById(R.id.motivation), activity.partner.getMotivationPhotoPath());

			rootView.findViewById(R.id.motivation).setVisibility(View.VISIBLE);
			if(!Helper.isStringEmpty(activity.partner.partner_motivation_photo_link)) rootView.findViewById(R.id.motivation).setOnClickListener(view -> activity.partner.moveMotivationPhotoLink(activity));
		}

        // Hodnotenie a logo
        rootView.findViewById(R.id.rate).setOnClickListener(v -> Helper.rateApp(activity));

        rootView.findViewById(R.id.www).setOnClickListener(view -> {
            String url = activity.partner.partner_website_link;

			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
        });

		rootView.findViewById(R.id.copyright).setOnClickListener(view -> {
			String url = "https://www.app-maker.example/";

			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		});

        // Farba hlavneho menu
		View footer = rootView.findViewById(R.id.footer);
        // Footer is null-checked because the layout may not have one; the colour string must be in
        // a form Color.parseColor accepts, such as #RRGGBB, or it throws IllegalArgumentException.
        if(footer != null && !Helper.isStringEmpty(activity.partner.partner_primary_color)) footer.setBackgroundColor(Color.parseColor(activity.partner.partner_primary_color));
    }

    /**
     * Shows at most three items and ignores the rest. An empty list hides the section, and slots 2
     * and 3 are hidden when there are too few items; a later refresh shows them again. Only slots 2
     * and 3 get 10 dp rounded corners.
     */
    private void generateTop(List<Item> top){
        if(top.size() == 0){
            rootView.findViewById(R.id.main_top).setVisibility(View.GONE);
            return;
        }
        rootView.findViewById(R.id.main_top).setVisibility(View.VISIBLE);

        // Slot 1 is always filled once the list is non-empty, so only slots 2 and 3 need size
        // checks.
        Item item = top.get(0);

        // Without a title image nothing is loaded. A null path cancels the load of an earlier
        // refresh and clears its image.
        if(item.title_image){
            // If the item's image fails to load, the partner's default image replaces it.
            Callback callback = new Callback() {
                @Override
                public void onError(Exception e){
                    Picasso.get().load(activity.partner.mo_prefix.prefix_default_image).into((ImageView) rootView.findViewById(R.id.top_1_image));
                }

                @Override
                public void onSuccess(){}
            };

            Picasso.get().load(item.portal_image_ratio).into((ImageView) rootView.findViewById(R.id.top_1_image), callback);
        } else Picasso.get().load((String) null).into((ImageView) rootView.findViewById(R.id.top_1_image));

        ((TextView)rootView.findViewById(R.id.top_1_title)).setText(item.title);

        // setTags gets the tag views of the first top slot, so the gallery and document markers
        // match this item.
        item.setTags(rootView.findViewById(R.id.gallery_tag), rootView.findViewById(R.id.gallery_text), rootView.findViewById(R.id.document_tag), "app_menu_module_news", activity);

        rootView.findViewById(R.id.item_top1).setOnClickListener(v -> Helper.setItemDetail("app_menu_module_news", activity, item));

        // With two items, slot 2 is shown and slot 3 is hidden; with one item, both are hidden.
        if(top.size() > 1) {
            rootView.findViewById(R.id.top2).setVisibility(View.VISIBLE);
            final Item finalItem = top.get(1);

			if(finalItem.title_image){
				Callback callback = new Callback() {
					@Override
					public void onError(Exception e){
						Picasso.get().load(activity.partner.mo_prefix.prefix_default_image).
								transform(new RoundedCornersTransformation(Helper.dpToPx(10), 0, RoundedCornersTransformation.CornerType.ALL)).
								into((ImageView) rootView.findViewById(R.id.top_2_image));
					}

					@Override
					public void onSuccess(){}
				};

				Picasso.get().load(finalItem.portal_image_ratio).
						transform(new RoundedCornersTransformation(Helper.dpToPx(10), 0, RoundedCornersTransformation.CornerType.ALL)).
						into((ImageView) rootView.findViewById(R.id.top_2_image), callback);
			} else Picasso.get().load((String) null).into((ImageView) rootView.findViewById(R.id.top_2_image));

			((TextView)rootView.findViewById(R.id.top_2_title)).setText(finalItem.title);

			rootView.findViewById(R.id.top2).setOnClickListener(view -> Helper.setItemDetail("app_menu_module_news", activity, finalItem));
        } else{
			rootView.findViewById(R.id.top2).setVisibility(View.GONE);
		}

		if(top.size() > 2) {
			rootView.findViewById(R.id.top3).setVisibility(View.VISIBLE);
			final Item finalItem = top.get(2);

			if(finalItem.title_image){
                Callback callback = new Callback() {
                    @Override
                    public void onError(Exception e){
                        Picasso.get().load(activity.partner.mo_prefix.prefix_default_image).
                                transform(new RoundedCornersTransformation(Helper.dpToPx(10), 0, RoundedCornersTransformation.CornerType.ALL)).
                                into((ImageView) rootView.findViewById(R.id.top_3_image));
                    }

                    @Override
                    public void onSuccess(){}
                };

                Picasso.get().load(finalItem.portal_image_ratio).
                        transform(new RoundedCornersTransformation(Helper.dpToPx(10), 0, RoundedCornersTransformation.CornerType.ALL)).
                        into((ImageView) rootView.findViewById(R.id.top_3_image), callback);
            } else Picasso.get().load((String) null).into((ImageView) rootView.findViewById(R.id.top_3_image));

            ((TextView)rootView.findViewById(R.id.top_3_title)).setText(finalItem.title);

            rootView.findViewById(R.id.top3).setOnClickListener(view -> Helper.setItemDetail("app_menu_module_news", activity, finalItem));
        } else{
			rootView.findViewById(R.id.top3).setVisibility(View.GONE);
		}
    }

    private void generateEvents(List<Item> events) {
		if(events.size() == 0){
			rootView.findViewById(R.id.main_events).setVisibility(View.GONE);
			return;
		}
		rootView.findViewById(R.id.main_events).setVisibility(View.VISIBLE);

		LinearLayout eventsArea = rootView.findViewById(R.id.events);
		// Cards are recreated from scratch on each call, so a refresh does not append duplicates
		// to the previous ones.
		eventsArea.removeAllViews();

		// counter is the 1-based position of the card and chooses its side margins.
		int counter = 1;
		float width = 1;

		// Worked example: for 3 events each wrapper gets weight 0.33, for 2 events 0.5 and for 1
		// event 1. For more than 3, width stays 1 and the margin block sets nothing, so all cards
		// share the row equally with no gaps.
		if (events.size() == 3) {
			width = 0.33f;
		} else if (events.size() == 2) {
			width = 0.5f;
		} else if (events.size() == 1) {
			width = 1;
		}

		for (Item item: events) {
			// The width is 0 so that the weight alone splits the row width between the cards.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout newLayout = new LinearLayout(activity);

			// For 3 events the margins are 10 dp right, 10 dp on both sides, and 10 dp left. That
			// leaves 20 dp between neighbours and none at the outer edges.
			if (events.size() == 3) {
				if (counter == 1) {
					params.rightMargin = Helper.dpToPx(10);
				}
				if (counter == 3) {
					params.leftMargin = Helper.dpToPx(10);
				}
				if (counter == 2) {
					params.leftMargin = Helper.dpToPx(10);
					params.rightMargin = Helper.dpToPx(10);
				}
			} else if (events.size() == 2) {
				if (counter == 1) {
					params.rightMargin = Helper.dpToPx(10);
				}
				if (counter == 2) {
					params.leftMargin = Helper.dpToPx(10);
				}
			}

			params.weight = width;
			newLayout.setLayoutParams(params);
			newLayout.setOrientation(LinearLayout.VERTICAL);

			LayoutInflater vi = (LayoutInflater) Objects.requireNonNull(activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			// With a null parent, the layout_ attributes on the card's root are ignored; the
			// wrapping newLayout supplies the layout params instead.
			View newEvent = vi.inflate(R.layout.item_main_event, null);

			ImageView image = newEvent.findViewById(R.id.image);
			TextView title = newEvent.findViewById(R.id.title);
			TextView date = newEvent.findViewById(R.id.date);

			date.setText(item.getDate());
			title.setText(item.title);

			// Without a title image the image view keeps whatever item_main_event defines, because
			// a freshly inflated card has nothing to clear.
			if(item.title_image){
				Callback callback = new Callback() {
					@Override
					public void onError(Exception e){
						Picasso.get().load(activity.partner.mo_prefix.prefix_default_image).
								transform(new RoundedCornersTransformation(Helper.dpToPx(5), 0, RoundedCornersTransformation.CornerType.ALL)).
								into(image);
					}

					@Override
					public void onSuccess(){}
				};

				// A successful load rounds only the bottom corners, by 5 dp.
				Picasso.get().load(item.portal_image_ratio).
						transform(new RoundedCornersTransformation(Helper.dpToPx(5), 0, RoundedCornersTransformation.CornerType.BOTTOM)).
						into(image, callback);
			}

			newLayout.addView(newEvent);

			eventsArea.addView(newLayout);

			counter++;
		}
	}

    private void generateNews(List<Item> news){
        if(news.size() == 0){
            rootView.findViewById(R.id.main_news).setVisibility(View.GONE);
            
            return;
        }
        rootView.findViewById(R.id.main_news).setVisibility(View.VISIBLE);

        LinearLayout newsArea = rootView.findViewById(R.id.news);
        // Rebuilt on every call, like the events row, so refreshed items replace the old ones.
        newsArea.removeAllViews();
        
        for(Item item: news) {
        	LayoutInflater vi = (LayoutInflater) Objects.requireNonNull(activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	        View newsView = vi.inflate(R.layout.item_general, null);
			
	        ImageView image = newsView.findViewById(R.id.image);
	        TextView title = newsView.findViewById(R.id.title);
			TextView description = newsView.findViewById(R.id.description);

			description.setText(item.short_description);
	        title.setText(item.title);

			// When the stored theme preference is 2, title and description are set to white; any
			// other value keeps the colours from item_general.
			int theme =  new ThemeSwitcher(activity).getPref();

			if(theme == 2){
				title.setTextColor(activity.getColor(R.color.white));
				description.setTextColor(activity.getColor(R.color.white));
			}

	        // Each row inflates a new view, so skipping the load for items without a title image
	        // leaves no image from an earlier item.
	        if(item.title_image){
				Callback callback = new Callback() {
					@Override
					public void onError(Exception e){
						Picasso.get().load(activity.partner.mo_prefix.prefix_default_image).
								transform(new RoundedCornersTransformation(Helper.dpToPx(10), 0, RoundedCornersTransformation.CornerType.ALL)).
								into(image);
					}

					@Override
					public void onSuccess(){}
				};

	        	Picasso.get().load(item.portal_image_ratio).
						transform(new RoundedCornersTransformation(Helper.dpToPx(10), 0, RoundedCornersTransformation.CornerType.ALL)).
						into(image, callback);
			}

        	// Uses the same module key as the click handler below, so tags and detail screen agree
        	// on the news module.
        	item.setTags(newsView.findViewById(R.id.gallery_tag), newsView.findViewById(R.id.gallery_text), newsView.findViewById(R.id.document_tag), "app_menu_module_news", activity);

            // The lambda captures this iteration's item, so each row opens its own detail.
            newsView.setOnClickListener(view -> Helper.setItemDetail("app_menu_module_news", activity, item));

	        newsArea.addView(newsView);
        }
    }
}
