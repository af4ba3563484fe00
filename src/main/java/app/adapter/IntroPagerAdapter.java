/*
 * Binds onboarding pages from a list of IntroItem: each page gets a title, a description and an
 * image resource, and its image then drifts upward in a short animation. Each IntroViewHolder
 * looks up its views once and reuses them on every bind.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.galnonia.statusquotes.R;

import java.util.List;

import model.IntroItem;

public final class IntroPagerAdapter extends RecyclerView.Adapter {
    public final List<IntroItem> intros;

    public IntroPagerAdapter(List<IntroItem> intros) {
        // Only the reference is final; the caller can still change the items, and getItemCount
        // reads the list's size on each call.
        this.intros = intros;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.intro_pager_adapter, parent, false);
        return new IntroViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IntroViewHolder introViewHolder = (IntroViewHolder) holder;
        IntroItem intro = this.intros.get(position);
        introViewHolder.titleView.setText(intro.title);
        introViewHolder.descriptionView.setText(intro.description);
        introViewHolder.imageView.setImageResource(intro.imageRes);
        // translationY sets an absolute target, so the image moves to 50 px above its layout
        // position and a recycled view already at -50 does not move again. The motion starts 600
        // ms after the bind and ends at 1600 ms, and the 1.2f factor slows it a little more than
        // the default 1.0 near the end.
        ViewPropertyAnimatorCompat animatorCompat = ViewCompat.animate(introViewHolder.imageView);
        animatorCompat.translationY(-50.0F);
        animatorCompat.setStartDelay(600L);
        animatorCompat.setDuration(1000L);
        animatorCompat.setInterpolator(new DecelerateInterpolator(1.2f));
        animatorCompat.start();
    }

    @Override
    public final int getItemCount() {
        return this.intros.size();
    }

    public static final class IntroViewHolder extends RecyclerView.ViewHolder {
        public final MaterialTextView descriptionView;
        public final ImageView imageView;
        public final MaterialTextView titleView;

        public IntroViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.textTitle);
            this.descriptionView = view.findViewById(R.id.textDescription);
            this.imageView = view.findViewById(R.id.onBoardingImage);
        }
    }
}
