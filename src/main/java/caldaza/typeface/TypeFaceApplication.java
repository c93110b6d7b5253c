package caldaza.typeface;

import android.app.Application;

import caldaza.commonlib.Prefs;
import caldaza.typeface.commons.AppPaths;

public class TypeFaceApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Prefs.init(this);
        AppPaths.init(this);
    }
}
