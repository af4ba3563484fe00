/*
 * Binds each VideoItem to a row that shows its title, duration and upload-date strings, with a
 * thumbnail Glide loads from thumbnailUrl. Taps report the view and adapter position to
 * clickListener, and the caller looks the video up in the same list by that position.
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

import java.util.ArrayList;

import model.VideoItem;

/**
 * Video rows (thumbnail, title, duration, upload date) in the order of the given list, so a row's
 * position indexes that list.
 */
public final class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * The list is held by reference and must not be null, since getItemCount calls size on it.
     */
    public ArrayList<VideoItem> videos;
    public ItemClickListener clickListener;

    public VideoListAdapter(Context context, ArrayList<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_row, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder videoHolder = (VideoViewHolder) holder;
        VideoItem video = videos.get(position);
        // The three strings are shown exactly as stored; no formatting happens in this adapter.
        videoHolder.titleView.setText(video.title);
        videoHolder.durationView.setText(video.duration);
        videoHolder.dateView.setText(video.uploadDateString);
        // The same image_placeholder shows while loading and on failure, and DiskCacheStrategy.ALL
        // keeps both the source and resized copies on disk. No thumbnail request is made here.
        Glide.with(context)
                .load(video.thumbnailUrl)
                .error(R.drawable.image_placeholder)
                .placeholder(R.drawable.image_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(videoHolder.thumbnailView);
    }

    @Override
    public final int getItemCount() {
        return videos.size();
    }

    public final class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView thumbnailView;
        public TextView titleView, durationView, dateView;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.video_row_thumbnail);
            titleView = itemView.findViewById(R.id.video_row_title);
            durationView = itemView.findViewById(R.id.video_row_duration);
            dateView = itemView.findViewById(R.id.video_row_date);
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            // The position is read once, so the check and the callback use the same value.
            int position = getAdapterPosition();
            // Clicks are ignored until clickListener is assigned.
            if (clickListener != null && position != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(v, position);
            }
        }
    }
}
