/*
 * Shows article rows in a RecyclerView, setting each row's title and loading its image with Glide.
 * A tap on a row is passed to itemClickListener along with the row's adapter position. The raw
 * articles list is read on every bind and count, so it must be non-null and its elements must be
 * Article objects.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galnonia.statusquotes.R;

import java.util.List;

import model.Article;
import app.media.AppUtils;

public final class CategoryArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ItemClickListener itemClickListener;
    public List articles;
    public Context context;

    public CategoryArticleAdapter(Context context, List articles) {
        // Keeps the caller's list itself, so later changes to it appear once the adapter is
        // notified.
        this.articles = articles;
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_article_item_row, parent, false);
        return new ArticleViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Article article = (Article) articles.get(position);
        ((ArticleViewHolder) holder).titleView.setText(article.getTitle());
        // The image URL comes from AppUtils.getSpacesUrl. artilce_bg shows while the image loads
        // and when it fails, the 0.1f thumbnail shows a tenth-size version first, and ALL keeps
        // both the original and the resized data on disk.
        Glide.with(context).load(AppUtils.getSpacesUrl(article.getImgPath())).error(R.drawable.artilce_bg).placeholder(R.drawable.artilce_bg).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(0.1f).into(((ArticleViewHolder) holder).imageView);
    }

    @Override
    public final int getItemCount() {
        return articles.size();
    }

    public final class ArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView imageView;
        public TextView titleView;

        public ArticleViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.cat_success_title_id);
            imageView = view.findViewById(R.id.cat_success_image_id);
            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            // getAdapterPosition returns NO_POSITION (-1) if the row is being removed, and the
            // listener receives that value unchanged.
            if (itemClickListener != null) itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
