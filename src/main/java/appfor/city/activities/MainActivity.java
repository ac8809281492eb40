/*
 * Builds the main screen from the partner. With a cached partner, setScreen runs at once and
 * reloadPartner follows. Otherwise the partner is fetched by package name and stored as JSON under
 * "partner", and only then does setScreen run. setScreen puts a home entry in front of the
 * partner's menu and adds one tab and one drawer row per entry. Its tab listener maps a tab's
 * position back into that list to swap in the fragment from createFragment. A push tap carried in
 * the launch intent is handled before any of this.
 */
package appfor.city.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import appfor.city.classes.api.CustomCallback;
import appfor.city.classes.objects.Menu;
import appfor.city.classes.objects.response.PartnerResponse;
import appfor.city.demo.R;
import appfor.city.fragments.ContentFragment;
import appfor.city.fragments.MainFragment;
import appfor.city.fragments.ModuleFragment;
import appfor.city.fragments.NewsFragment;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher screen: one tab per entry of the partner's menu, home first, and the same entries
 * in the left drawer. Without a cached partner it is fetched before the screen is built.
 */
public class MainActivity extends BaseActivity {
    /**
     * This stays null until setScreen runs, so it is still null while the first partner request is
     * pending or after that request fails.
     */
    public DrawerLayout drawerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setLoading();
        // This runs before the partner check, so a push detail opens even while the partner is
        // still loading.
        openNotification(getIntent());
        if (partner != null) {
            setScreen();
            reloadPartner();
            return;
        }
        loading.show();
        methods.partner(getPackageName()).enqueue(new CustomCallback<PartnerResponse>() {
            @Override
            public void onSuccess(PartnerResponse response) {
                // The partner is saved before the field is set, so the next start finds it cached
                // and takes the synchronous branch above.
                sharedData.setPrefString(getApplicationContext(), "partner", gson.toJson(response.data));
                partner = response.data;
                hideLoading();
                setScreen();
            }

            @Override
            public void onFailure(int code, String message) {
                hideLoading();
                alert(message, getString(R.string.error));
            }
        });
    }

    /**
     * The tap on a push opens the news or calendar detail that it names.
     */
    private void openNotification(Intent intent) {
        String type = intent.getStringExtra("notification-type");
        int id = intent.getIntExtra("notification-id", 0);
        // Only news and calendar pushes with a positive id open a detail. For example, type "news"
        // with id 7 starts DetailActivity with method "app_menu_module_news", which falls to
        // newsDetail there; "calendar" maps to eventDetail.
        if (id > 0 && ("news".equals(type) || "calendar".equals(type))) {
            Intent detail = new Intent(this, DetailActivity.class);
            detail.putExtra("id", id);
            detail.putExtra("method", "app_menu_module_" + type);
            startActivity(detail);
        }
    }

    private void setScreen() {
        setNotificationButtons();
        setColors();
        drawerLayout = findViewById(R.id.drawer_layout);
        TabLayout tabLayout = findViewById(R.id.tabs);
        LinearLayout llMenu = findViewById(R.id.menu_items);
        List<Menu> menus = new ArrayList<>();
        // The home entry takes position 0, so tab i and drawer row i both stand for menus.get(i).
        menus.add(new Menu("app_menu_module_home", getString(R.string.home)));
        menus.addAll(partner.menu);
        // The listener is added before the tabs. Adding the first tab to an empty TabLayout
        // selects it, which fires onTabSelected and loads the home fragment.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                getSupportFragmentManager().beginTransaction()
                    .replace(R.id.tab_content, createFragment(menus.get(tab.getPosition()))).commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        for (int i = 0; i < menus.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(menus.get(i).getName()));
            menus.get(i).createMenuItem(this, llMenu, i, tabLayout);
        }
    }

    private Fragment createFragment(Menu menu) {
        // Any module without its own case, including unknown ones, gets a ModuleFragment
        // configured with the menu entry.
        switch (menu.menu_id_module) {
            case "app_menu_module_home":
                return new MainFragment();
            case "app_menu_module_news":
                NewsFragment newsFragment = new NewsFragment();
                newsFragment.setIdCategory(menu.menu_id_default_category);
                return newsFragment;
            case "app_menu_module_content":
                ContentFragment contentFragment = new ContentFragment();
                contentFragment.setMenu(menu);
                return contentFragment;
            default:
                ModuleFragment moduleFragment = new ModuleFragment();
                moduleFragment.setMenu(menu);
                return moduleFragment;
        }
    }
}
