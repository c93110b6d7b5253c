/*
 * Shows the full font catalogue that arrives as a FontListEvent on the Otto bus, and switches
 * between the list, a progress bar and an error panel as status strings arrive. The retry button
 * only posts a RetryEvent through HomeNotifier; whoever loads the catalogue reacts to it. The
 * fragment registers on the bus when its view is made and unregisters when the view is destroyed,
 * so events are handled only while the views exist.
 */
package caldaza.typeface.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.l4digital.fastscroll.FastScrollRecyclerView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import caldaza.typeface.R;
import caldaza.typeface.commons.BusProvider;
import caldaza.typeface.commons.UiHelper;
import caldaza.typeface.commons.custom.PreCachingLinearLayoutManager;
import caldaza.typeface.home.adapter.FontsAdapter;
import caldaza.typeface.home.events.HomeNotifier;

/**
 * Shows the whole catalogue delivered on the bus.
 */
public class FontsFragment extends Fragment {
    private View view;
    private FastScrollRecyclerView rv;
    /**
     * Built fresh with an empty list each time the view is created; the bus events refill it.
     */
    public FontsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_favorites, container, false);
        view.findViewById(R.id.btnRetry).setOnClickListener(v -> HomeNotifier.getInstance().postRetry());
        rv = view.findViewById(R.id.recycler_view);
        rv.setLayoutManager(new PreCachingLinearLayoutManager(getActivity()));
        rv.setHasFixedSize(true);
        UiHelper.disableChangeAnimations(rv);
        // The string is the key under which this adapter's sort choice is kept, separate from
        // other lists.
        adapter = new FontsAdapter(getActivity(), rv, new ArrayList<>(), "KEY_SORT_FONTS_FRAGMENT");
        rv.setAdapter(adapter);
        // Registering comes last because HomeNotifier's producer can hand over the last font list
        // during register, and onFontListReceived needs the adapter and views set up first.
        BusProvider.getBus().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getBus().unregister(this);
    }

    @Subscribe
    public void onFontListReceived(HomeNotifier.FontListEvent event) {
        // The original list is kept as well as the shown list, presumably as the base for the
        // adapter's sorting or filtering.
        adapter.setOriginalList(event.fonts);
        adapter.updateList(event.fonts, false);
        showStatus("STATUS_DATA_RECEIVED");
    }

    @Subscribe
    public void onStatusUpdate(String status) {
        showStatus(status);
    }

    /**
     * Only four statuses change the screen; any other string, such as "STATUS_FAVORITES_UPDATE"
     * from notifyChange, returns with nothing changed. For example, "STATUS_NO_CONNECTION" hides
     * the list and progress bar and shows the error panel with the wifi-off icon and the
     * no-internet text. "STATUS_ERROR" shows the panel with the sad face and the data-access text
     * instead.
     */
    private void showStatus(String status) {
        boolean error = status.equals("STATUS_NO_CONNECTION") || status.equals("STATUS_ERROR");
        if (!error && !status.equals("STATUS_LOADING") && !status.equals("STATUS_DATA_RECEIVED"))
            return;
        rv.setVisibility(status.equals("STATUS_DATA_RECEIVED") ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.progress_bar).setVisibility(status.equals("STATUS_LOADING") ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.errorLayout).setVisibility(error ? View.VISIBLE : View.GONE);
        if (error) {
            boolean noConnection = status.equals("STATUS_NO_CONNECTION");
            ((ImageView) view.findViewById(R.id.ivError)).setImageResource(noConnection ? R.drawable.ic_signal_wifi_off_black_24px : R.drawable.ic_sentiment_dissatisfied_black_24px);
            ((TextView) view.findViewById(R.id.tvError)).setText(noConnection ? R.string.no_internet_connection : R.string.error_accessing_data);
        }
    }
}
