package caldaza.typeface;

import android.app.Application;

import caldaza.commonlib.Prefs;
import caldaza.typeface.commons.AppPaths;
import caldaza.typeface.commons.LatoFonts;

public class TypeFaceApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Prefs.init(this);
        AppPaths.init(this);
        LatoFonts.init(this);
    }
}
