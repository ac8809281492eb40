/*
 * Portal answer that carries nothing beyond the inherited message field.
 */
package appfor.city.classes.objects.response;

public class NotificationResponse extends ResponseObject {
}
