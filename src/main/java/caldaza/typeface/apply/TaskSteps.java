/*
 * Lists the step names, in the order they must run, for the two ApplyTask pipelines.
 */
package caldaza.typeface.apply;

public class TaskSteps {
    /**
     * Used when isCyanogen is true: the source is extracted, built with aapt and signed.
     */
    public static String[] basicSteps = new String[] {
            "CLEAN",
            "COPY_FILES",
            "EXTRACT_SRC",
            "COPY_FONT_FILES",
            "APK_BUILD",
            "SIGN"
    };

    /**
     * Used otherwise: the fonts are zipped into the asset APK, which is copied and then signed.
     */
    public static String[] fullSteps = new String[] {
            "CLEAN",
            "COPY_FILES",
            "EXTRACT_SRC",
            "COPY_FONT_FILES",
            "FIX_SUBSTRATUM_PREVIEWS",
            "EXTRACT_FONTS_FROM_SUBSTRATUM_PACK",
            "MAKE_FONT_ZIP_FOR_SUBSTRATUM",
            "CLEAN_FILES_EXCEPT_FONT_ZIPS_FOR_SUBSTRATUM",
            "INJECT_INTO_SUBSTRATUM_APK",
            "COPY_SUBSTRATUM_APK_TO_SDCARD",
            "SIGN"
    };
}
