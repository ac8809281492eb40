package appfor.city.classes.objects.response;

/**
 * The portal's answer; an error answer carries its message.
 */
public class ResponseObject {
    public String message = "";
}
