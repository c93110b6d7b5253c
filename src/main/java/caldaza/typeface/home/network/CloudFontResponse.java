/*
 * Wraps a list of CloudFont entries; the list starts empty, not null.
 */
package caldaza.typeface.home.network;

import java.util.ArrayList;
import java.util.List;

public class CloudFontResponse {
    public List<CloudFont> cloudFontList = new ArrayList<>();
}
