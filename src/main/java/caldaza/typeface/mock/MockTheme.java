/*
 * Stores whether the mock screen uses its dark style as a boolean under themeKey in the shared
 * Prefs instance, with light as the default; toggleTheme reads the current value and saves its
 * opposite.
 */
package caldaza.typeface.mock;

import android.content.Context;

import caldaza.commonlib.Prefs;

public class MockTheme {

    public static String themeKey = "MOCK_THEME";

    public static boolean isDarkTheme(Context c) {
        return Prefs.getInstance().getBoolean(themeKey, false);
    }

    public static void toggleTheme(Context c) {
        Prefs.getInstance().saveBoolean(themeKey, !isDarkTheme(c));
    }
}
