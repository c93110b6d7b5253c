/*
 * Static helpers over two zip libraries: zt-zip's ZipUtil for extracting and zip4j for adding to
 * archives. Extraction writes into the given folder; adding creates or extends the zip at the
 * given path. zip4j errors are printed, not thrown.
 */
package caldaza.typeface.build;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.zeroturnaround.zip.ZipUtil;

public class ZipHelper
{
    public static void unzip(String zipFile, String outFolder){
        ZipUtil.unpack(new File(zipFile), new File(outFolder));
    }

    public static void unzipFiltered(String inPath, final String filter, String outPath){
        // Entries whose names begin with filter are extracted under their own name; the mapper
        // returns null for the rest, which skips them, so filter "assets/" keeps
        // "assets/fonts/a.ttf" and drops "res/x.xml".
        ZipUtil.unpack(new File(inPath), new File(outPath),
                file -> file.startsWith(filter) ? file : null );
    }

    public static void unpackEntry(final String zipPath, String outPath, String entryName){
        ZipUtil.unpackEntry(new File(zipPath), entryName, new File(outPath));
    }

    // used to add file to zip (zip already exists and file to be added is known)
    public static void addFileToZip(String zipPath, String inPath){
        try {
            ZipFile zipFile = new ZipFile(zipPath);
            ZipParameters zipParameters = new ZipParameters();
            zipParameters.setCompressionMethod(Zip4jConstants.COMP_STORE);
            zipParameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
            // Adds the whole folder at inPath, stored without compression.
            zipFile.addFolder(inPath, zipParameters);
        } catch (ZipException e) {
            e.printStackTrace();
        }
    }

    // used to zip the contents of a folder
    public static void zipDirectory(String folderPath, String zipFilePath, boolean includeFolder, String substitutePath){
        try {
            ZipFile zipFile = new ZipFile(zipFilePath);
            File folderToZip = new File(folderPath);

            ArrayList<File> filesToAdd = new ArrayList<>(Arrays.asList(folderToZip.listFiles()));

            ZipParameters parameters = new ZipParameters();
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setCompressionLevel( Zip4jConstants.DEFLATE_LEVEL_FASTEST);

            // With includeFolder, the added entries are placed under substitutePath inside the zip
            // instead of at its root.
            if (includeFolder) {
                parameters.setIncludeRootFolder(true);
                parameters.setEncryptionMethod(0);
                parameters.setRootFolderInZip(substitutePath);
            }

            zipFile.addFiles(filesToAdd, parameters);
        } catch (ZipException e) {
            e.printStackTrace();
        }
    }
}
