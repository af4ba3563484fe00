/*
 * Binds a list of Category objects to rows that show a title and a background image, and replays a
 * show animation on the title each time a row is bound. The constructor keeps the caller's list
 * reference, so later changes the caller makes to that list are what getItemCount and
 * onBindViewHolder read. Clicks on a row go back through the public listener field with the row's
 * adapter position.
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

import model.Category;
import app.media.AppUtils;

public final class CategorySimpleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read directly by getItemCount and onBindViewHolder, so it must not be null once the adapter
     * is attached.
     */
    public ArrayList<Category> items;
    public Context context;
    /**
     * Set after construction; while it is null, row clicks are ignored.
     */
    public ItemClickListener listener;
    public CategorySimpleAdapter(Context context,ArrayList<Category> items) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_simple_detail_row, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each bind also restarts the title animation, and the image load keeps disk caching off,
        // so a rebound row fetches its image again and shows the sample drawable if that fails.
        Category category = items.get(position);
        // A null name clears the title, so a recycled row doesn't keep the text it showed before.
        if(category.name!=null){
            ((SimpleViewHolder) holder).title.setText(category.name);
        } else {
            ((SimpleViewHolder) holder).title.setText("");
        }

        //category background image
        int code = AppUtils.normalizeCode(category.id);
        // The background URI is built from the normalized code, not the raw category.id.
        // FeaturedCategoryAdapter uses the same chain.
        Glide.with(context).load(AppUtils.categoryBackgroundUri(code)).error(R.drawable.sample).diskCacheStrategy(DiskCacheStrategy.NONE).into(((SimpleViewHolder) holder).image);

        //animation
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
        ((SimpleViewHolder) holder).title.startAnimation(animation);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the title and image views once per inflated row and registers itself as the click
     * handler for the whole row.
     */
    public final class SimpleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView title;
        public AppCompatImageView image;
        public SimpleViewHolder(@NonNull View itemView) {
            super(itemView);
            title =  itemView.findViewById(R.id.cat_title_id);
            image =itemView.findViewById(R.id.cat_image_id);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(listener != null){
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the row is gone
                // from the adapter before the click is handled, and the listener receives that
                // value unchanged.
                listener.onItemClick(v,getAdapterPosition());
            }
        }
    }
}
