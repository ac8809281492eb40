/*
 * Portal answer with no fields of its own, only the inherited message.
 */
package appfor.city.classes.objects.response;

public class TextResponse extends ResponseObject {
}
