package caldaza.typeface.commons;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.transition.TransitionInflater;

/**
 * Gives every screen a main-thread handler and one enter-transition setter, and keeps the
 * activity registered on the bus while it is shown, so its @Subscribe methods receive posts.
 */
public class BaseActivity extends AppCompatActivity {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Handler getHandler() {
        return handler;
    }

    public void applyEnterTransition(int transitionRes) {
        getWindow().setEnterTransition(TransitionInflater.from(this).inflateTransition(transitionRes));
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getBus().register(this);
    }

    @Override
    protected void onPause() {
        BusProvider.getBus().unregister(this);
        super.onPause();
    }
}
