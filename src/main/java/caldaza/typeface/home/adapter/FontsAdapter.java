/*
 * Feeds a list of fonts to a fast-scroll RecyclerView, filters it by category, sorts it by a mode
 * read from HomePreferences and searches it by name. Two lists drive it: originalList, a copy
 * given through setOriginalList that filtering and search read from, and filteredList, the
 * caller's own list object, which is shown and is rebuilt in place. After a filter or sort,
 * refreshList hands each shown font its new index and notifyDataSetChanged redraws the rows.
 * Tapping a row opens the detail screen, and a non-empty search result opens the search results
 * screen.
 */
package caldaza.typeface.home.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.l4digital.fastscroll.FastScrollRecyclerView;
import com.l4digital.fastscroll.FastScroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.parceler.Parcels;

import caldaza.commonlib.Util;
import caldaza.typeface.R;
import caldaza.typeface.commons.UiHelper;
import caldaza.typeface.detail.DetailActivity;
import caldaza.typeface.home.HomePreferences;
import caldaza.typeface.home.LoadingAnimator;
import caldaza.typeface.model.Font;
import caldaza.typeface.search.SearchResultsActivity;

public class FontsAdapter extends RecyclerView.Adapter implements Filterable, FastScroller.SectionIndexer {

    private final Activity activity;
    /**
     * Copied in setOriginalList and null until then; while it is null or empty, updateFilter does
     * nothing.
     */
    private List<Font> originalList;
    /**
     * The same list object passed to the constructor, so clearing and refilling it here also
     * changes the caller's list, and changes the caller makes show up here.
     */
    private List<Font> filteredList;
    /**
     * Read in onCreateViewHolder and by the holder constructor, so enableCardLayout only affects
     * holders created after it runs.
     */
    private boolean useCardLayout;
    private final String fragmentKey;
    /**
     * Static, so each new adapter overwrites the log tag that all instances use.
     */
    private static String logTag;
    public final FastScrollRecyclerView recyclerView;

    public FontsAdapter(Activity activity, FastScrollRecyclerView recyclerView, List<Font> fonts, String fragmentKey) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.filteredList = fonts;
        this.fragmentKey = fragmentKey;
        String tag = fragmentKey.equals("KEY_SORT_FONTS_FRAGMENT") ? "FontsFragment" : "FavoritesFragment";
        logTag = "FontsAdapter: " + tag;

        if (fragmentKey.equals("KEY_SORT_FONTS_FRAGMENT"))
            if (!HomePreferences.getFilterMode().equals("None"))
                updateFilter(false, false);

