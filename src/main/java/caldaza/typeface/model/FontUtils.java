/*
 * Static helpers for fonts: they apply typefaces to TextViews and report success as a boolean
 * instead of throwing, build labels such as language and style counts, check whether variant files
 * exist or a font package is installed, and derive package names and web links from a font name.
 * KEY_FAVORITES is the preference key that FavoritesManager uses for the stored favorites set.
 */
package caldaza.typeface.model;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

import caldaza.commonlib.Util;
import caldaza.typeface.R;
import caldaza.typeface.commons.UiHelper;

/**
 * This class manages all Font operations
 */
public class FontUtils {
    public static final String KEY_FAVORITES = "KEY_FAVORITES";
    private static final String TAG = "FontUtils";

    public static boolean setTypeFace(String filePath, TextView tv) {
        Typeface tf;
        try {
            // Typeface.createFromFile throws when the file is missing or unreadable; the exception
            // is logged and false is returned.
            tf = Typeface.createFromFile(filePath);
        } catch (Exception e) {
            Log.e(TAG, "setTypeFace: " + e.getMessage());
            return false;
        }
        return setTypeFace(tf, tv);
    }

    public static boolean setTypeFace(Typeface tf, TextView tv) {
        // A null typeface gives false without touching the view.
        if(tf!=null){
            try {
                tv.setTypeface(tf);
                return true;
            } catch (Exception e) {
                Log.d(TAG, "setTypeFace: " + e.getMessage());
                return false;
            }
        } else {
            Log.e(TAG, "setTypeFace: typeface is null");
            return false;
        }
    }

    /**
     * Plural only above one: 1 subset gives "1 language", 10 give "10 languages".
     */
    public static String getLanguageInfo(Font font){
        // e.g. 1 language, 10 languages
        return font.subsets.size() + " language" + (font.subsets.size()>1?"s":"");
    }

    public static void setPreviewType(String previewType, TextView tvSample) {
        int resId;
        switch (previewType){
            case "Sentence": resId = R.string.font_preview_sentence; break;
            case "Paragraph": resId = R.string.font_preview_paragraph; break;
            case "Alphabets": resId = R.string.font_preview_alphabets; break;
            case "Numerals": resId = R.string.font_preview_numerals; break;
            // Any label other than the four cases clears the view's text.
            default: resId = -1;
        }
        if(resId!=-1)
            tvSample.setText(resId);
        else tvSample.setText("");
    }

    public static boolean isFontDownloaded(Variant variant) {
        return Util.isFileExists(variant.filePath);
    }

    public static boolean isFontCompletelySaved(Font font){
        // Every variant file must exist on disk; the first missing one returns false, and a font
        // with no variants counts as saved.
        for (Variant v : font.variants){
            if(!isFontDownloaded(v)){
                return false;
            }
        }
        return true;
    }

    /**
     * returns the package name of the apk for this font
     */
    public static String getFontApkPkgName(Font font){
        // Package name is the shared prefix plus the normalized font name, e.g. "Open Sans"
        // becomes prefix + "opensans".
        return UiHelper.fontPackagePrefix + removeSpacesAndSpecialChars(font.name);
    }

    public static String removeSpacesAndSpecialChars(String s) {
        // Whitespace goes first, then anything not a word character, then case: "Roboto Mono-2"
        // becomes "RobotoMono-2", then "RobotoMono2", then "robotomono2"; underscores survive
        // because \w includes them.
        return s.replaceAll("\\s","")
                .replaceAll("[^\\w\\s]","")
                .toLowerCase();
    }

    public static boolean isFontInstalled(Context ctx, Font font) {
        String pkgName = getFontApkPkgName(font);
        return Util.isPackageInstalled(ctx, pkgName);
    }

    /**
     * converts "latin-ext" to "Latin extended"<br>
     * converts "english" to "English"
     */
    public static String getProperLang(String s){
        // Hyphens become spaces and "ext" becomes "extended" before the first character is
        // uppercased, so s must not be empty.
        s = s.replace("-", " ").replace("ext", "extended");
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * returns a google font link for this font
     */
    public static String getGoogleUrl(Font font) {
        // Spaces in the name become '+', e.g. "Open Sans" becomes "Open+Sans" at the end of the
        // specimen path.
        return "https://fonts.google.com/specimen/" + font.name.replaceAll(" ", "+");
    }
}
