/*
 * Feeds the mock settings list to a RecyclerView using three row kinds keyed by SettingsItem.type:
 * 0 is an icon row with title and subtitle, 1 is a section header, and 2 is a divider.
 * getItemViewType reports each item's type, and getLayoutResource maps that type to a layout.
 * createViewHolder wraps the inflated view in the matching holder, and onBindViewHolder fills the
 * holder from the item and applies the item's Typeface to its text.
 */
package caldaza.typeface.mock;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import caldaza.typeface.R;

public class MockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Built once in the constructor and only read afterwards, so the item count and positions stay
     * fixed.
     */
    private final List<SettingsItem> items;

    protected static class ItemViewHolder extends RecyclerView.ViewHolder {
        protected ImageView icon;
        protected TextView title;
        protected TextView subtitle;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivIcon);
            title = itemView.findViewById(R.id.tvTitle);
            subtitle = itemView.findViewById(R.id.tvSubtitle);
        }
    }

    protected static class SectionViewHolder extends RecyclerView.ViewHolder {
        protected TextView title;

        public SectionViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvSectionTitle);
        }
    }

    /**
     * Holds no views, because divider rows are never filled in.
     */
    protected static class DividerViewHolder extends RecyclerView.ViewHolder {

        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    public MockAdapter(Context context, Typeface typeface) {
        this.context = context;
        this.items = SettingsItem.buildItems(typeface);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because the RecyclerView attaches the row itself.
        return createViewHolder(LayoutInflater.from(context).inflate(getLayoutResource(viewType), parent, false), viewType);
    }

    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {

        // The case numbers must match the SettingsItem.type values and the cases in
        // getLayoutResource.
        switch (viewType) {
            case 0:
                return new ItemViewHolder(view);
            case 1:
                return new SectionViewHolder(view);
            case 2:
                return new DividerViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SettingsItem item = items.get(position);

        // Item rows set the typeface only when it is non-null, so a missing font leaves the
        // layout's default face; an exception from setTypeface is logged and the text is still set
        // below.
        if (item.type == 0) {
            ItemViewHolder vh = (ItemViewHolder) holder;
            vh.icon.setImageResource(item.iconRes);
            try{
                if(item.typeface!= null){
                    vh.title.setTypeface(item.typeface);
                    vh.subtitle.setTypeface(item.typeface);
                }
            }catch (Exception e){
                Log.e("MockAdapter", "bindView: "+e.getMessage() );
            }
            vh.title.setText(item.title);
            vh.subtitle.setText(item.subtitle);
        }

        // Headers pass the typeface through even when null; dividers (type 2) match neither check
        // and bind nothing.
        if (item.type == 1) {
            SectionViewHolder vh = (SectionViewHolder) holder;
            vh.title.setText(item.title);
            vh.title.setTypeface(item.typeface);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Using the item's own type ties each position to one holder kind; for example, position 0
        // is a section header, so it is type 1.
        SettingsItem item = items.get(position);
        return item.type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Uses the same numbering as createViewHolder, one layout per row kind.
     */
    public int getLayoutResource(int viewType) {
        switch (viewType) {
            case 0:
                return R.layout.mock_item;
            case 1:
                return R.layout.mock_item_section;
            case 2:
                return R.layout.mock_item_divider;
        }
        return -1;
    }

}
