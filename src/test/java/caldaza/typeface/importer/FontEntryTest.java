package caldaza.typeface.importer;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import caldaza.typeface.TestSupport;
import caldaza.typeface.commons.AppPaths;
import caldaza.typeface.commons.FontStyles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FontEntryTest {

    /** Puts a real font file under each name into the import folder and detects the styles. */
    private static List<FontEntry> detect(String... names) throws Exception {
        File source = new File(TestSupport.STORAGE_DATA, "font_files/Deja Sans/Deja Sans-Regular.ttf");
        for (String name : names) FileUtils.copyFile(source, new File(AppPaths.importDir + name));
        return FontEntry.makeList(Arrays.asList(names));
    }

    private static String file(List<FontEntry> entries, String style) {
        return entries.get(FontStyles.styleNames.indexOf(style)).fontName;
    }

    /** Bold and Bold Italic pass over SemiBold files; the italic flag must agree with the name. */
    @Test
    public void boldSkipsSemiBold() throws Exception {
        List<FontEntry> entries = detect("F-SemiBold.ttf", "F-SemiBoldItalic.ttf", "F-BoldItalic.ttf", "F-Bold.ttf");
        assertEquals("F-Bold.ttf", file(entries, "Bold"));
        assertEquals("F-BoldItalic.ttf", file(entries, "Bold Italic"));
        assertNull(file(entries, "Regular"));

        assertNull(file(detect("G-SemiBold.ttf"), "Bold"));
    }

    /** Light and Light Italic pass over ExtraLight and UltraLight files. */
    @Test
    public void lightSkipsExtraAndUltraLight() throws Exception {
        List<FontEntry> entries = detect("F-ExtraLight.ttf", "F-UltraLightItalic.ttf", "F-UltraLight.ttf",
                "F-ExtraLightItalic.ttf", "F-LightItalic.ttf", "F-Light.ttf");
        assertEquals("F-Light.ttf", file(entries, "Light"));
        assertEquals("F-LightItalic.ttf", file(entries, "Light Italic"));
    }

    /** Plain Italic takes only an italic without a weight word; unmatched styles stay empty in style order. */
    @Test
    public void plainItalicAndUnmatchedStyles() throws Exception {
        List<FontEntry> entries = detect("F-BoldItalic.ttf", "F-ThinItalic.ttf", "F-MediumItalic.ttf",
                "F-Italic.ttf", "F-Regular.ttf");
        assertEquals("F-Italic.ttf", file(entries, "Italic"));
        assertEquals("F-Regular.ttf", file(entries, "Regular"));
        assertEquals("F-ThinItalic.ttf", file(entries, "Thin Italic"));
        assertEquals(AppPaths.importDir + "F-Italic.ttf", entries.get(5).filePath);

        assertEquals(FontStyles.styleNames.size(), entries.size());
        FontEntry bold = entries.get(1);
        assertEquals("Bold", bold.styleName);
        assertEquals("High Priority", bold.displayName);
        assertEquals("Low Priority", entries.get(6).displayName);
    }
}
