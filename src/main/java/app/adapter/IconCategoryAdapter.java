/*
 * Binds HeaderItem entries to icon rows whose background colour cycles through four colours and
 * whose icon drawable is found by name from the row position. Clicks send the position and the
 * item to the listener.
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

import com.galnonia.statusquotes.R;

import java.util.ArrayList;

import model.HeaderItem;

public final class IconCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public ArrayList<HeaderItem> items;
    public ItemActionListener listener;
    public IconCategoryAdapter(Context context, ArrayList<HeaderItem> items) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_main_icon_row, parent, false);
        return new IconViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,  int position) {
        HeaderItem item = items.get(position);
        ((IconViewHolder) holder).title.setText(item.name);

        //icon background color
        int colors[] = {R.color.header_color1, R.color.header_color2, R.color.header_color3, R.color.header_color4};
        // Example: position 5 gives 5 % 4 = 1, the second colour, so colours repeat every four
        // rows.
        int i = position % 4;
        int color = colors[i];
        ((IconViewHolder) holder).iconBackground.setBackgroundResource(color);

        //icon
        String resourceId = "header_icon" + position;
        // Looks up the drawable named header_icon followed by the position, for example
        // header_icon2 at position 2, so the icon follows the position and not the item;
        // getIdentifier returns 0 when no such drawable exists.
        int id = context.getResources().getIdentifier("drawable/" + resourceId, "drawable", context.getPackageName());
        ((IconViewHolder) holder).icon.setImageResource(id);

        //animation
        Animation animation = AnimationUtils.loadAnimation(context,R.anim.anim_recycler_item_show);
        ((IconViewHolder) holder).title.startAnimation(animation);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final class IconViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView title;
        public AppCompatImageView icon,iconBackground;
        public IconViewHolder(@NonNull View itemView) {
            super(itemView);
            title =  itemView.findViewById(R.id.icon_text_id);
            icon = itemView.findViewById(R.id.icon_image_id);
            iconBackground = itemView.findViewById(R.id.icon_image_bg);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(listener!=null){
                // The item is read at click time and passed whole as the action object.
                listener.onItemAction(v,getAdapterPosition(),items.get(getAdapterPosition()));
            }
        }
    }
}
