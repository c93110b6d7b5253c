/*
 * Wraps a list of CloudFontMetadata entries; the list starts out null.
 */
package caldaza.typeface.home.network;

import java.util.List;

public class CloudFontMetadataResponse {
    public List<CloudFontMetadata> cloudFontList;
}
