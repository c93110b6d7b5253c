/*
 * Public-field record of one cloud font; the variant and subset lists start empty, while the
 * remaining object fields start null.
 */
package caldaza.typeface.home.network;

import java.util.ArrayList;
import java.util.List;

import caldaza.typeface.model.FontStats;

public class CloudFont {
    public String name;
    public int trending;
    public int popularity;
    public String category;
    public List<String> variants = new ArrayList<>();
    public List<String> subsets = new ArrayList<>();
    public FontStats stats;
    public int dateAdded;
    public String lastModified;
}
