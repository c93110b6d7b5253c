/*
 * Lists a font's variants in a RecyclerView, one row per variant showing its display name drawn in
 * that variant's own font file. Rows inflate apply_item and bind the preview view through
 * ButterKnife; binding a position reads the variant at that index, so the list must not change
 * without notifying the adapter.
 */
package caldaza.typeface.apply;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import caldaza.typeface.R;
import caldaza.typeface.model.Font;
import caldaza.typeface.model.FontUtils;
import caldaza.typeface.model.Variant;

class StylesAdapter extends RecyclerView.Adapter<StylesAdapter.ViewHolder>
{
    private final Font font;
    private final List<Variant> variants;

    StylesAdapter(Font font, List<Variant> variants)
    {
        this.font = font;
        this.variants = variants;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.apply_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        Variant variant = this.variants.get(position);
        holder.tvPreview.setText(variant.displayName);
        FontUtils.setTypeFace(variant.filePath, holder.tvPreview);
    }

    @Override
    public int getItemCount() {
        return variants.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.tvPreview)
        TextView tvPreview;

        ViewHolder (View v)
        {
            super(v);
            ButterKnife.bind(this, v);
        }

    }
}
