/*
 * Portal answer that adds nothing to the inherited message field.
 */
package appfor.city.classes.objects.response;

public class WeatherListResponse extends ResponseObject {
}
