/*
 * Picks the font's variants for the regular, italic, bold, bold-italic and black slots by lists of
 * preferred weights, and copies each into activeFontDir under a fixed Roboto file name. Files that
 * already exist there are left alone. For example, with weights {300, 400}: regular is 400, bold
 * has no match and falls back to 400, and black falls back to bold's 400, so three slots use the
 * 400 variants.
 */
package caldaza.typeface.apply;

import java.util.ArrayList;
import java.util.List;

import caldaza.commonlib.Util;
import caldaza.typeface.commons.AppPaths;
import caldaza.typeface.model.Font;
import caldaza.typeface.model.Variant;

public class RobotoFontCopier {

    public static void copyRobotoFonts(Font font) {
        List<Variant> variants = font.variants;
        List<Integer> weights = new ArrayList<>();
        for (Variant variant : variants) {
            // Each weight string must be a plain integer, or Integer.valueOf throws
            // NumberFormatException.
            weights.add(Integer.valueOf(variant.weight));
        }

        String regularWeight = findWeight(weights, "REGULAR_STYLE");
        String boldWeight = findWeight(weights, "BOLD_STYLE");
        if (boldWeight == null) boldWeight = regularWeight;
        String blackWeight = findWeight(weights, "BLACK_STYLE");
        if (blackWeight == null) blackWeight = boldWeight;

        Variant normal = null;
        Variant normalItalic = null;
        Variant bold = null;
        Variant boldItalic = null;
        Variant black = null;

        // Weights are compared as strings, so a variant matches only if its weight is written
        // exactly as String.valueOf produces it. One variant can fill several slots, and among
        // duplicates of the same weight and style the last one wins.
        for (Variant variant : variants) {
            if (variant.weight.equals(regularWeight)) {
                if (!variant.isItalic)
                    normal = variant;
                else
                    normalItalic = variant;
            }
            if (variant.weight.equals(boldWeight)) {
                if (variant.isItalic)
                    boldItalic = variant;
                else
                    bold = variant;
            }
            if (variant.weight.equals(blackWeight)) {
                if (!variant.isItalic)
                    black = variant;
            }
        }

        // A missing italic falls back to the upright variant of the same slot.
        if (normalItalic == null) normalItalic = normal;
        if (boldItalic == null) boldItalic = bold;

        // Existing files are skipped, so files already placed by COPY_FONT_FILES take priority.
        if (normal != null) {
            String fontPath = AppPaths.activeFontDir + "Roboto-Regular.ttf";
            if (!Util.isFileExists(fontPath)) {
                Util.copyFile(
                        font.folder + normal.filename,
                        fontPath);
            }
        }
        if (normalItalic != null) {
            String fontPath = AppPaths.activeFontDir + "Roboto-Italic.ttf";
            if (!Util.isFileExists(fontPath)) {
                Util.copyFile(
                        font.folder + normalItalic.filename,
                        fontPath);
            }
        }
        if (bold != null) {
            String fontPath = AppPaths.activeFontDir + "Roboto-Bold.ttf";
            if (!Util.isFileExists(fontPath)) {
                Util.copyFile(
                        font.folder + bold.filename,
                        fontPath);
            }
        }
        if (boldItalic != null) {
            String fontPath = AppPaths.activeFontDir + "Roboto-BoldItalic.ttf";
            if (!Util.isFileExists(fontPath)) {
                Util.copyFile(
                        font.folder + boldItalic.filename,
                        fontPath);
            }
        }
        if (black != null) {
            String fontPath = AppPaths.activeFontDir + "Roboto-Black.ttf";
            if (!Util.isFileExists(fontPath)) {
                Util.copyFile(
                        font.folder + black.filename,
                        fontPath);
            }
        }
    }

    /**
     * Returns the first candidate weight, in list order, that the font has. For BOLD_STYLE with
     * weights {500, 600}, the list 700, 800, 900, 600, 500 gives "600". An unknown style checks
     * only weight 0.
     */
    private static String findWeight(List<Integer> weights, String style) {
        int[] possibleWeights = new int[] {0};
        switch (style) {
            case "REGULAR_STYLE":
                possibleWeights = new int[]{400, 300, 700};
                break;

            case "BOLD_STYLE":
                possibleWeights = new int[]{700, 800, 900, 600, 500};
                break;

            case "BLACK_STYLE":
                possibleWeights = new int[]{900, 800, 700, 600, 500};
                break;
        }

        for (int possibleWeight : possibleWeights) {
            // The int is autoboxed to Integer, so contains compares by value.
            if (weights.contains(possibleWeight)) {
                return String.valueOf(possibleWeight);
            }
        }

        return null;
    }
}
