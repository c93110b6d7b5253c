/*
 * Helpers that turn variant strings such as "700italic" into display names and file names, choose
 * a default style for a font, and build a Roboto file name from a Variant. The string-based
 * methods test with contains in order from 100 to 900, so a later matching weight overwrites an
 * earlier one; getRobotoName compares the stored weight exactly instead.
 */
package caldaza.typeface.model;

import java.util.List;

/**
 * This class contains utils related to variants, variant names
 */
public class VariantUtils {
    public static Variant getDefaultVariant(Font font) {
        List<Variant> variants = font.variants;
        // get default variant by weight preference
        Integer[] weights = {400, 500, 600, 700, 800, 900, 300, 200, 100};
        // Weights are tried in preference order, and within one weight the first variant in list
        // order wins, e.g. weights "300" and "700" give the 700 variant.
        for (Integer weight : weights){
            for (Variant v : variants){
                if(v.weight.equals(weight.toString())){
                    return v;
                }
            }
        }
        // if nothing matched - return 0th index variant
        return variants.get(0);

    }

    public static String getVariantsInfo(Font font){
        int size = font.variants.size();
        // "1 style" for one variant, "3 styles" for three.
        return size + " " + (size>1 ? "styles" : "style");
    }

    public static String getDisplayName(String variant) {
        String ret = "";
        boolean isItalic = variant.contains("italic");

        // Checks run in order and each later match overwrites ret, so a string holding several
        // weights keeps the highest one checked after 400.
        if(variant.contains("100")) ret = "Thin";
        if(variant.contains("200")) ret = "ExtraLight";
        if(variant.contains("300")) ret = "Light";
        // 400 returns at once: "400" gives "Regular" and "400italic" gives "Italic", never
        // "Regular Italic".
        if(variant.contains("400")) return isItalic ? "Italic" : "Regular";
        if(variant.contains("500")) ret = "Medium";
        if(variant.contains("600")) ret = "SemiBold";
        if(variant.contains("700")) ret = "Bold";
        if(variant.contains("800")) ret = "ExtraBold";
        if(variant.contains("900")) ret = "Black";

        // "700italic" gives "Bold" plus " Italic", i.e. "Bold Italic".
        return isItalic ? ret + " Italic" : ret;
    }

    // getVariantFileName("Ubuntu", "700italic") -> "Ubuntu-BoldItalic.ttf"
    public static String getVariantFileName(String fontName, String variant) {
        // "Unknown" stays when none of the nine weights appears, e.g. ("Ubuntu", "italic") gives
        // "Ubuntu-Unknown.ttf".
        String name = fontName + "-", weight = "Unknown";
        boolean isItalic = variant.contains("italic");

        if(variant.contains("100")) weight = isItalic ? "ThinItalic" : "Thin";
        if(variant.contains("200")) weight = isItalic ? "ExtraLightItalic" : "ExtraLight";
        if(variant.contains("300")) weight = isItalic ? "LightItalic" : "Light";
        if(variant.contains("400")) weight = isItalic ? "Italic" : "Regular";
        if(variant.contains("500")) weight = isItalic ? "MediumItalic" : "Medium";
        if(variant.contains("600")) weight = isItalic ? "SemiBoldItalic" : "SemiBold";
        if(variant.contains("700")) weight = isItalic ? "BoldItalic" : "Bold";
        if(variant.contains("800")) weight = isItalic ? "ExtraBoldItalic" : "ExtraBold";
        if(variant.contains("900")) weight = isItalic ? "BlackItalic" : "Black";

        // The extension is always ".ttf", whatever the variant string.
        return name + weight + ".ttf";
    }

    /**
     * Uses the stored weight and isItalic flag with exact matches, e.g. weight "700" and italic
     * give "Roboto-BoldItalic.ttf", and any other weight gives "Roboto-Unknown.ttf".
     */
    public static String getRobotoName(Variant variantFont) {
        String weight = "Unknown";
        boolean isItalic = variantFont.isItalic;
        if(variantFont.weight.equals("100")) weight = isItalic ? "ThinItalic" : "Thin";
        if(variantFont.weight.equals("200")) weight = isItalic ? "ExtraLightItalic" : "ExtraLight";
        if(variantFont.weight.equals("300")) weight = isItalic ? "LightItalic" : "Light";
        if(variantFont.weight.equals("400")) weight = isItalic ? "Italic" : "Regular";
        if(variantFont.weight.equals("500")) weight = isItalic ? "MediumItalic" : "Medium";
        if(variantFont.weight.equals("600")) weight = isItalic ? "SemiBoldItalic" : "SemiBold";
        if(variantFont.weight.equals("700")) weight = isItalic ? "BoldItalic" : "Bold";
        if(variantFont.weight.equals("800")) weight = isItalic ? "ExtraBoldItalic" : "ExtraBold";
        if(variantFont.weight.equals("900")) weight = isItalic ? "BlackItalic" : "Black";
        return "Roboto" + "-" + weight +".ttf";
    }
}
