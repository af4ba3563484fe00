/*
 * Shows photos as a grid of thumbnails that Glide loads from thumbUrl, each with the
 * photographer's display name. The image and the author view share one click handler that reports
 * the tapped view and position to itemClickListener. The listener tells a photo tap from an author
 * tap by the view.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galnonia.statusquotes.R;

import java.util.ArrayList;

import model.PhotoItem;

/**
 * Grid of online (Unsplash / Pixabay) photos. The list is kept by reference, so items appended to
 * it show after a notifyDataSetChanged. Taps on the photo or on the author go to itemClickListener.
 */
public final class OnlineWallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This may be null; getItemCount then reports zero rows, so no bind happens.
     */
    public ArrayList<PhotoItem> items;
    public Context context;
    public ItemClickListener itemClickListener;

    public OnlineWallpaperAdapter(Context context, ArrayList<PhotoItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_wallpaper_item, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PhotoItem item = items.get(position);
        ((PhotoViewHolder) holder).author.setText(item.displayName);
        // Only a placeholder is set, with no error drawable and no disk-cache strategy, so Glide's
        // defaults apply to those.
        Glide.with(context).load(item.thumbUrl).placeholder(R.drawable.textb_photo_placeholder).into(((PhotoViewHolder) holder).image);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView image;
        public TextView author;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.categoryOnlineImageView);
            author = itemView.findViewById(R.id.categoryOnlineAuthorButtonText);
            // The row itself gets no click listener; only the image and the author text respond.
            image.setOnClickListener(this);
            author.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
