/*
 * Binds picture-quote rows. Each row loads its image from the URL AppUtils.getSpacesUrl builds
 * from item.getP(), shows a reload icon when that load fails, and sets the favourite icon from
 * item.getFavourite(). Every interactive view in the row shares one click handler that passes the
 * view, position and item to clickListener, so the receiver decides among bookmark, share,
 * download and reload. Elements are cast to ImageItem at bind time, so the shared list must hold
 * only ImageItem objects.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galnonia.statusquotes.R;

import java.util.ArrayList;

import app.listeners.ImageLoadListener;
import app.media.AppUtils;
import model.ImageItem;

/**
 * Picture-quote rows over a list of ImageItem (MainActivity.pendingImageItems), kept by reference.
 * The reload icon, the bookmark, share and download areas and the row itself all go to
 * clickListener with the row's position and its ImageItem; the listener tells them apart by the
 * clicked view.
 */
public final class PictureQuoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * The list is typed as Object but cast to ImageItem in onBindViewHolder; any other element
     * throws ClassCastException there.
     */
    public ArrayList<Object> items;
    public ItemActionListener clickListener;

    public PictureQuoteAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.picture_quote_row, parent, false);
        return new PictureViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PictureViewHolder pictureHolder = (PictureViewHolder) holder;
        ImageItem item = (ImageItem) items.get(position);
        // The reload icon shows only after a failed load (ImageLoadListener).
        pictureHolder.reloadImage.setVisibility(View.GONE);
        // The load times out after 15000 ms, and a failure shows the error drawable and lets
        // ImageLoadListener reveal reloadImage. thumbnail(0.1f) shows a tenth-size version first,
        // and DiskCacheStrategy.ALL keeps both the source and transformed images on disk.
        Glide.with(context)
                .load(AppUtils.getSpacesUrl(item.getP()))
                .timeout(15000)
                .error(R.drawable.image_error_placeholder_pic_quotes)
                .placeholder(R.drawable.image_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(0.1f)
                .listener(new ImageLoadListener(pictureHolder.reloadImage))
                .into(pictureHolder.backgroundImage);
        // The favourite flag is a "0"/"1" string, as the bookmark action toggles it.
        pictureHolder.favourite.setImageResource("1".equals(item.getFavourite()) ? R.drawable.favorite1 : R.drawable.favorite0);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public final class PictureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView backgroundImage, reloadImage;
        public ImageView favourite;
        public LinearLayout bookmarkLayout, shareLayout, downloadLayout;

        public PictureViewHolder(@NonNull View itemView) {
            super(itemView);
            backgroundImage = itemView.findViewById(R.id.detail_quote_img_background_id);
            reloadImage = itemView.findViewById(R.id.detail_quote_img_reload_id);
            favourite = itemView.findViewById(R.id.detail_row_image_favourite);
            bookmarkLayout = itemView.findViewById(R.id.bookmark_layout);
            shareLayout = itemView.findViewById(R.id.share_layout);
            downloadLayout = itemView.findViewById(R.id.download_layout);

            reloadImage.setOnClickListener(this);
            bookmarkLayout.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
            downloadLayout.setOnClickListener(this);
            // The row itself is also clickable, and taps outside the action views arrive with v
            // being itemView.
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            int position = getAdapterPosition();
            // Clicks are ignored until clickListener is assigned.
            if (clickListener != null && position != RecyclerView.NO_POSITION) {
                // The item is read at click time, so a bookmark change made by the listener is
                // seen on the next bind of this position.
                clickListener.onItemAction(v, position, items.get(position));
            }
        }
    }
}
