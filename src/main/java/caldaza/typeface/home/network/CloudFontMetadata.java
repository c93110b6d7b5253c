/*
 * Plain holder for a cloud font's metadata, with every field kept as a String.
 */
package caldaza.typeface.home.network;

public class CloudFontMetadata {
    public String name;
    public String category;
    public String variants;
    public String subsets;
    public String dateAdded;
    public String timestamp;
}
