package app.adapter;

import views.ViewInflater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galnonia.statusquotes.R;

import java.util.ArrayList;

import models.HeaderItem;
import app.media.AppUtils;

/**
 * Adapter for HeaderItem rows. The list is kept by reference, and clicks pass both the position
 * and the item.
 */
public final class FeaturedCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public ArrayList<HeaderItem> items;
    public ItemActionListener listener;

    public FeaturedCategoryAdapter(Context context, ArrayList<HeaderItem> items) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent,R.layout.category_main_featured_row,parent,false);
        return new FeaturedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // item.name is set without a null check. A null name shows empty text.
        HeaderItem item = items.get(position);
        ((FeaturedViewHolder) holder).title.setText(item.name);

        //category image
        int code = AppUtils.normalizeCode(item.code);
        // The background URI is built from the normalized code, with the same chain as
        // CategorySimpleAdapter.
        Glide.with(context).n(AppUtils.categoryBackgroundUri(code)).i(R.drawable.sample).f(j2.m_2.b).into(((FeaturedViewHolder) holder).image);

        //animation
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
        ((FeaturedViewHolder) holder).title.startAnimation(animation);
    }

    @Override
    public int a() {
        return items.size();
    }

    public final class FeaturedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView title;
        public AppCompatImageView image;
        public FeaturedViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.featured_category_text_id);
            image = itemView.findViewById(R.id.featured_category_item_main_layout);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(listener!=null){
                // The item is read from the list when the click happens, so it reflects the list
                // contents at that moment, not at bind time.
                listener.onItemAction(v,p(),items.get(p()));
            }
        }
    }
}
