/*
 * Shows one "Sample" row per typeface and highlights the row at selectedIndex. Clicking a row
 * tells the listener, moves the highlight to that row and redraws every row.
 */
package app.adapter;


import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.statusquotes.R;

public final class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public Typeface[] typefaces;
    /**
     * Index into typefaces of the highlighted row; a value outside 0 to length-1 highlights no
     * row.
     */
    public int selectedIndex;
    public ItemClickListener listener;
    public FontAdapter(Context context,Typeface[] typefaces, int selectedIndex) {
        this.selectedIndex = selectedIndex;
        this.typefaces = typefaces;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_reader_font_row, parent, false);
        return new FontViewHolder(view);
    }
    @Override
    public int getItemCount() {
        return typefaces.length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView textView = ((FontViewHolder) holder).label;
        textView.setText("Sample");
        textView.setTypeface(typefaces[position]);
        // Both branches set the background and the text colour, so a recycled row loses any
        // highlight it had before.
        if(selectedIndex == position){
            textView.setBackgroundResource(R.drawable.bg_font_select);
            textView.setTextColor(context.getResources().getColor(R.color.white_smoke));
        }else{
            textView.setBackgroundResource(R.color.transparent);
            textView.setTextColor(context.getResources().getColor(R.color.gray));
        }
    }

    public final class FontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView label;
        public FontViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.cat_font_textview_id);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(listener!=null){
                listener.onItemClick(v,getAdapterPosition());
                // The highlight moves only when a listener is set; with none, clicks change
                // nothing.
                selectedIndex = getLayoutPosition();
                // Every row is rebound because the previously highlighted row's position isn't
                // kept anywhere.
                FontAdapter.this.notifyDataSetChanged();
            }
        }
    }
}
