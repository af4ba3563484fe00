/*
 * Binds HeaderItem entries to featured rows with a title and a background image, loaded through
 * the same AppUtils code and URI helpers as CategorySimpleAdapter. Clicks pass the position and
 * the item at that position to the listener.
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

public final class FeaturedCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * The caller's list reference is kept, so getItemCount and binding see the caller's later
     * changes to it.
     */
    public ArrayList<HeaderItem> items;
    public ItemActionListener listener;

    public FeaturedCategoryAdapter(Context context, ArrayList<HeaderItem> items) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_main_featured_row, parent, false);
        return new FeaturedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // item.name goes to setText as it is; unlike CategorySimpleAdapter there is no separate
        // null branch.
        HeaderItem item = items.get(position);
        ((FeaturedViewHolder) holder).title.setText(item.name);

        //category image
        int code = AppUtils.normalizeCode(item.id);
        // With disk caching off, each bind loads the image again from its source, and the sample
        // drawable shows if that load fails.
        Glide.with(context).load(AppUtils.categoryBackgroundUri(code)).error(R.drawable.sample).diskCacheStrategy(DiskCacheStrategy.NONE).into(((FeaturedViewHolder) holder).image);

        //animation
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
        ((FeaturedViewHolder) holder).title.startAnimation(animation);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final class FeaturedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView title;
        public AppCompatImageView image;
        public FeaturedViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.featured_category_text_id);
            // The view with this id has to be an AppCompatImageView for the assignment to the
            // image field to hold.
            image = itemView.findViewById(R.id.featured_category_item_main_layout);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(listener!=null){
                // The HeaderItem itself is passed as the action object, read at click time from
                // the current position.
                listener.onItemAction(v,getAdapterPosition(),items.get(getAdapterPosition()));
            }
        }
    }
}
