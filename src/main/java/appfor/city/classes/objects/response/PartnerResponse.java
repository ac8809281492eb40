/*
 * Portal answer whose data is one Partner, beside the inherited message.
 */
package appfor.city.classes.objects.response;

import appfor.city.classes.objects.Partner;

public class PartnerResponse extends ResponseObject {
    public Partner data;
}
