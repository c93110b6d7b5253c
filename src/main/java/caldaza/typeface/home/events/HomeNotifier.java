package caldaza.typeface.home.events;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Produce;

import java.util.List;

import caldaza.typeface.commons.BusProvider;
import caldaza.typeface.model.Font;

/**
 * Posts home events on the bus, always on the main thread. The last font list is kept and handed
 * to subscribers that register later.
 */
public class HomeNotifier {
    private static HomeNotifier instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FontListEvent lastFontList;

    public static synchronized HomeNotifier getInstance() {
        if (instance == null) {
            instance = new HomeNotifier();
            BusProvider.getBus().register(instance);
        }
        return instance;
    }

    public void notifyChange() {
        postStatus("STATUS_FAVORITES_UPDATE");
    }

    public void postStatus(String status) {
        post(status);
    }

    public void postFontList(List<Font> fonts, List<String> fontNames) {
        lastFontList = new FontListEvent(fonts, fontNames);
        post(lastFontList);
    }

    public void postRetry() {
        post(new RetryEvent());
    }

    /**
     * Null until a font list was posted; Otto then hands nothing to a new subscriber.
     */
    @Produce
    public FontListEvent produceFontList() {
        return lastFontList;
    }

    private void post(Object event) {
        if (Looper.myLooper() == Looper.getMainLooper())
            BusProvider.getBus().post(event);
        else
            mainHandler.post(() -> BusProvider.getBus().post(event));
    }

    public static class FontListEvent {
        public final List<Font> fonts;
        public final List<String> fontNames;

        public FontListEvent(List<Font> fonts, List<String> fontNames) {
            this.fonts = fonts;
            this.fontNames = fontNames;
        }
    }

    public static class RetryEvent {
    }
}
