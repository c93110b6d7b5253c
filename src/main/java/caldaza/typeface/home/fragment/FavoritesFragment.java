/*
 * Shows the user's favorite fonts, picked out of the full font list delivered on the event bus.
 * Favorite names live in a local store; when the user is signed in, the Firebase list under
 * users/<uid>/favorites is read once and written into that store if it differs. A font-list event
 * or a favorites-update event runs loadFavorites, which matches stored names against the font
 * names on a worker thread and hands the matches to a FontsAdapter on the main thread. Bus status
 * strings switch the screen between list, progress and error states. Bus registration and the
 * Firebase listener begin in onCreateView and are released in onDestroyView.
 */
package caldaza.typeface.home.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.l4digital.fastscroll.FastScrollRecyclerView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import caldaza.commonlib.Util;
import caldaza.typeface.R;
import caldaza.typeface.commons.BusProvider;
import caldaza.typeface.commons.LoginHelper;
import caldaza.typeface.commons.UiHelper;
import caldaza.typeface.commons.custom.PreCachingLinearLayoutManager;
import caldaza.typeface.home.HomePreferences;
import caldaza.typeface.home.adapter.FontsAdapter;
import caldaza.typeface.home.events.HomeNotifier;
import caldaza.typeface.model.FavoritesManager;
import caldaza.typeface.model.Font;

public class FavoritesFragment extends Fragment {
    @BindView(R.id.progress_bar)
    ProgressBar progress;
    @BindView(R.id.errorLayout)
    LinearLayout errorLayout;
    @BindView(R.id.tvError)
    TextView tvError;
    @BindView(R.id.ivError)
    ImageView ivError;
    @BindView(R.id.btnRetry)
    Button btnRetry;
    @BindView(R.id.recycler_view)
    FastScrollRecyclerView rv;

    private Unbinder unbinder;
    private final FavoritesManager favoritesStore;
    private final HomeNotifier fontRepository;

    private DatabaseReference favoritesRef;
    private ValueEventListener favoritesListener;

    /**
     * Copies of the last font-list event's data, kept so that a favorites update can run the match
     * again.
     */
    private List<Font> fontList;
    /**
     * fontNames.get(i) names fontList.get(i). loadFavorites relies on the two lists staying in
     * the same order.
     */
    private List<String> fontNames;
    /**
     * Shared with the adapter as its shown list, so it is only ever changed in place.
     */
    private List<Font> favoriteFonts;
    /**
     * Null until the first non-empty match builds it in setupRecyclerView.
     */
    public FontsAdapter adapter;

    public FavoritesFragment() {
        setHasOptionsMenu(true);
        fontRepository = HomeNotifier.getInstance();
        favoritesStore = FavoritesManager.newInstance(getActivity());
        favoriteFonts = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_favorites, container, false);
        unbinder = ButterKnife.bind(this, v);

        // Signed-out users start with the local store only; a later STATUS_SIGNED_IN event starts
        // the sync.
        if (LoginHelper.isSignedIn()) {
            syncFavorites("onCreateView");
        }

        // Paired with the unregister in onDestroyView, so bus events reach the fragment only while
        // its views are bound.
        BusProvider.getBus().register(this);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (favoritesRef != null && favoritesListener != null)
            favoritesRef.removeEventListener(favoritesListener);

