/*
 * Rewrites a text file in place, applying a list of literal replacements to every line. The
 * constructor does all the work; the file is fully read into memory before it is overwritten, so a
 * failure while reading leaves it untouched, and every written line ends with the platform line
 * separator.
 */
package caldaza.typeface.build;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class TextFileUpdater
{
    public TextFileUpdater(String filePath, String[] search, String[] replace)
    {
        replaceInFile(filePath, search, replace);
    }

    private void replaceInFile(String path, String[] search, String[] replace)
    {
        File file;
        BufferedReader reader;
        BufferedWriter writer;
        List<String> lines = new ArrayList<>();
        String data = "";

        file = new File(path);

        try
        {
            Log.d("UpdateAnyFile", "updateFile(): " + path);
            FileReader fstream = new FileReader(file);
            reader = new BufferedReader(fstream);
            while((data = reader.readLine()) != null)
            {
                // Pairs apply in array order to the already-changed line, so replace needs at
                // least as many entries as search; e.g. search {"a","b"} with replace {"b","c"}
                // turns "a" into "c".
                for(int i = 0; i < search.length; i++)
                {
                    data = data.replace(search[i], replace[i]);
                }
                lines.add(data);
            }
            fstream.close();
            reader.close();

            FileWriter wstream = new FileWriter(file);
            writer = new BufferedWriter(wstream);
            for(String line : lines)
            {
                writer.write(line);
                writer.newLine();
            }
            writer.flush();
            writer.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
