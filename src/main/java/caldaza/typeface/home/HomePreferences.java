package caldaza.typeface.home;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import java.util.Arrays;

import caldaza.commonlib.Prefs;
import caldaza.commonlib.Util;
import caldaza.typeface.home.adapter.FontsAdapter;

/**
 * Sort mode per list key and the one category filter, kept in the preferences.
 */
public class HomePreferences {
    private static final String KEY_FILTER_MODE = "KEY_FILTER_MODE";
    // The modes FontsAdapter.applySort knows, and their labels in the same order.
    private static final String[] SORT_MODES = {"popularity", "trending", "alpha", "style", "date"};
    private static final String[] SORT_LABELS = {"Popularity", "Trending", "Name", "Number of styles", "Date added"};

    public static String getSortMode(String key) {
        return Prefs.getInstance().getString(key, "popularity");
    }

    public static void setSortMode(String key, String mode) {
        Prefs.getInstance().saveString(key, mode);
    }

    /**
     * A category name, or "None" for no filter.
     */
    public static String getFilterMode() {
        return Prefs.getInstance().getString(KEY_FILTER_MODE, "None");
    }

    public static void setFilterMode(String mode) {
        Prefs.getInstance().saveString(KEY_FILTER_MODE, mode);
    }

    /**
     * Picking a mode saves it under key and re-sorts the adapter. Without an adapter there is
     * nothing to sort, and the empty-list toast is shown instead.
     */
    public static void showSortDialog(Context context, FontsAdapter adapter, String key) {
        if (adapter == null) {
            showEmptyListToast(context);
            return;
        }
        int checked = Arrays.asList(SORT_MODES).indexOf(getSortMode(key));
        new AlertDialog.Builder(context)
                .setTitle("Sort by")
                .setSingleChoiceItems(SORT_LABELS, checked, (dialog, which) -> {
                    setSortMode(key, SORT_MODES[which]);
                    adapter.updateSorting(true, "HomePreferences.showSortDialog");
                    dialog.dismiss();
                })
                .show();
    }

    public static void showEmptyListToast(Context context) {
        Util.shortToast(context, "The list is empty");
    }
}
