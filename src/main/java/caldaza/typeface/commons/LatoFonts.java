package caldaza.typeface.commons;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

import caldaza.typeface.model.Variant;

/**
 * Lato from assets/fonts in four faces: weights from 600 up take the bold face, lighter ones the
 * regular face. Each face is loaded once.
 */
public class LatoFonts {
    private static final Map<String, Typeface> cache = new HashMap<>();
    private static AssetManager assets;

    // call to initialise this class: the faces are read from this context's assets
    public static void init(Context context) {
        assets = context.getAssets();
    }

    public static Typeface getTypefaceForNumericWeight(int weight) {
        return getTypeface(weight >= 600, false);
    }

    /**
     * An empty or non-numeric weight, such as the one of a "regular" variant, counts as 400.
     */
    public static Typeface getTypefaceForWeight(String weight, boolean italic) {
        int numericWeight;
        try {
            numericWeight = Integer.parseInt(weight);
        } catch (NumberFormatException e) {
            numericWeight = 400;
        }
        return getTypeface(numericWeight >= 600, italic);
    }

    public static Typeface getVariantTypeface(Variant variant) {
        return getTypefaceForWeight(variant.weight, variant.isItalic);
    }

    private static synchronized Typeface getTypeface(boolean bold, boolean italic) {
        String name = bold ? (italic ? "BoldItalic" : "Bold") : (italic ? "Italic" : "Regular");
        Typeface typeface = cache.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(assets, "fonts/Lato-" + name + ".ttf");
            cache.put(name, typeface);
        }
        return typeface;
    }
}