        // Sorts the starting list, passes out indices and scrolls to the top; an empty or null
        // list returns early.
        updateSorting(true, logTag + " : called from constructor");
    }

    private void refreshList(List<Font> fonts, String sourceMethod) {
        if (fonts != null && !fonts.isEmpty()) {
            Log.i(logTag, "refreshList called from " + sourceMethod);

            // Each font receives its position in the given list, so this has to follow any change
            // in order.
            for (int i = 0; i < fonts.size(); i++)
                fonts.get(i).refreshItem(i);
        } else {
            String emptyOrNull = fonts == null ? "null" : "empty";
            Log.w(logTag, "refreshList called from " + sourceMethod + " but fontList is " + emptyOrNull);
        }
    }

    public void updateFilter(boolean needForceSort, boolean needForceRefresh) {
        if (originalList == null || originalList.isEmpty()) {
            Log.w(logTag, "updateFilter: Not filtering since originalList is empty or null for fragment: " + (fragmentKey.equals("KEY_SORT_FONTS_FRAGMENT") ? "FontsFragment" : "FavoritesFragment"));
            return;
        }

        String filterMode = HomePreferences.getFilterMode();

        if (!filterMode.equals("None")) {
            // Rebuilding in place keeps the list object shared with the caller. For example, with
            // filter mode X and originalList [A in X, B in Y], the shown list becomes [A].
            filteredList.clear();

            for (Font font : originalList)
                if (filterMode.equals(font.category))
                    filteredList.add(font);
        } else {
            filteredList.clear();
            filteredList.addAll(originalList);
        }

        if (needForceRefresh)
            refreshList(filteredList, "updateFilter");

        notifyDataSetChanged();

        // needForceSort only decides whether to scroll to the top here; no sorting happens in this
        // method.
        if (needForceSort)
            recyclerView.scrollToPosition(0);
    }

    public void updateSorting(boolean needForceRefresh, String calledFrom) {
        if (filteredList == null || filteredList.isEmpty()) {
            return;
        }

        Log.e(logTag, "updateSorting: calledFrom: " + calledFrom);

        // Sorting comes before refreshList so the indices match the new order.
        applySort();
        refreshList(filteredList, "updateSorting");
        notifyDataSetChanged();

        if (needForceRefresh)
            recyclerView.scrollToPosition(0);
    }

    public void applySort() {
        String sortBy = HomePreferences.getSortMode(fragmentKey);

        if (fragmentKey.equals("KEY_SORT_FONTS_FRAGMENT")) {
            // The fast-scroll handle, whose bubble shows getSectionText's first character, is
            // visible only for alphabetical order; the favorites list turns fast scroll off
            // entirely.
            recyclerView.setHandleVisible(sortBy.equals("alpha"));
            recyclerView.setHideScrollbar(true);
        } else {
            recyclerView.setFastScrollEnabled(false);
        }

        if (filteredList == null || filteredList.isEmpty()) {
            return;
        }

        // alpha compares names ignoring case and uses popularity only on a tie; trending, date and
        // the default popularity sort ascending by subtraction; style puts fonts with more
        // variants first, then popularity. For example, if f1 has 3 variants and f2 has 5, style
        // gives 5 - 3 = 2, so the 5-variant font comes first.
        Collections.sort(filteredList, (f1, f2) -> {
            switch (sortBy) {
                case "alpha":
                    return new org.apache.commons.lang3.builder.CompareToBuilder().append(f1, f2, (o1, o2) -> ((Font) o1).name.compareToIgnoreCase(((Font) o2).name)).append(f1.popularity, f2.popularity).toComparison();
                case "trending":
                    return f1.trending - f2.trending;
                case "style":
                    return new org.apache.commons.lang3.builder.CompareToBuilder().append(f1, f2, (o1, o2) -> ((Font) o2).variants.size() - ((Font) o1).variants.size()).append(f1.popularity, f2.popularity).toComparison();
                case "date":
                    return f1.dateAdded - f2.dateAdded;
                default: // sort by popularity
                    return f1.popularity - f2.popularity;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutRes = useCardLayout ? R.layout.font_item_card : R.layout.font_item;
        View view = LayoutInflater.from(activity).inflate(layoutRes, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CustomViewHolder vh = (CustomViewHolder) holder;
        Font font = getItem(position);

        // If the preview is already loaded, the loading animation started by the holder is
        // stopped.
        font.loadPreviewInto(vh.ivPreview, this);

        if (font.isPreviewLoaded && vh.previewLoader.isRunning())
            vh.previewLoader.stop();

        // The listener captures this row's font, so each rebind of a recycled view replaces it.
        vh.container.setOnClickListener(view -> openDetail(font));

        // Concatenation turns a null info into the text "null" rather than throwing.
        String subtitle = "" + font.info;
        vh.tvSubtitle.setText(subtitle + "");
        // The last row hides its divider. Other rows keep the INVISIBLE set in the holder
        // constructor for cards and the dark theme.
        boolean isEndOfList = position == filteredList.size() - 1;
        vh.divider.setVisibility(isEndOfList ? View.GONE : (useCardLayout || UiHelper.isDarkTheme()) ? View.INVISIBLE : View.VISIBLE);
    }

    private void openDetail(Font font) {
        Intent intent = new Intent(activity, DetailActivity.class)
                .putExtra(Font.PARCEL_KEY, Parcels.wrap(font));
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity);
        activity.startActivity(intent, options.toBundle());
    }

    public Font getItem(int position) {
        // Out-of-range positions, including the -1 that RecyclerView uses for no position, give
        // null instead of throwing.
        return position >= 0 && position < filteredList.size() ? filteredList.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    @Override
    public String getSectionText(int position) {
        Font font = getItem(position);
        // A position with no font gets an empty section label.
        return font != null ? font.firstCharacter : "";
    }

    public void search(String text) {
        // A new Filter is made on each call; Android runs performFiltering on a worker thread and
        // publishResults on the main thread.
        Filter filter = getFilter();
        filter.filter(text);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence cs) {
                // This local list shadows the field, so a search never changes the shown list.
                List<Font> filteredList = new ArrayList<>();

                // Empty text skips matching and yields an empty result, which publishResults
                // reports with a toast. Non-empty text reads originalList, so setOriginalList must
                // have run first. Matching is a case-insensitive substring test, so "bc" matches
                // "Abc".
                if (cs.length() > 0) {
                    for (int i = 0; i < originalList.size(); i++) {
                        Font font = originalList.get(i);
                        if (font.name.toLowerCase().contains(cs.toString().toLowerCase())) {
                            try {
                                // Clones keep the indices that publishResults sets through
                                // refreshList off the fonts shown here.
                                filteredList.add(font.clone());
                            } catch (CloneNotSupportedException e) {
                                Log.e(logTag, "performFiltering: " + e.getMessage());
                            }
                        }
                    }
                }

                FilterResults results = new FilterResults();
                results.values = filteredList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                List<Font> filteredFonts = (List<Font>) results.values;
                if (filteredFonts != null) {
                    if (filteredFonts.isEmpty()) {
                        Util.longToast(activity, "No fonts found with search text '" + constraint.toString() + "'");
                    } else {
                        // The clones get indices 0 to n-1 before they are wrapped for the search
                        // results screen.
                        refreshList(filteredFonts, "publishResults()");

                        Intent intent = new Intent(activity, SearchResultsActivity.class)
                                .putExtra("SEARCH_STRING", constraint.toString())
                                .putExtra(Font.PARCEL_KEY, Parcels.wrap(filteredFonts));
                        activity.startActivity(intent);
                    }
                } else {
                    Util.shortToast(activity, "Possible error occured while searching");
                }
            }
        };
    }

    public List<Font> getFilteredList() {
        // Returns the live shown list, not a copy.
        return filteredList;
    }

    public void updateList(List<Font> newList, boolean forceSort) {
        if (!filteredList.isEmpty())
            filteredList.clear();

        // When originalList is non-empty, updateFilter then rebuilds the shown list from it, so
        // the contents of newList stay only if originalList is null or empty.
        filteredList.addAll(newList);
        updateFilter(forceSort, false);
        updateSorting(forceSort, logTag + " : updateList");
    }

    public void setOriginalList(List<Font> originalList) {
        // Later changes to the caller's list do not reach this copy, though both hold the same
        // Font objects.
        this.originalList = new ArrayList<>(originalList);
    }

    public void enableCardLayout() {
        useCardLayout = true;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // getAdapterPosition can be -1 here, in which case getItem gives null and nothing starts.
        Font font = getItem(holder.getAdapterPosition());
        if (font != null && !font.isPreviewLoaded) {
            CustomViewHolder viewHolder = (CustomViewHolder) holder;
            viewHolder.previewLoader.start();
        }
    }

    /**
     * Inner class: reads the adapter's activity and useCardLayout when it is built.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.container)
        public ViewGroup container;
        @BindView(R.id.tvSubtitle)
        public TextView tvSubtitle;
        @BindView(R.id.ivPreview)
        public ImageView ivPreview;
        @BindView(R.id.divider)
        public View divider;

        public final LoadingAnimator previewLoader;

        CustomViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The loading animation starts on every new holder; onBindViewHolder stops it once the
            // preview is loaded, and onViewAttachedToWindow restarts it for fonts still loading.
            previewLoader = LoadingAnimator.create(activity).setTargets(ivPreview).start();

            if (useCardLayout || UiHelper.isDarkTheme())
                divider.setVisibility(View.INVISIBLE);
        }
    }
}
