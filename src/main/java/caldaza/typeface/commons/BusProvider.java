package caldaza.typeface.commons;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The one Otto bus. Any thread may register; HomeNotifier hands its posts to the main thread.
 */
public class BusProvider {
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    public static Bus getBus() {
        return BUS;
    }
}
