package appfor.city.classes.objects;

/**
 * A property row of an item.
 */
public class Properties {
}
