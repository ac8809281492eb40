package appfor.city.classes.objects;

/**
 * A picture of an item's gallery.
 */
public class Gallery {
}
