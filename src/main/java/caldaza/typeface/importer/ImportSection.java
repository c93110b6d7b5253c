/*
 * Draws one section of the sectioned import list: a header plus one row per FontEntry in the given
 * list. The adapter's activity, presenter, extracted file names and autoDetect flag are copied in
 * at construction. With auto-detect on, tapping a row opens a single-choice dialog of extracted
 * files and writes the chosen name into the entry. With it off, the presenter is asked to pick a
 * file for that row. Changes are shown through the adapter's notifyDataSetChanged.
 */
package caldaza.typeface.importer;

import android.annotation.SuppressLint;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.List;
import java.util.Locale;

import caldaza.typeface.R;
import caldaza.typeface.commons.LatoFonts;
import caldaza.typeface.commons.UiHelper;

public class ImportSection extends StatelessSection {

    private final ImportSectionedAdapter adapter;
    private final AppCompatActivity activity;
    /**
     * Selects the header text in auto-detect mode: 0 is the detected section, any other value the
     * undetected one.
     */
    private final int sectionType;
    private final List<FontEntry> items;
    private final ImportPresenter presenter;
    /**
     * The adapter's own list, not a copy, so dialog indexes line up with adapter.fontFileNames.
     */
    private final List<String> fontNames;
    private final boolean autoDetect;

    public ImportSection(ImportSectionedAdapter adapter, int sectionType, List<FontEntry> list) {
        super(R.layout.import_section, R.layout.import_item);
        this.activity = adapter.activity;
        this.adapter = adapter;
        this.sectionType = sectionType;
        items = list;
        this.presenter = adapter.presenter;
        this.fontNames = adapter.fontFileNames;
        // autoDetect follows adapter.autoDetect and decides both the header text and what tapping a
        // row does.
        this.autoDetect = adapter.autoDetect;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new CustomViewHolderItem(view);
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new CustomViewHolderHeader(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        CustomViewHolderHeader headerHolder = (CustomViewHolderHeader) holder;
        // The header text matches the toolbar colour, which setStatus changed for the current
        // mode.
        headerHolder.sectionTitle.setTextColor(UiHelper.getToolbarColor(activity, R.id.toolbar));
        if (autoDetect) {
            // Detected styles out of all styles, e.g. "(4/10)". Section type 0 is the detected
            // section; any other type is labelled not detected.
            headerHolder.sectionTitle.setText(sectionType == 0 ? String.format(Locale.ENGLISH, "Auto Detected styles (%d/%d)", items.size(), adapter.fonts.size()) : "Styles not detected");
        } else {
            headerHolder.sectionTitle.setText(R.string.select_font_files);
        }
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        CustomViewHolderItem itemHolder = (CustomViewHolderItem) holder;
        FontEntry item = getItem(position);
        if (item != null) {
            // A row counts as matched once a file name is set. Unmatched rows are dimmed to half
            // opacity and previewed in Lato at the entry's weight and italic.
            boolean matched = item.fontName != null;
            itemHolder.textLayouts.setAlpha(matched ? 1f : 0.5f);
            itemHolder.tvTitle.setText(item.styleName);
            itemHolder.tvTitle.setTypeface(matched ? item.typeface : LatoFonts.getTypefaceForWeight(String.valueOf(item.weight), item.italic));

            if (matched) {
                itemHolder.ivStatus.setImageResource(R.drawable.ic_check_circle_black_24px);
                itemHolder.tvSubtitle.setText("File: " + item.fontName);
            } else {
                itemHolder.ivStatus.setImageResource(R.drawable.ic_error_black_24px);
                itemHolder.tvSubtitle.setText(item.displayName);
            }
            // Only unmatched rows reach the equals call, so an unmatched entry needs a non-null
            // displayName. Its error icon shows only for "High Priority".
            itemHolder.ivStatus.setVisibility(matched || (item.displayName.equals("High Priority")) ? View.VISIBLE : View.GONE);
            // The position is captured at bind time; notifyDataSetChanged rebinds, so listeners
            // stay current.
            itemHolder.container.setOnClickListener(view -> onItemClicked(position));

            // The divider is hidden on the last row of the section, and stays INVISIBLE in the
            // dark theme.
            boolean isLastItem = position == items.size() - 1;
            itemHolder.divider.setVisibility(isLastItem ? View.GONE : UiHelper.isDarkTheme() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @SuppressLint("InflateParams")
    private void onItemClicked(int position) {
        FontEntry entry = getItem(position);
        if (autoDetect) {
            // -1 leaves nothing preselected when the entry has no file yet.
            int selectedPosition = entry.fontName != null ? fontNames.indexOf(entry.fontName) : -1;
            FontSelectAdapter fontSelectAdapter = new FontSelectAdapter(activity, fontNames, entry.fontName);
            new AlertDialog.Builder(activity)
                    .setTitle("Select font")
                    .setSingleChoiceItems(fontSelectAdapter, selectedPosition, (dialog, which) -> {
                        // which indexes fontNames because the dialog's adapter was built from the
                        // same list.
                        entry.setFontName(fontNames.get(which));
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else {
            // The position passed on is the index within this section, not within the whole
            // RecyclerView.
            presenter.pickFontFile(adapter, position);
        }
    }

    @Override
    public int getContentItemsTotal() {
        // Only the rows are counted here; the header is extra.
        return items.size();
    }

    public FontEntry getItem(int position) {
        return items.get(position);
    }

    public class CustomViewHolderItem extends RecyclerView.ViewHolder {
        @BindView(R.id.textLayouts)
        View textLayouts;
        @BindView(R.id.tvSubtitle)
        TextView tvSubtitle;
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.ivWarning)
        ImageView ivStatus;
        @BindView(R.id.divider)
        View divider;
        @BindView(R.id.container)
        ViewGroup container;

        CustomViewHolderItem(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Hidden at creation in the dark theme; onBindItemViewHolder sets the divider again on
            // each bind.
            if (UiHelper.isDarkTheme()) {
                divider.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Holds the section title, filled in onBindHeaderViewHolder.
     */
    public class CustomViewHolderHeader extends RecyclerView.ViewHolder {
        @BindView(R.id.tvSectionTitle)
        public TextView sectionTitle;

        CustomViewHolderHeader(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
