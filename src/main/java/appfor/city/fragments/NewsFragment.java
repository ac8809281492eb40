package appfor.city.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import appfor.city.activities.BaseActivity;
import appfor.city.adapters.NewsRecyclerView;
import appfor.city.classes.AppStatus;
import appfor.city.classes.api.CustomCallback;
import appfor.city.classes.objects.Item;
import appfor.city.classes.objects.response.ItemListResponse;
import appfor.city.demo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged news list for one category, loaded 50 items at a time. Pages are requested again when the
 * last item scrolls fully into view.
 */
public class NewsFragment extends Fragment {
    private View rootView;
	
    private BaseActivity activity;

	/**
	 * Must be set through setIdCategory before the view is created, because the first request is
	 * sent from onCreateView. It is kept in the saved state, so a recreated fragment keeps it.
	 */
	private int category_id = 1;
	
    private NewsRecyclerView adapter;
    
    private final List<Item> data = new ArrayList<>();
    
    /**
     * Becomes true only after a page with items arrives. Until then every request shows the
     * loading dialog.
     */
    private boolean loaded = false;

    public void setIdCategory(int idCategory){
		this.category_id = idCategory;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) category_id = savedInstanceState.getInt("category_id", category_id);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("category_id", category_id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_tab_news, container, false);
        
        activity = (BaseActivity)getActivity();

        RecyclerView list = rootView.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter must exist before setData, because the response callback appends to it.
        list.setAdapter(adapter = new NewsRecyclerView(activity));
        
        setData();
        
        SwipeRefreshLayout swipeContainer = rootView.findViewById(R.id.swipe_container);
        swipeContainer.setOnRefreshListener(() -> {
        	// A refresh does not reset data. It requests the page after the items already held.
        	setData();
        	
	        new Handler().postDelayed(() -> swipeContainer.setRefreshing(false), 1000);
        });

        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Load the next page once the last item is fully visible
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if(layoutManager != null) {
                    int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    // With an empty list both sides are -1, so a scroll callback alone can send a
                    // request, unless one is already on its way.
                    if(!isLoading && lastVisibleItemPosition == data.size() - 1){
                        setData();
                    }
                }
            }
        });

        return rootView;
	}
	
    boolean isLoading = false;

    /**
     * True while a page request is on its way, so a refresh sends no second request for the same
     * offset.
     */
    private boolean requesting = false;

    private void setData(){
        // When offline, nothing is requested, no alert is shown and isLoading stays as it was.
        if(!requesting && AppStatus.getInstance(activity).isOnline()) {
            requesting = isLoading = true;
            if(!loaded && activity.loading != null) activity.loading.show();

            // The offset is the number of items already held. After two full pages it is 100.
            activity.methods.news(50, data.size(), category_id).enqueue(new CustomCallback<ItemListResponse>() {
                @Override
                public void onSuccess(ItemListResponse response) {
                    requesting = false;
                    // isLoading is reset only for a non-empty page. After an empty page or a
                    // failure it stays true, and scrolling requests no more pages.
                    if(response.data.size() > 0){
                        rootView.findViewById(R.id.empty).setVisibility(View.GONE);

                        adapter.appendData(response.data);
                        // data mirrors the adapter contents. Its size drives both the next offset
                        // and the end-of-list check.
                        data.addAll(response.data);

                        loaded = true;
                        isLoading = false;
                    }

                    activity.hideLoading();
                }

                @Override
                public void onFailure(int code, String error_message) {
                    requesting = false;
                    // A fragment that the user has left has no context and shows no alert.
                    if(isAdded()) activity.alert(error_message, getString(R.string.error));

                    activity.hideLoading();
                }
            });
        }
    }
}
