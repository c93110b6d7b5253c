package caldaza.typeface.importer;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import caldaza.commonlib.Util;
import caldaza.typeface.commons.AppPaths;
import caldaza.typeface.commons.BaseActivity;

/**
 * Lists the font entries grouped into sections (detected and missing fonts).
 */
public class ImportSectionedAdapter extends SectionedRecyclerViewAdapter {

    public final BaseActivity activity;
    public List<String> fontFileNames;
    public ImportPresenter presenter;
    public boolean autoDetect;
    public final List<FontEntry> fonts;

    /**
     * Builds the detected and missing sections
     *
     * @param fontFileNames file names of the fonts that will be matched to the styles
     */
    public ImportSectionedAdapter(BaseActivity activity, List<String> fontFileNames) {
        this.activity = activity;
        this.fontFileNames = fontFileNames;
        autoDetect = true;

        // allFonts has one entry per style in FontStyles order. An entry whose style matched no
        // file name has a null fontName.
        List<FontEntry> allFonts, fontsDetected, fontsMissing;

        allFonts = FontEntry.makeList(fontFileNames);
        fontsMissing = new ArrayList<>();
        fonts = new ArrayList<>();
        fontsDetected = new ArrayList<>();

        // combined list: detected fonts first, then missing ones
        for (FontEntry fontEntry : allFonts)
            if ((fontEntry.fontName != null))
                fonts.add(fontEntry);

        // This applies the same filter as the loop above. fonts and the sections hold the same
        // FontEntry objects, so a change made through getFontAt also shows in the section.
        for (FontEntry fontEntry : allFonts)
            if (fontEntry.fontName != null)
                fontsDetected.add(fontEntry);

        for (FontEntry fontEntry : allFonts)
            if (fontEntry.fontName == null) {
                fonts.add(fontEntry);
                fontsMissing.add(fontEntry);
            }

        // Empty sections are not added. If nothing matched, only the missing section is shown.
        if (!fontsDetected.isEmpty())
            addSection(new ImportSection(this, 0, fontsDetected));
        if (!fontsMissing.isEmpty())
            addSection(new ImportSection(this, 1, fontsMissing));
    }

    /**
     * In this mode no file names are matched, so every style starts without a file and all styles
     * sit in one section. fontFileNames stays null and autoDetect stays false.
     */
    public ImportSectionedAdapter(BaseActivity activity, ImportPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;

        fonts = FontEntry.makeList(new ArrayList<>());
        addSection(new ImportSection(this, 2, fonts));
    }

    /**
     * position must index fonts. The copy runs off the UI thread. If a file with the same name
     * already exists in the import dir, it is reused and not overwritten.
     */
    public void installFont(final int position, final String path) {
        if (Util.isFileExists(path)) {
            final String fileName = new File(path).getName();
            Util.threadedAction(activity.getHandler(), new Util.ThreadListener() {
                @Override
                public void inBackground() {
                    String dest = AppPaths.importDir + fileName;
                    if (!Util.isFileExists(dest)) Util.copyFile(path, dest);
                }

                @Override
                public void postBackground(long time) {
                    // This must run after the copy, because setFontName loads the typeface from
                    // the import dir path.
                    getFontAt(position).setFontName(fileName);
                    notifyDataSetChanged();
                }
            });
        } else
            Util.shortToast(activity, String.format(Locale.ENGLISH, "Font file not found (%s)", path));
    }

    public List<FontEntry> getInstalledFonts() {
        List<FontEntry> list = new ArrayList<>();
        for (FontEntry fontEntry : fonts)
            if (fontEntry.fontName != null)
                list.add(fontEntry);
        return list;
    }

    public FontEntry getFontAt(int position) {
        // Out-of-range positions give null rather than throwing.
        if (position < 0 || position >= fonts.size()) return null;
        return fonts.get(position);
    }
}
