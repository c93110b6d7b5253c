/*
 * Builds one entry per style listed in FontStyles and tries to link each entry to an imported font
 * file by matching substrings of the file names. makeList walks the styles in order and fills in
 * each entry's style fields. It then calls searchFont to pick the first file name that fits the
 * style. setFontName runs last: for a non-null name it builds the path under the import directory
 * and loads the Typeface. Entries with no match keep fontName, filePath and typeface null, and
 * callers treat null fontName as a missing style.
 */
package caldaza.typeface.importer;

import android.graphics.Typeface;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import caldaza.typeface.commons.AppPaths;
import caldaza.typeface.commons.FontStyles;

/**
 * Associates font file with particular font style
 */
public class FontEntry {

    public String fontName, filePath;
    public String styleName;
    public boolean italic;
    public Typeface typeface;
    public String displayName;
    public int weight;

    /**
     * The result has one entry per style, in the same order as FontStyles.styleNames, and
     * styleWeights is read at the same index. An empty filenames list yields every style with no
     * file.
     */
    public static List<FontEntry> makeList(List<String> filenames) {
        List<FontEntry> fontEntries = new ArrayList<>();
        for (int i = 0; i < FontStyles.styleNames.size(); i++) {
            FontEntry f = new FontEntry();
            f.styleName = FontStyles.styleNames.get(i);
            f.italic = f.styleName.contains("Italic");
            f.weight = FontStyles.styleWeights.get(i);
            f.displayName = FontStyles.getPriority(f.weight, f.styleName);

            String preferredFontName = f.searchFont(filenames);
            Log.d("ImportFont", "makeList: styleName = " + f.styleName);
            Log.d("ImportFont", "makeList: preferredFontName = " + preferredFontName);
            f.setFontName(preferredFontName);

            fontEntries.add(f);
        }
        return fontEntries;
    }

    private String searchFont(List<String> filenames) {
        // Strips " Italic" so the search looks for the weight word, and the italic flag then
        // decides the slant. For example, "Bold Italic" searches for "Bold", and
        // "Font-BoldItalic.ttf" matches because it also contains "Italic". A plain "Italic" style
        // is kept as is.
        String styleName = this.styleName.equals("Italic") ?
                this.styleName : this.styleName.replace(" Italic", "");

        Log.d("ImportFont", "searchFontName: styleName = " + this.styleName);
        Log.d("ImportFont", "searchFontName: genericStyleName = " + styleName);

        for (String filename : filenames)
            // match the style exactly (by a simple convention, e.g fontname_thin.ttf for 'Thin' style)
            switch (styleName) {
                // The plain Italic style takes a name containing "Italic" but no weight word. So
                // "Font-Italic.ttf" matches and "Font-BoldItalic.ttf" is skipped. All checks are
                // case-sensitive.
                case "Italic":
                    if (filename.contains(styleName)
                            && !filename.contains("Thin")
                            && !filename.contains("Light")
                            && !filename.contains("Medium")
                            && !filename.contains("Semi")
                            && !filename.contains("Bold")
                            && !filename.contains("Black")
                            && !filename.contains("Heavy")) {
                        Log.d("ImportFont", "searchFontName: Styles.ITALIC = " + filename);
                        return filename;
                    }
                    break;

                default:
                    // The first file name in list order that contains the style word, and whose
                    // italic state matches, wins. A continue inside the switch moves on to the
                    // next file name, so a rejected Semibold or Ultralight file lets a later plain
                    // Bold or Light file match.
                    if (filename.contains(styleName)
                            && italic == filename.contains("Italic")) {

                        // instances where 'Semibold' can conflict with 'Bold'
                        if ((this.styleName.equals("Bold") || this.styleName.equals("Bold Italic"))
                                && filename.contains("Semi"))
                            continue;

                        // 'Ultralight' and 'Extralight' can conflict with 'Light'
                        if ((this.styleName.equals("Light") || this.styleName.equals("Light Italic"))
                                && (filename.contains("Ultra") || filename.contains("Extra")))
                            continue;

                        Log.d("ImportFont", "searchFontName: default = " + filename);
                        return filename;
                    }
                    break;
            }

        // Null means no file name fit this style, and setFontName ignores it.
        return null;
    }

    public void setFontName(String fontName) {
        // A null name leaves the entry untouched, so an earlier file assignment survives.
        if (fontName == null) return;
        this.fontName = fontName;
        this.filePath = AppPaths.importDir + fontName;
        this.typeface = Typeface.createFromFile(filePath);
    }
}
