package appfor.city.classes.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the content menu: a page, a news category or a link, or a folder of rows.
 */
public class ContentItem {
    public int id = 0;
    public String title = "";
    public String type = "";
    public String link = "";
    public List<ContentItem> childs = new ArrayList<>();
}
