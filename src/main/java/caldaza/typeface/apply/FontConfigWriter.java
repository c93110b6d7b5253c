/*
 * Writes the fonts.xml and fills in the manifest placeholders for the APK source used when
 * isCyanogen is true. writeFontsXml builds one sans-serif family from the font's variants plus a
 * fixed set of aliases, and writeManifest needs srcDir to already hold the extracted
 * AndroidManifest.xml.
 */
package caldaza.typeface.apply;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.commons.io.FileUtils;

import caldaza.commonlib.Util;
import caldaza.typeface.commons.AppPaths;
import caldaza.typeface.model.Font;
import caldaza.typeface.model.FontUtils;
import caldaza.typeface.model.Variant;
import caldaza.typeface.build.TextFileUpdater;

class FontConfigWriter {
    /**
     * Overwrites fontsXmlPath. Write errors are only logged, so the APK build can go on with a
     * stale or missing file.
     */
    static void writeFontsXml(Font font) {
        String header = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<familyset version=\"22\">\n";
        String familyString =  buildFamilyXml(font);
        // These aliases map the thin, light, medium and black names to weights of the single
        // family, and map the other names to it directly.
        String aliases =
                        "\n" +
                        "    <alias name=\"sans-serif-thin\" to=\"sans-serif\" weight=\"100\" />\n" +
                        "    <alias name=\"sans-serif-light\" to=\"sans-serif\" weight=\"300\" />\n" +
                        "    <alias name=\"sans-serif-medium\" to=\"sans-serif\" weight=\"500\" />\n" +
                        "    <alias name=\"sans-serif-black\" to=\"sans-serif\" weight=\"900\" />\n" +
                        "    <alias name=\"arial\" to=\"sans-serif\" />\n" +
                        "    <alias name=\"helvetica\" to=\"sans-serif\" />\n" +
                        "    <alias name=\"tahoma\" to=\"sans-serif\" />\n" +
                        "    <alias name=\"verdana\" to=\"sans-serif\" />\n" +
                        "    <alias name=\"sans-serif-condensed\" to=\"sans-serif\" />\n";

        String ending = "</familyset>\n";
        String data = header + familyString + aliases + ending;
        try {
            FileUtils.writeStringToFile(new File(AppPaths.fontsXmlPath), data, Charset.defaultCharset());
        } catch (IOException e) {
            Log.e("FileUpdater", "writeFontFile: " + e.getMessage());
        }
    }

    private static String buildFamilyXml(Font font) {
        // A variant with weight "700", isItalic true and filename "Lato-BoldItalic.ttf" gives the
        // line <font weight="700" style="italic">Lato-BoldItalic.ttf</font>. Values are inserted
        // without XML escaping.
        StringBuilder builder = new StringBuilder("    <family name=\"sans-serif\">\n");
        for (Variant variant : font.variants) {
            builder.append(
                    "        <font weight=\"" + variant.weight + "\" style=\"" + (
                            variant.isItalic ? "italic" : "normal"
                    ) + "\">" + variant.filename + "</font>\n");
        }
        builder.append("    </family>\n");

        return builder.toString();
    }


    /**
     * Only the TextFileUpdater constructor is invoked, and the instance is discarded. The version
     * name is always "1.0".
     */
    public static void writeManifest(Context context, Font font) {
        String appName = Util.getAppName(context);
        String themeName = font.name;
        String packageName = FontUtils.getFontApkPkgName(font);
        String themeAuthor = "Generated from " + appName;
        // The arrays pair up by index: PKG_NAME becomes the package name from FontUtils,
        // THEME_NAME the font name, and so on.
        String[] toReplace = {
                "PKG_NAME",
                "THEME_NAME",
                "THEME_AUTHOR",
                "VERSION_NAME"
        };
        String[] replaceWith = {
                packageName,
                themeName,
                themeAuthor,
                "1.0"
        };

        new TextFileUpdater(AppPaths.srcDir + "AndroidManifest.xml", toReplace, replaceWith);
    }
}
