/*
 * Packages a resource folder, manifest and assets into an APK by running the aapt command line
 * tool, or aopt when Substratum is installed. The constructor derives every input path from
 * genDir, and runAapt blocks until both output streams of the tool end, logging only error lines.
 */
package caldaza.typeface.build;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import caldaza.typeface.commons.ThemeDetector;

public class ApkBuilder
{
    private final Context context;
    private final String genDir;
    private final String apkPath;
    private final String resDir;
    private final String manifestPath;
    private final String assetsDir;
    private final String androidJarPath;

    public ApkBuilder(Context context, String genDir, String apkPath, String androidJarPath)
    {
        this.context = context;
        this.genDir = genDir;
        this.apkPath = apkPath;
        // genDir is joined without a separator, so it must end with one: "/data/gen/" gives
        // "/data/gen/res".
        this.resDir = genDir + "res";
        this.manifestPath = genDir + "AndroidManifest.xml";
        this.assetsDir = genDir + "assets";
        this.androidJarPath = androidJarPath;
    }


    public void runAapt()
    {
        String binary = ThemeDetector.isSubstratumInstalled(context) ? "aopt" : "aapt";

        // Runtime.exec splits this string on whitespace, so none of the paths may contain spaces.
        String cmd = binary + " package -v -f -m -S " + resDir + " -M " + manifestPath
                + " -A "+ assetsDir +" -I " + androidJarPath
                + " -F " + apkPath + " -J " + genDir;


        try
        {
            Process process = Runtime.getRuntime().exec(cmd);

            BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
            BufferedReader error = new BufferedReader(new InputStreamReader(process.getErrorStream()));

            // Draining standard output first keeps the tool from stalling on a full pipe buffer
            // before it exits.
            String line = "";

            // standard output is read to its end, then error output is logged
            while((line = output.readLine()) != null)
            {
            }
            while((line = error.readLine()) != null)
            {
                Log.e("APKBuilder", "ERROR: " + line);
            }
            process.destroy();
        }
        catch(IOException e)
        {
            Log.e("APKBuilder", "EXCEPTION HAPPENED: ");
            e.printStackTrace();
        }
    }

}
