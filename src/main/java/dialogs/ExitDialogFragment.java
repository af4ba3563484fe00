/*
 * Hosts the shared exit banner inside a dialog with exit and cancel buttons. onCreateView moves
 * AdsManager.bannerView into exit_ad_container. onDestroyView empties that container, so the
 * banner has no parent when the next dialog takes it. Exit dismisses first and then finishes the
 * hosting activity; cancel only dismisses.
 */
package dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galnonia.statusquotes.R;
import com.google.android.material.button.MaterialButton;

import app.media.AdsManager;
import app.media.AppUtils;

/**
 * Exit dialog shown by MainActivity's back press once the exit banner (AdsManager.bannerView) has
 * loaded. It shows that banner with an exit button, which finishes the activity, and a cancel
 * button, which only closes the dialog.
 */
public final class ExitDialogFragment extends DialogFragment {
    /**
     * Kept so onDestroyView can detach the banner; null until the view is created.
     */
    public FrameLayout adContainer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_exit_ad, container, false);
        adContainer = view.findViewById(R.id.exit_ad_container);
        MaterialButton exitButton = view.findViewById(R.id.exit_ad_button_exit);
        MaterialButton cancelButton = view.findViewById(R.id.exit_ad_button_cancel);
        try {
            // The one preloaded banner moves between dialogs, so it leaves its last parent first.
            if (AdsManager.bannerView != null) {
                // A view that still has a parent cannot be added elsewhere, because addView throws
                // IllegalStateException, so it is removed from the old parent first.
                ViewGroup parent = (ViewGroup) AdsManager.bannerView.getParent();
                if (parent != null) {
                    parent.removeView(AdsManager.bannerView);
                }
                adContainer.addView(AdsManager.bannerView);
            }
        } catch (Exception e) {
            // A failure here leaves the dialog without an ad but with working buttons, since the
            // listeners are set after the try.
            AppUtils.logException(e);
        }
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.vibrateLight(requireActivity());
                // Dismissing with state loss allowed avoids the exception a normal dismiss raises
                // once the activity has saved its state.
                dismissAllowingStateLoss();
                requireActivity().finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.vibrateLight(requireActivity());
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // The banner is released so the next dialog can show it again.
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        super.onDestroyView();
    }
}
