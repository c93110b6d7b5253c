/*
 * Builds the app's folder and file path strings and keeps them in public static fields that the
 * rest of the app reads. init must run before any field is read, because every field stays null
 * until then. initDirectories runs first: it sets the base folders and creates them. initFilePaths
 * then builds paths on top of workingDir, cacheDir, externalAppDir and apksDir.
 */
package caldaza.typeface.commons;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import caldaza.commonlib.Util;

public class AppPaths {

    /**
     * Every directory value ends with "/", so a file name can be appended directly, as in apksDir
     * + "Signed.apk".
     */
    public static String cacheDir,assetFontsDir,appRoot,activeFontDir, fontsCopyXmlPath,fontsXmlPath,
            sourceZipPath, fontsUpdatedXmlPath,fontsBackupPath,externalAppDir,workingDir,apksDir,
            backupDir,backupCacheDir,backupZipPath,fontsDir,fontsJsonPath,fontsJsonName,srcDir,
            assetsDir,unsignedApkPath,signedApkPath,importDir,robotoZipPath;

    private static void initDirectories(Context c) {
        appRoot = c.getFilesDir() + "/";
        workingDir = appRoot + "working/";
        // The File returned by getExternalStorageDirectory is turned into a string by
        // concatenation, and the app name from Util.getAppName becomes a folder under the storage
        // root.
        externalAppDir = Environment.getExternalStorageDirectory() + "/" + Util.getAppName(c) + "/";
        apksDir = externalAppDir + "apks/";
        backupDir = externalAppDir + "backup/";
        backupCacheDir = backupDir + "cache/";
        backupZipPath = backupDir + "backup.zip";
        robotoZipPath = backupDir + "roboto.zip";

        cacheDir = appRoot + "cache/";
        fontsDir = cacheDir + "fonts/";
        fontsJsonName = "fonts.json";
        fontsJsonPath = cacheDir + fontsJsonName;

        // Only these seven folders are passed to createFolders; srcDir, activeFontDir, assetsDir,
        // assetFontsDir and importDir are built in initFilePaths as path strings only.
        Util.createFolders(workingDir, externalAppDir, apksDir, backupDir, backupCacheDir, cacheDir, fontsDir);
    }

    private static void initFilePaths(Context c) {
        // The ThemeDetector result selects both the working zip name and the folder that holds
        // fonts.xml, so both paths follow the same mode.
        boolean isCMTheme = ThemeDetector.isCyanogenInstalled(c);
        sourceZipPath = workingDir + (isCMTheme ? "source.zip" : "substratum.zip");

        srcDir = workingDir + "src/";
        activeFontDir = workingDir + "activeFont/";
        assetsDir = srcDir + "assets/";
        assetFontsDir = assetsDir + "fonts/";

        // When the check is true this is srcDir/assets/fonts/fonts.xml; otherwise it is
        // activeFont/fonts.xml under workingDir.
        fontsXmlPath = (isCMTheme ? assetFontsDir : activeFontDir) + "fonts.xml";
        fontsCopyXmlPath = externalAppDir + "fonts_copy.xml";
        fontsUpdatedXmlPath = workingDir + "fonts_updated.xml";
        fontsBackupPath = externalAppDir + "fonts.bkp";

        unsignedApkPath = apksDir + "Unsigned.apk";
        signedApkPath = apksDir + "Signed.apk";
        importDir = cacheDir + "import/";
    }

    public static void init(Context context) {
        Log.d("Paths", "init: called");
        initDirectories(context);
        initFilePaths(context);
    }
}
