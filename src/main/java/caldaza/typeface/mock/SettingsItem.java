/*
 * Describes one row of the mock settings list and builds the fixed list the adapter shows. Each
 * private constructor sets type to the row kind the adapter switches on: 2 for a divider, 1 for a
 * header with title and typeface, and 0 for an item with icon, title, subtitle and typeface.
 * buildItems returns two titled groups split by a divider, and every text row shares the one
 * Typeface it is given.
 */
package caldaza.typeface.mock;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

import caldaza.typeface.R;

public class SettingsItem {
    /**
     * A divider sets only type; iconRes stays 0 and the other fields stay null.
     */
    private SettingsItem() {
        this.type = 2;
    }

    private SettingsItem(String title, Typeface typeface) {
        this.type = 1;
        this.title = title;
        this.typeface = typeface;
    }

    private SettingsItem(int iconRes, String title, String subtitle, Typeface typeface) {
        this.type = 0;
        this.iconRes = iconRes;
        this.title = title;
        this.subtitle = subtitle;
        this.typeface = typeface;
    }

    /**
     * Final because the adapter's view type and holder cast both depend on it for the row's whole
     * life.
     */
    public final int type;
    public int iconRes;
    public String title;
    public String subtitle;
    public Typeface typeface;

    static SettingsItem createSection(String title, Typeface typeface) {
        return new SettingsItem(title, typeface);
    }

    static SettingsItem createDivider() {
        return new SettingsItem();
    }

    /**
     * List order is display order: a header at index 0, four items, the divider at 5, the second
     * header at 6, then eight items, fifteen entries in all. Each call returns a new list.
     */
    public static List<SettingsItem> buildItems(Typeface typeface) {
        ArrayList<SettingsItem> items = new ArrayList<>();
        items.add(createSection("Wireless & networks", typeface));
        items.add(new SettingsItem(R.drawable.ic_wifi_signal_4, "Wi-Fi", "\"TypeFace\"", typeface));
        items.add(new SettingsItem(R.drawable.ic_settings_bluetooth, "Bluetooth", "Disabled", typeface));
        items.add(new SettingsItem(R.drawable.ic_settings_data_usage, "Data usage", "0 B of data used", typeface));
        items.add(new SettingsItem(R.drawable.ic_settings_more, "More", "Miscellaneous", typeface));
        items.add(createDivider());
        items.add(createSection("Device", typeface));
        items.add(new SettingsItem(R.drawable.ic_settings_display, "Display", "Adaptive Brightness is OFF", typeface));
        items.add(new SettingsItem(R.drawable.ic_settings_notifications, "Notifications", "2 apps blocked from sending", typeface));
        items.add(new SettingsItem(R.drawable.ic_settings_sound, "Sound", "Ring volume at 71%", typeface));
        items.add(new SettingsItem(R.drawable.ic_settings_applications, "Apps", "69 apps installed", typeface));
        items.add(new SettingsItem(R.drawable.ic_settings_storage, "Storage", "44.48 of 58.24 GB used", typeface));
        items.add(new SettingsItem(R.drawable.ic_settings_battery, "Battery", "95% - Charging over USB", typeface));
        items.add(new SettingsItem(R.drawable.ic_settings_memory, "Memory", "Avg 892 MB of 2.8 GB memory used", typeface));
        items.add(new SettingsItem(R.drawable.ic_settings_multiuser, "Users", "Signed in as John Doe", typeface));
        return items;
    }
}
