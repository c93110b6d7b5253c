package caldaza.typeface.commons;

import android.content.Context;

import caldaza.commonlib.Util;

/**
 * Finds the theme frameworks from the installed packages.
 */
public class ThemeDetector {
    public static final String SUBSTRATUM_PACKAGE = "projekt.substratum";
    public static final String ANDROMEDA_PACKAGE = "projekt.andromeda";
    public static final String CYANOGEN_CHOOSER_PACKAGE = "org.cyanogenmod.theme.chooser";
    public static final String CYNGN_CHOOSER_PACKAGE = "com.cyngn.theme.chooser";

    public static boolean isSubstratumInstalled(Context context) {
        return Util.isPackageInstalled(context, SUBSTRATUM_PACKAGE);
    }

    public static boolean isAndromedaInstalled(Context context) {
        return Util.isPackageInstalled(context, ANDROMEDA_PACKAGE);
    }

    public static boolean isCyanogenInstalled(Context context) {
        return Util.isPackageInstalled(context, CYANOGEN_CHOOSER_PACKAGE)
                || Util.isPackageInstalled(context, CYNGN_CHOOSER_PACKAGE);
    }

    /**
     * Substratum counts only without the Andromeda backend, which cannot replace fonts.
     */
    public static ThemeFramework detectThemeFramework(Context context) {
        return new ThemeFramework(isCyanogenInstalled(context),
                isSubstratumInstalled(context) && !isAndromedaInstalled(context));
    }

    public static class ThemeFramework {
        private final boolean cyanogen;
        private final boolean substratum;

        ThemeFramework(boolean cyanogen, boolean substratum) {
            this.cyanogen = cyanogen;
            this.substratum = substratum;
        }

        public boolean isCyanogen() {
            return cyanogen;
        }

        public boolean isSubstratum() {
            return substratum;
        }

        /**
         * True when either framework can take a font theme.
         */
        public boolean isInstalled() {
            return cyanogen || substratum;
        }
    }
}