        unbinder.unbind();
        BusProvider.getBus().unregister(this);
    }

    @Subscribe
    public void onStatusUpdate(String methodName) {
        // Any other string goes to showStatus, whose switch ignores values it does not name.
        switch (methodName) {
            case "STATUS_SIGNED_IN":
                Log.i("FavoritesFragment", "onStatusUpdate: " + methodName);
                syncFavorites("onStatusUpdate: " + methodName);
                break;
            case "STATUS_FAVORITES_UPDATE":
                Log.i("FavoritesFragment", "onStatusUpdate: " + methodName);
                // Before the first font-list event there is nothing to match against, so the
                // update waits for it.
                if (fontList != null && fontNames != null) {
                    loadFavorites(fontList, fontNames);
                }
                break;
            default:
                showStatus(methodName);
                break;
        }
    }

    private void syncFavorites(String methodName) {
        Log.i("FavoritesFragment", "syncFavorites called from: " + methodName);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            favoritesRef = FirebaseDatabase.getInstance().getReference()
                    .child("users")
                    .child(user.getUid())
                    .child("favorites");

            favoritesListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    @SuppressWarnings("unchecked")
                    List<String> favorites = (List<String>) dataSnapshot.getValue();
                    // An empty or missing remote list clears the local favorites.
                    if (favorites == null || favorites.isEmpty()) {
                        Log.i("FavoritesFragment", "syncFavorites: onDataChange: Null list returned, Clearing favorites");
                        favoritesStore.clearAll();
                    } else {
                        // Writing only on a difference skips the store update when both sides hold
                        // the same names.
                        if (isDifferent(favorites, favoritesStore.getFavorites())) {
                            Log.i("FavoritesFragment", "syncFavorites: onDataChange: Favorites updated: total = " + favorites.size());
                            favoritesStore.setFavorites(Util.listToSet(favorites), false);
                        }
                    }
                }

                // Read errors are ignored, so the local store stays as it was.
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }

                // Compares as sets, ignoring order and repeats. For example, ["A","B","A"] against
                // {"B","A"} gives false, and ["A"] against {"A","B"} gives true in the second
                // loop.
                private boolean isDifferent(List<String> newList, Set<String> oldList) {
                    for (String s : newList) {
                        if (!oldList.contains(s))
                            return true;
                    }

                    for (String s : oldList) {
                        if (!newList.contains(s))
                            return true;
                    }

                    return false;
                }
            };

            // A single-value read fires once, so later remote changes are not followed until
            // syncFavorites runs again.
            favoritesRef.addListenerForSingleValueEvent(favoritesListener);
        }
    }

    @Subscribe
    public void onFontListReceived(HomeNotifier.FontListEvent event) {
        Log.i("FavoritesFragment", "onFontListReceived");
        loadFavorites(event.fonts, event.fontNames);
        // This runs as soon as loadFavorites returns, so it replaces the LOADING state set there;
        // the ERROR state of an empty list stays. The worker threads set the final state later.
        if (!event.fonts.isEmpty())
            showStatus("STATUS_DATA_RECEIVED");
    }

    @OnClick(R.id.btnRetry)
    public void onBtnRetryClick() {
        // Asks the font repository to fetch again; the outcome comes back through the bus.
        fontRepository.postRetry();
    }

    /**
     * Every named state shows exactly one of the list, the progress bar or the error layout; any
     * other status changes nothing.
     */
    private void showStatus(String status) {
        switch (status) {
            case "STATUS_LOADING":
                rv.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                break;
            case "STATUS_DATA_RECEIVED":
                rv.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                break;
            case "STATUS_NO_CONNECTION":
                rv.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                ivError.setImageResource(R.drawable.ic_signal_wifi_off_black_24px);
                tvError.setText(R.string.no_internet_connection);
                btnRetry.setVisibility(View.VISIBLE);
                break;
            case "STATUS_ERROR":
                rv.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                ivError.setImageResource(R.drawable.ic_sentiment_dissatisfied_black_24px);
                tvError.setText(R.string.error_accessing_data);
                btnRetry.setVisibility(View.VISIBLE);
                break;
            case "STATUS_EMPTY":
                rv.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                ivError.setImageResource(R.drawable.ic_favorite_border_black_24px);
                tvError.setText(R.string.no_favorites_selected_yet);
                btnRetry.setVisibility(View.GONE);
                break;
        }
    }

    public void loadFavorites(List<Font> fontList, List<String> fontNames) {
        // Copies, so changes to the caller's lists cannot affect the worker thread's lookup.
        this.fontList = new ArrayList<>(fontList);
        this.fontNames = new ArrayList<>(fontNames);

        if (this.fontList.isEmpty()) {
            showStatus("STATUS_ERROR");
            return;
        }

        showStatus("STATUS_LOADING");

        // The lookup runs off the main thread into its own list. The shown list and the views are
        // touched only in the posted blocks, and only while the view exists.
        new Thread(() -> {
            List<Font> found = new ArrayList<>();

            for (String name : favoritesStore.getFavorites()) {
                // Stored names missing from the font list are skipped. For example, stored
                // {"A","C"} with fontNames ["A","B"] keeps only the font at index 0. Order
                // follows getFavorites iteration.
                if (this.fontNames.contains(name)) {
                    try {
                        // indexOf returns the first match, so a name listed twice in fontNames
                        // maps to its first font; the clone keeps the indices set later off the
                        // fonts in the full list.
                        found.add(this.fontList.get(this.fontNames.indexOf(name)).clone());
                    } catch (CloneNotSupportedException e) {
                        Log.e("FavoritesFragment", "initList: " + e.getMessage());
                    }
                }
            }

            new Handler(Looper.getMainLooper()).post(() -> {
                // The view may be destroyed before the lookup finishes, and its bound fields would
                // then be null.
                if (getView() == null) return;
                if (!found.isEmpty()) {
                    new Thread(() -> {
                        // Index assignment also runs off the main thread, before the shown list is
                        // replaced.
                        refreshItems(found);

                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (getView() == null) return;
                            // Refilling in place updates the list the adapter already holds.
                            favoriteFonts.clear();
                            favoriteFonts.addAll(found);
                            // The first match builds the adapter; later matches only sort and
                            // redraw it, without scrolling.
                            if (adapter == null)
                                setupRecyclerView();
                            else
                                adapter.updateSorting(false, "FavoritesFragment");

                            showStatus("STATUS_DATA_RECEIVED");
                        });
                    }).start();
                } else {
                    // none of the stored favorites is in the font list
                    favoriteFonts.clear();
                    showStatus("STATUS_EMPTY");
                }
            });
        }).start();
    }

    private void setupRecyclerView() {
        rv.setLayoutManager(new PreCachingLinearLayoutManager(getActivity()));
        rv.setHasFixedSize(true);
        UiHelper.disableChangeAnimations(rv);
        // favoriteFonts becomes the adapter's shown list and a copy of its current contents
        // becomes its originalList; later loads change only favoriteFonts.
        adapter = new FontsAdapter(getActivity(), rv, favoriteFonts, "KEY_SORT_FAVORITES_FRAGMENT");
        adapter.setOriginalList(favoriteFonts);
        rv.setAdapter(adapter);
    }

    private void refreshItems(List<Font> fonts) {
        if (fonts != null && !fonts.isEmpty()) {
            for (int i = 0; i < fonts.size(); i++) {
                Font font = fonts.get(i);
                // Null entries are skipped but keep their index slot, so the indices still match
                // list positions.
                if (font != null)
                    font.refreshItem(i);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items added by the activity or by other fragments before this menu
        // is inflated.
        menu.clear();
        inflater.inflate(R.menu.menu_favorites_fragment, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        FragmentActivity activity = getActivity();

        switch (id) {
            case R.id.action_sort:
                HomePreferences.showSortDialog(activity, adapter, "KEY_SORT_FAVORITES_FRAGMENT");
                break;

            case R.id.action_clear:
                // With no adapter there is no list on screen, so a toast replaces the dialog.
                if (adapter != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.warning)
                            .setMessage(R.string.clear_favorites_warning)
                            .setPositiveButton(R.string.yes, (dialog, which) -> {
                                // Clears the store, then empties both adapter lists; originalList
                                // is emptied first so that updateFilter inside updateList has
                                // nothing to rebuild from.
                                favoritesStore.clearAll();
                                adapter.setOriginalList(new ArrayList<>());
                                adapter.updateList(new ArrayList<>(), true);
                            })
                            .setNegativeButton(R.string.no, null)
                            .show();
                } else {
                    HomePreferences.showEmptyListToast(activity);
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
