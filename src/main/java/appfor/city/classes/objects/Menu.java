/*
 * Describes one navigation menu entry and builds its row in the drawer list; tapping the row
 * selects the tab at the same position and closes the left drawer.
 */
package appfor.city.classes.objects;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import appfor.city.activities.MainActivity;
import appfor.city.classes.Helper;
import appfor.city.demo.R;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Menu {

    public String menu_id_module = "";
    public String menu_name = "";
    public String method = "";
    public int menu_id_default_category = 0;
    public int cms_id = 0;

    public List<Item> categories = new ArrayList<>();
    public List<ContentItem> childs = new ArrayList<>();

    public Menu(String menu_id_module, String menu_name) {

        this.menu_id_module = menu_id_module;
        this.menu_name = menu_name;

    }

    /**
     * Strips HTML markup from the name, turns newlines into spaces and trims; a null name gives a
     * dash.
     */
    public String getName() {
        if (menu_name != null) {
            return Html.fromHtml(menu_name).toString().replaceAll("\n", " ").trim();
        } else {
            return "-";
        }
    }

    /**
     * Adds nothing for an empty name; otherwise i must be the position of this entry's tab,
     * because the click handler selects tabLayout.getTabAt(i).
     */
    public void createMenuItem(MainActivity mainActivity, LinearLayout llMenu, int i, TabLayout tabLayout) {

        if (Helper.isStringEmpty(menu_name)) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        // Inflated without a parent, so the row takes its layout params from llMenu when it is
        // added.
        View vItem = inflater.inflate(R.layout.item_menu, null);
        TextView tvTitle = vItem.findViewById(R.id.title);
        tvTitle.setText(getName());
        mainActivity.setTouchListener(vItem);

        vItem.setOnClickListener(view -> {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.select();
            mainActivity.drawerLayout.closeDrawer(mainActivity.findViewById(R.id.nav_view_left));
        });

        llMenu.addView(vItem);
    }

}
