/*
 * A list answer of items. data starts empty, so a body without a data field gives an empty list
 * rather than null.
 */
package appfor.city.classes.objects.response;

import appfor.city.classes.objects.Item;

import java.util.ArrayList;
import java.util.List;

public class ItemListResponse extends ResponseObject {
    public List<Item> data = new ArrayList<>();
}
