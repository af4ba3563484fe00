/*
 * Shows a category's articles on the dashboard. Each row gets the article title and an image that
 * Glide loads from the URL AppUtils.getSpacesUrl builds from the article's image path. A row tap
 * goes to the public listener field with the adapter position, and the caller maps that position
 * back into the same list.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galnonia.statusquotes.R;

import java.util.List;

import model.Article;
import app.media.AppUtils;

/**
 * Adapter over a raw List that must hold only Article objects, because binding casts each element
 * without a check. The list is kept by reference, not copied.
 */
public final class CategoryArticleDashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This raw list is shared with the caller, and both getItemCount and binding read it live, so
     * the caller must notify the adapter after changing it.
     */
    public List items;
    public Context context;
    /**
     * The caller assigns this after construction, and it stays null until then.
     */
    public ItemClickListener listener;

    public CategoryArticleDashboardAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_article_dashboard_item_row, parent, false);
        return new ArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any element that is not an Article throws ClassCastException here.
        Article article = (Article) items.get(position);
        ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
        articleViewHolder.title.setText(article.getTitle());
        //Image
        String imgUrl = AppUtils.getSpacesUrl(article.getImgPath());
        // One drawable serves as both placeholder and error image. DiskCacheStrategy.ALL caches
        // both the source and the resized result, and thumbnail(0.1f) first shows a tenth-size
        // load while the full image arrives.
        Glide.with(context).load(imgUrl).error(R.drawable.artilce_bg)
                .placeholder(R.drawable.artilce_bg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(0.1f)
                .into(articleViewHolder.image);
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so outside changes to it show up here.
        return items.size();
    }

    public final class ArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;
        public AppCompatImageView image;
        public ArticleViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.cat_article_dashbaord_title_id);
            image = itemView.findViewById(R.id.cat_article_dashbaord_image_id);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks before a listener is assigned are ignored.
            if(listener != null){
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a change is
                // pending, and that value is passed on unchanged.
                listener.onItemClick(v,getAdapterPosition());
            }
        }
    }
}
