package appfor.city.activities;

import android.os.Bundle;

import appfor.city.demo.R;
import appfor.city.fragments.NewsFragment;

/**
 * The news of the category given as "id".
 */
public class NewsListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        setLoading();
        // A recreated screen keeps its restored fragment.
        if (savedInstanceState != null) return;
        NewsFragment newsFragment = new NewsFragment();
        newsFragment.setIdCategory(getIntent().getIntExtra("id", 0));
        getSupportFragmentManager().beginTransaction().replace(R.id.container, newsFragment).commit();
    }
}
