/*
 * Checks three steps of applying a font: copying its styles into Roboto file names, writing the
 * fonts.xml configuration and the package manifest, and the apply task's pack clean step. The
 * helper placed writes each style file with its own file name as content and then empties the
 * active font folder. Each copy check therefore starts from an empty folder and can read back
 * which style ended up under each Roboto name. The clean-step check drives ApplyTask through its
 * builder on a bare host activity and blocks until the listener reports completion.
 */
package caldaza.typeface.apply;

import android.app.Activity;
import android.app.Application;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import caldaza.typeface.TestSupport;
import caldaza.typeface.build.ZipHelper;
import caldaza.typeface.commons.AppPaths;
import caldaza.typeface.model.Font;
import caldaza.typeface.model.Variant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ApplyRulesTest {

    /**
     * Robolectric's application, whose assets supply the source.zip that the manifest check
     * unpacks.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Each style file holds its own file name, so a Roboto copy tells which style it came from. */
    private static Font placed(String... variants) throws IOException {
        // Builds a font named Deja Sans, with only the listed weights as variants, through
        // ApplyActivityTest's helper.
        Font font = ApplyActivityTest.cloudFont("Deja Sans", variants);
        for (Variant variant : font.variants)
            FileUtils.writeStringToFile(new File(variant.filePath), variant.filename, StandardCharsets.UTF_8);
        // Clearing the active folder after the styles are written stops earlier copies from
        // satisfying a later assertion, and lets the no-overwrite check stage its own file first.
        FileUtils.deleteDirectory(new File(AppPaths.activeFontDir));
        return font;
    }

    /**
     * Returns the content of the named Roboto file, which placed made the source style's file
     * name, or null when the copier wrote no such file.
     */
    private static String roboto(String name) throws IOException {
        File file = new File(AppPaths.activeFontDir + name);
        return file.exists() ? FileUtils.readFileToString(file, StandardCharsets.UTF_8) : null;
    }

    /** Regular 400 > 300 > 700; bold falls back to regular, black to bold; italics to the upright; no overwrite. */
    @Test
    public void robotoCopierChoosesWeightsByFallbackChain() throws Exception {
        // All four upright and italic weights are present, so each Roboto name takes its exact
        // match, and Black, having no 900 to use, takes the Bold file.
        RobotoFontCopier.copyRobotoFonts(placed("400", "400italic", "700", "700italic"));
        assertEquals("Deja Sans-Regular.ttf", roboto("Roboto-Regular.ttf"));
        assertEquals("Deja Sans-Bold.ttf", roboto("Roboto-Bold.ttf"));
        assertEquals("Deja Sans-Italic.ttf", roboto("Roboto-Italic.ttf"));
        assertEquals("Deja Sans-BoldItalic.ttf", roboto("Roboto-BoldItalic.ttf"));
        assertEquals("Deja Sans-Bold.ttf", roboto("Roboto-Black.ttf"));

        // With 300, 600 and 800, Regular takes 300 and Italic falls to that upright Light file,
        // while BoldItalic and Black both end on the 800 ExtraBold file.
        RobotoFontCopier.copyRobotoFonts(placed("300", "600", "800"));
        assertEquals("Deja Sans-Light.ttf", roboto("Roboto-Regular.ttf"));
        assertEquals("Deja Sans-Light.ttf", roboto("Roboto-Italic.ttf"));
        assertEquals("Deja Sans-ExtraBold.ttf", roboto("Roboto-BoldItalic.ttf"));
        assertEquals("Deja Sans-ExtraBold.ttf", roboto("Roboto-Black.ttf"));

        // With only 300, a Roboto-Regular staged before the copy keeps its content, while
        // BoldItalic and Black fall back through bold to the Light regular.
        Font light = placed("300");
        FileUtils.writeStringToFile(new File(AppPaths.activeFontDir + "Roboto-Regular.ttf"), "staged", StandardCharsets.UTF_8);
        RobotoFontCopier.copyRobotoFonts(light);
        assertEquals("staged", roboto("Roboto-Regular.ttf"));
        assertEquals("Deja Sans-Light.ttf", roboto("Roboto-BoldItalic.ttf"));
        assertEquals("Deja Sans-Light.ttf", roboto("Roboto-Black.ttf"));

        // With 100 and 500, none of 400, 300 or 700 exists, so no Roboto-Regular is written, yet
        // Black still lands on the 500 Medium file.
        RobotoFontCopier.copyRobotoFonts(placed("100", "500"));
        assertNull(roboto("Roboto-Regular.ttf"));
        assertEquals("Deja Sans-Medium.ttf", roboto("Roboto-Black.ttf"));
    }

    /** fonts.xml: one sans-serif family with a font per style in order, the aliases; the manifest's placeholders filled. */
    @Test
    public void fontConfigWriterWritesFamilyAliasesAndManifest() throws Exception {
        // One upright 400 and one 700 italic style, so the family must hold exactly two font
        // entries in that order.
        Font font = placed("400", "700italic");
        FontConfigWriter.writeFontsXml(font);
        Element set = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(AppPaths.fontsXmlPath)).getDocumentElement();
        assertEquals("familyset", set.getTagName());
        NodeList families = set.getElementsByTagName("family");
        assertEquals(1, families.getLength());
        assertEquals("sans-serif", ((Element) families.item(0)).getAttribute("name"));
        NodeList fonts = set.getElementsByTagName("font");
        assertEquals(2, fonts.getLength());
        assertFont((Element) fonts.item(0), "400", "normal", "Deja Sans-Regular.ttf");
        assertFont((Element) fonts.item(1), "700", "italic", "Deja Sans-BoldItalic.ttf");
        NodeList aliases = set.getElementsByTagName("alias");
        // Nine aliases, each pointing to sans-serif; sans-serif-light carries weight 300, while
        // arial has no weight attribute.
        assertEquals(9, aliases.getLength());
        for (int i = 0; i < aliases.getLength(); i++) {
            Element alias = (Element) aliases.item(i);
            assertEquals("sans-serif", alias.getAttribute("to"));
            if (alias.getAttribute("name").equals("sans-serif-light")) assertEquals("300", alias.getAttribute("weight"));
            if (alias.getAttribute("name").equals("arial")) assertFalse(alias.hasAttribute("weight"));
        }

        // The manifest is filled into the AndroidManifest.xml unpacked from the asset source.zip,
        // so the zip is copied out and extracted into srcDir before writeManifest runs.
        FileUtils.copyInputStreamToFile(app.getAssets().open("source.zip"), new File(AppPaths.sourceZipPath));
        ZipHelper.unzip(AppPaths.sourceZipPath, AppPaths.srcDir);
        FontConfigWriter.writeManifest(app, font);
        Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(AppPaths.srcDir + "AndroidManifest.xml")).getDocumentElement();
        // The package suffix comes from the font name: Deja Sans becomes dejasans, lowercased with
        // the space dropped.
        assertEquals("caldaza.typeface.font.dejasans", manifest.getAttribute("package"));
        assertEquals("1.0", manifest.getAttribute("android:versionName"));
        NodeList meta = manifest.getElementsByTagName("meta-data");
        // The first meta-data entry holds the font name and the second holds the fixed description
        // text.
        assertEquals("Deja Sans", ((Element) meta.item(0)).getAttribute("android:value"));
        assertEquals("Generated from TypeFace", ((Element) meta.item(1)).getAttribute("android:value"));
    }

    /**
     * Compares one font element's weight and style attributes and its text, which is the style's
     * file name.
     */
    private static void assertFont(Element font, String weight, String style, String file) {
        assertEquals(weight, font.getAttribute("weight"));
        assertEquals(style, font.getAttribute("style"));
        assertEquals(file, font.getTextContent());
    }

    /** The pack clean step drops every non-zip, and with setCleanExceptZips the zips of fonts not named. */
    @Test
    public void packCleanStepDropsLooseFilesAndNamedZips() throws Exception {
        TestSupport.grantStorage();
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        List<String> files = Arrays.asList("Deja Sans.zip", "Deja Sans Mono.zip", "Deja Serif.zip", "fonts.xml", "Roboto-Regular.ttf");
        // touch creates empty files: three zips and two loose files.
        for (String name : files) FileUtils.touch(new File(AppPaths.assetFontsDir + name));
        // Naming only Deja Sans removes the other two zips along with fonts.xml and the ttf,
        // leaving just Deja Sans.zip.
        runStep(host.get(), Collections.singletonList("Deja Sans"));
        assertEquals(Arrays.asList("Deja Sans.zip"), listed());

        // Without setCleanExceptZips only non-zip files go, so the new ttf is dropped and the
        // remaining zip stays.
        FileUtils.touch(new File(AppPaths.assetFontsDir + "Roboto-Bold.ttf"));
        runStep(host.get(), null);
        assertEquals(Arrays.asList("Deja Sans.zip"), listed());
        host.pause().stop().destroy();
    }

    private static void runStep(Activity activity, List<String> names) {
        // A one-element array lets the anonymous listener set the flag that waitFor polls.
        boolean[] done = {false};
        ApplyTask.Builder builder = ApplyTask.Builder.newBuilder()
                .setActivity(activity)
                .setTaskType("CLEAN_FILES_EXCEPT_FONT_ZIPS_FOR_SUBSTRATUM")
                .setListener(new ApplyTask.TaskListener() {
                    @Override
                    public void onProgress(String stepName) {
                    }

                    @Override
                    public void onComplete(String stepName) {
                        done[0] = true;
                    }
                });
        // With null names the builder keeps its default, so only loose files are cleaned.
        if (names != null) builder.setCleanExceptZips(true, names);
        builder.execute();
        // execute returns before the step ends, and waiting for onComplete keeps listed from
        // reading the folder too early.
        TestSupport.waitFor(() -> done[0]);
    }

    private static List<String> listed() {
        String[] names = new File(AppPaths.assetFontsDir).list();
        // File.list gives no fixed order, so the names are sorted before they are compared with
        // the expected list.
        Arrays.sort(names);
        return Arrays.asList(names);
    }
}
