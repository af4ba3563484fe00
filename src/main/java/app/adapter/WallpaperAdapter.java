/*
 * Shows a fixed grid of 30 wallpapers, one per position, with no backing list. Each bind loads the
 * image named "bg" plus the position through AppUtils.backgroundUri and plays a show animation.
 * Taps go to itemClickListener with the row's adapter position.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galnonia.statusquotes.R;

import app.media.AppUtils;

public final class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ItemClickListener itemClickListener;
    public Context context;

    public WallpaperAdapter(Context ctx) {
        this.context = ctx;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WallpaperViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_wallpaper_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 7 asks for "bg7", so the 30 rows cover bg0 to bg29. Skipping both the memory
        // and disk caches makes every bind load the image again, and R.drawable.bg shows if the
        // load fails.
        RequestBuilder<Drawable> imageRequest = Glide.with(context).load(AppUtils.backgroundUri("bg" + position)).error(R.drawable.bg).skipMemoryCache(true);
        imageRequest.diskCacheStrategy(DiskCacheStrategy.NONE).into(((WallpaperViewHolder) holder).wallpaperImage);
        // The animation is loaded and started again on every bind, including for recycled rows.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
        ((WallpaperViewHolder) holder).wallpaperImage.startAnimation(animation);
    }

    @Override
    public final int getItemCount() {
        // This fixed count sets the names requested: raising it makes backgroundUri receive bg30
        // and higher.
        return 30;
    }

    public final class WallpaperViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView wallpaperImage;

        public WallpaperViewHolder(View view) {
            super(view);
            wallpaperImage = view.findViewById(R.id.category_wallpaper_imageview);
            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            if (itemClickListener != null) itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
