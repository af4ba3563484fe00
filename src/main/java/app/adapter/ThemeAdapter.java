/*
 * Shows one swatch per colour string and frames the swatch at selectedIndex. A tap reports the
 * position to clickListener, then moves selectedIndex to that position and rebinds every row,
 * which clears the old frame and draws the new one.
 */
package app.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.statusquotes.R;

/**
 * Row of reader text colours. Each "#RRGGBB" entry is shown as a swatch, and the swatch at
 * selectedIndex is framed. An index outside the array frames no swatch.
 */
public final class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public String[] colors;
    /**
     * -1 or any other out-of-range value matches no position in onBindViewHolder, so no swatch is
     * framed.
     */
    public int selectedIndex;
    public ItemClickListener clickListener;

    public ThemeAdapter(String[] colors, int selectedIndex) {
        this.colors = colors;
        this.selectedIndex = selectedIndex;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_reader_theme_row, parent, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ThemeViewHolder themeHolder = (ThemeViewHolder) holder;
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // entry must be a valid colour.
        themeHolder.swatch.setBackgroundColor(Color.parseColor(colors[position]));
        // Both branches set the frame, so a recycled row never keeps an old highlight.
        if (selectedIndex == position) {
            themeHolder.itemView.setBackgroundResource(R.drawable.bg_font_select);
        } else {
            themeHolder.itemView.setBackgroundResource(R.color.transparent);
        }
    }

    public final class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView swatch;

        public ThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.cat_theme_color_id);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // The listener runs before selectedIndex changes, so during the callback
                // selectedIndex still holds the previous choice. With no listener set, taps change
                // nothing, not even the frame.
                clickListener.onItemClick(v, getAdapterPosition());
                selectedIndex = getAdapterPosition();
                // notifyDataSetChanged rebinds every row, and onBindViewHolder then draws the
                // frame only at the new index.
                notifyDataSetChanged();
            }
        }
    }
}
