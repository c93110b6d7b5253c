package caldaza.typeface.build;

import e.a.a.a.c_2;
import e.a.a.c.a_2;
import e.a.a.e.l;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.zeroturnaround.zip.ZipUtil;

public class ZipHelper
{
    public static void unzip(String zipFile, String outFolder){
        ZipUtil.a(new File(zipFile), new File(outFolder));
    }

    /**
     * Names not starting with filter map to null; matching names keep their full path, prefix
     * included.
     */
    public static void unzipFiltered(String inPath, final String filter, String outPath){
        ZipUtil.a(new File(inPath), new File(outPath),
                file -> file.startsWith(filter) ? file : null );
    }

    public static void addEntry(final String zipPath, String inEntryPath, String entryName){
        ZipUtil.a(new File(zipPath), entryName, new File(inEntryPath));
    }

    // used to add file to zip (zip already exists and file to be added is known)
    public static void addFileToZip(String zipPath, String inPath){
        // Failures of the caught type are only printed; the caller cannot tell the file was not
        // added.
        try {
            c_2 zipFile = new c_2(zipPath);
            l zipParameters = new l();
            zipParameters.a(0);
            zipParameters.c(5);
            zipFile.a(inPath, zipParameters);
        } catch (a_2 e) {
            e.printStackTrace();
        }
    }

    // used to zip the contents of a folder
    public static void zipDirectory(String folderPath, String zipFilePath, boolean includeFolder, String substitutePath){
        try {
            c_2 zipFile = new c_2(zipFilePath);
            File folderToZip = new File(folderPath);

            // Only top-level entries are passed. listFiles returns null for a path that is not a
            // readable directory, and Arrays.asList then throws NullPointerException, which the
            // catch does not handle.
            ArrayList<File> filesToAdd = new ArrayList<>(Arrays.asList(folderToZip.listFiles()));

            l parameters = new l();
            parameters.a(8);
            parameters.c( 1);

            // substitutePath is used only when includeFolder is true.
            if (includeFolder) {
                parameters.a(true);
                parameters.b(0);
                parameters.a(substitutePath);
            }

            zipFile.a(filesToAdd, parameters);
        } catch (a_2 e) {
            e.printStackTrace();
        }
    }
}
