/*
 * Binds HeaderItem tiles. Each tile shows the item's name and a category background image chosen
 * from its normalized id, and plays the anim_recycler_item_show animation on its title. A tap
 * reports the view, the position and the HeaderItem at that position to clickListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galnonia.statusquotes.R;

import java.util.ArrayList;

import model.HeaderItem;
import app.media.AppUtils;

/**
 * Dashboard grid of HeaderItem tiles (popular, category and love rows). Clicks pass both the
 * position and the item.
 */
public final class CategoryPopularAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * The list is held by reference, so the caller's later changes show here after a notify call.
     */
    public ArrayList<HeaderItem> items;
    public ItemActionListener clickListener;

    public CategoryPopularAdapter(Context context, ArrayList<HeaderItem> items) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_main_popular_row, parent, false);
        return new PopularViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HeaderItem item = items.get(position);
        ((PopularViewHolder) holder).title.setText(item.name);

        //category image
        int code = AppUtils.normalizeCode(item.id);
        // DiskCacheStrategy.NONE keeps no disk copy, so each bind loads the URI again unless
        // Glide's memory cache still holds it. A failed load shows the sample drawable.
        Glide.with(context).load(AppUtils.categoryBackgroundUri(code)).error(R.drawable.sample).diskCacheStrategy(DiskCacheStrategy.NONE).into(((PopularViewHolder) holder).image);

        //animation
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
        ((PopularViewHolder) holder).title.startAnimation(animation);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final class PopularViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;
        public AppCompatImageView image;

        public PopularViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.popular_category_text_id);
            image = itemView.findViewById(R.id.popular_category_image_id);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // The item is read from items at click time, so it reflects the list as it is
                // then, not as it was at bind.
                clickListener.onItemAction(v, getAdapterPosition(), items.get(getAdapterPosition()));
            }
        }
    }
}
