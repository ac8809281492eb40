package appfor.city.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import appfor.city.classes.objects.Menu;

import com.google.gson.Gson;

/**
 * A tab built from one menu entry. The entry is kept in the saved state, so a recreated tab keeps
 * it.
 */
public abstract class MenuFragment extends Fragment {
    protected Menu menu;

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) menu = new Gson().fromJson(savedInstanceState.getString("menu"), Menu.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("menu", new Gson().toJson(menu));
    }
}
