package appfor.city.classes.objects;

/**
 * A file attached to an item.
 */
public class Document {
    public int document_id = 0;
    public String document_name = "";
    public String document_url = "";
    public long document_file_size = 0;
}
