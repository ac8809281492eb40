/*
 * Portal answer whose data is one Item, beside the inherited message.
 */
package appfor.city.classes.objects.response;

import appfor.city.classes.objects.Item;

public class ItemResponse extends ResponseObject {
    public Item data;
}
