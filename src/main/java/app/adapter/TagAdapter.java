/*
 * Shows each tag string as a text row, in list order. A click passes the view and the adapter
 * position to tagClickListener, and the caller maps that position back into tags.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.statusquotes.R;

import java.util.ArrayList;

/**
 * Horizontal strip of search tags for the online photo screen. A tap goes to tagClickListener
 * with the tag's position.
 */
public final class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is shared with the caller by reference, and changes to it need a notify call before
     * they show.
     */
    public ArrayList<String> tags;
    public ItemClickListener tagClickListener;

    public TagAdapter(ArrayList<String> tags) {
        this.tags = tags;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_tag_item, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TagViewHolder) holder).tagText.setText(tags.get(position));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public final class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tagText;

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
            tagText = itemView.findViewById(R.id.online_tag_text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // There is no NO_POSITION check here, so the listener can receive -1 while a change is
            // pending.
            if (tagClickListener != null) tagClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
