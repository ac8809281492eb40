/*
 * Portal answer for the home tab, holding its top, events and news item lists.
 */
package appfor.city.classes.objects.response;

import appfor.city.classes.objects.Item;

import java.util.ArrayList;
import java.util.List;

public class MainScreenResponse extends ResponseObject {
    /**
     * Starts as an empty MainScreen with empty lists rather than null.
     */
    public MainScreen data = new MainScreen();

    /**
     * The home tab's sections.
     */
    public static class MainScreen {
        public List<Item> top = new ArrayList<>();
        public List<Item> events = new ArrayList<>();
        public List<Item> news = new ArrayList<>();
    }
}
