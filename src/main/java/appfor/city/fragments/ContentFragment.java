package appfor.city.fragments;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;


import appfor.city.activities.BaseActivity;
import appfor.city.adapters.ContentMenuAdapter;
import appfor.city.classes.objects.ContentItem;
import appfor.city.demo.R;

import java.util.List;

/**
 * Content tab: the tree of the partner's content menu entry. The adapter opens folders in place,
 * and the back view, shown while there is a prev, returns to it.
 */
public class ContentFragment extends MenuFragment {
    public List<ContentItem> current;
    public List<ContentItem> prev;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab_content, container, false);
        View back = rootView.findViewById(R.id.back);
        current = menu.childs;
        ContentMenuAdapter adapter = new ContentMenuAdapter((BaseActivity) getActivity(), current, this);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                back.setVisibility(prev == null ? View.GONE : View.VISIBLE);
            }
        });
        back.setOnClickListener(view -> {
            current = prev;
            prev = parentOf(menu.childs, prev);
            adapter.updateData(current);
        });
        ((ListView) rootView.findViewById(R.id.list)).setAdapter(adapter);
        return rootView;
    }

    /**
     * The list that holds the folder whose rows are children; null for the top level.
     */
    private List<ContentItem> parentOf(List<ContentItem> list, List<ContentItem> children) {
        for (ContentItem item : list) {
            if (item.childs == children) {
                return list;
            }
            List<ContentItem> parent = parentOf(item.childs, children);
            if (parent != null) {
                return parent;
            }
        }
        return null;
    }
}
