/*
 * The portal's contact answer, which adds no fields to ResponseObject.
 */
package appfor.city.classes.objects.response;

public class ContactResponse extends ResponseObject {
}
