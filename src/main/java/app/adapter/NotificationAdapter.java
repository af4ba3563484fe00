/*
 * Lists reminder items, each with its formatted time and an enable switch that mirrors
 * item.enabled. The holder serves as both click listener and checked-change listener. Taps on the
 * row or the options view go to timeClickListener, and user toggles of the switch go to
 * toggleListener through onItemLongClick. Each call carries the position and the item read from
 * items at that moment, and neither listener runs when the holder has no adapter position.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.statusquotes.R;

import java.util.ArrayList;

import model.NotificationItem;

/**
 * Reminder rows: the time, an enable switch and an options control. A tap on the row or on the
 * options control goes to timeClickListener with the tapped view; the switch goes to
 * toggleListener.
 */
public final class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    /**
     * The list is held by reference; getItemCount and both click paths read it live.
     */
    public ArrayList<NotificationItem> items;
    public ItemActionListener timeClickListener;
    /**
     * Despite its type, this listener receives switch toggles, not long clicks; no long-click
     * listener is set anywhere here.
     */
    public OnItemLongClickListener toggleListener;

    public NotificationAdapter(ArrayList<NotificationItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_row, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        NotificationItem item = items.get(position);
        holder.time.setText(item.formattedTime);
        // The listener is detached while the stored state is shown, so binding reports no toggle.
        holder.enableSwitch.setOnCheckedChangeListener(null);
        holder.enableSwitch.setChecked(item.enabled);
        holder.enableSwitch.setOnCheckedChangeListener(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        public TextView time;
        public SwitchCompat enableSwitch;
        public TextView options;

        public NotificationViewHolder(@NonNull View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.notification_item_time);
            enableSwitch = itemView.findViewById(R.id.notification_item_switch);
            options = itemView.findViewById(R.id.notification_item_Options);
            itemView.setOnClickListener(this);
            // The row and the options view share one handler, so the listener must compare the
            // passed view (itemView or options) to tell them apart.
            options.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // NO_POSITION (-1) occurs while the row is being removed or the adapter is waiting for
            // a layout, and passing it to items.get would throw.
            if (timeClickListener != null && position != RecyclerView.NO_POSITION) {
                timeClickListener.onItemAction(view, position, items.get(position));
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = getAdapterPosition();
            if (toggleListener != null && position != RecyclerView.NO_POSITION) {
                // isChecked is not passed on, so the listener reads the new state from buttonView.
                toggleListener.onItemLongClick(buttonView, position, items.get(position));
            }
        }
    }
}
