package appfor.city.classes.objects;

/**
 * A file of a publishing item as the portal sends it; Item turns these into documents.
 */
public class PublishingFiles {
    public String advertisement_file_id = "";
    public String advertisement_file_name = "";
    public String url = "";
    public String advertisement_file_size = "";
}
