/*
 * Lists apps as rows showing a name, a description, a rating and an icon that Glide loads from a
 * Firebase Storage path. The row and its install button both forward taps to itemClickListener
 * with the row's adapter position. getItemCount treats a null list as empty, so no row is bound in
 * that case.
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
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.android.material.button.MaterialButton;
import com.galnonia.statusquotes.R;

import java.util.ArrayList;

import model.TrendingApp;
import app.media.AppUtils;

public final class TrendingAppAdapter extends RecyclerView.Adapter {

    public ItemClickListener itemClickListener;
    /**
     * The constructor replaces this empty list with its argument, which may be null.
     */
    public ArrayList<TrendingApp> apps = new ArrayList<>();
    public Context context;

    public TrendingAppAdapter(Context context, ArrayList<TrendingApp> trendingApps) {
        this.apps = trendingApps;
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trending_app_row_layout, parent, false);
        return new TrendingAppViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        TrendingAppViewHolder holder = (TrendingAppViewHolder) viewholder;
        TrendingApp app = apps.get(position);
        holder.nameView.setText(app.name);
        holder.descriptionView.setText(app.description);
        holder.ratingView.setText(app.rating);
        try {
            String imageUrl = app.iconPath;
            // iconPath is taken as a path under the storage root. Any exception while building the
            // reference or the request is logged, and the row keeps its text without a new icon.
            StorageReference imageSource = FirebaseStorage.getInstance().getReference().child(imageUrl);
            // DATA stores the downloaded bytes on disk rather than the resized result;
            // image_placeholder appears only on failure, because no loading placeholder is set.
            Glide.with(context).load(imageSource).error(R.drawable.image_placeholder).diskCacheStrategy(DiskCacheStrategy.DATA).into(holder.iconView);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public final int getItemCount() {
        return apps != null ? apps.size() : 0;
    }

    public final class TrendingAppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView descriptionView;
        public AppCompatImageView iconView;
        public TextView nameView;
        public TextView ratingView;

        public TrendingAppViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.name);
            descriptionView = view.findViewById(R.id.description);
            iconView = view.findViewById(R.id.iconName);
            ratingView = view.findViewById(R.id.rating);
            MaterialButton installButton = view.findViewById(R.id.install_button);
            // The row and the button share this handler, and the listener can tell them apart by
            // the view it receives, for example by its id.
            installButton.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            if (itemClickListener != null) itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
