/*
 * Describes one style file of a font: its weight, italic flag, display name, file name, local path
 * and remote link. The cloud and premium factories derive all of these from a variant string such
 * as "700italic"; the import factory copies them from a FontEntry. The @Parcel annotation lets the
 * class travel through Variant$$Parcelable.
 */
package caldaza.typeface.model;

import org.parceler.Parcel;

import caldaza.typeface.commons.AppPaths;
import caldaza.typeface.commons.UiHelper;
import caldaza.typeface.home.network.CloudFont;
import caldaza.typeface.home.network.CloudFontMetadata;
import caldaza.typeface.importer.FontEntry;

@Parcel
public class Variant {
    public boolean isItalic;
    public String filename;
    public String displayName;
    public String filePath; // local path
    public String link; // remote download link
    public String weight;

    public static Variant fromCloudVariant(CloudFont font, String variant, boolean isPremium){
        Variant v = new Variant();
        v.displayName = VariantUtils.getDisplayName(variant);
        // Keeps only digits: "700italic" gives "700", and a string with no digits gives "".
        v.weight = variant.replaceAll("\\D+","");
        v.isItalic = variant.contains("italic");
        v.filename = VariantUtils.getVariantFileName(font.name, variant);
        // Local file lives in a folder named after the font inside fontsDir, e.g. fontsDir +
        // "Ubuntu/Ubuntu-BoldItalic.ttf".
        v.filePath = AppPaths.fontsDir + font.name + "/" + v.filename;
        // Spaces are encoded in the full link, font name included.
        v.link = UiHelper.encodeSpaces(UiHelper.getStorageUrl(isPremium) + "font_files/" + font.name + "/" + v.filename);
        return v;
    }

    public static Variant fromPremiumVariant(CloudFontMetadata font, String variant){
        Variant v = new Variant();
        v.displayName = VariantUtils.getDisplayName(variant);
        v.weight = variant.replaceAll("\\D+","");
        v.isItalic = variant.contains("italic");
        v.filename = VariantUtils.getVariantFileName(font.name, variant);
        v.filePath = AppPaths.fontsDir + font.name + "/" + v.filename;
        // Same as fromCloudVariant with the premium storage root always chosen.
        v.link = UiHelper.encodeSpaces(UiHelper.getStorageUrl(true) + "font_files/" + font.name + "/" + v.filename);
        return v;
    }

    public static Variant fromImportFont(FontEntry fontEntry){
        Variant v = new Variant();
        v.displayName = fontEntry.styleName;
        v.weight = String.valueOf(fontEntry.weight);
        v.isItalic = fontEntry.italic;
        v.filename = fontEntry.fontName;
        // Imported files sit directly in importDir; link stays null because they have no remote
        // source.
        v.filePath = AppPaths.importDir + "/" + v.filename;
        v.link = null;
        return v;
    }
}
