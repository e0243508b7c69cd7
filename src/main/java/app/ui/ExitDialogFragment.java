/*
 * Shows an exit confirmation dialog that hosts an AdView passed in by the caller, and routes each
 * button to an action on the hosting MainActivity. onCreateView styles the dialog window, inflates
 * the exit layout and moves the AdView into its frame. onViewCreated then sets view visibility and
 * wires the click handlers. Cancel and neutral both pick a new ad type, store it in the static
 * MainActivity.adType and load it. OK removes the player notification and closes the app.
 */
package app.ui;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

import com.facebook.ads.AdView;
import com.alrerix.music7080.R;
import com.alrerix.music7080.activity.MainActivity;
import com.alrerix.music7080.activity.PlayerService;
import com.alrerix.music7080.utils.AdBannerHelper;

import java.util.Objects;

/**
 * Exit confirmation dialog that shows a prebuilt AdView. Its handlers cast requireActivity() to
 * MainActivity.
 */
public class ExitDialogFragment extends DialogFragment {
    private  final String tag;
    private final AdView adView;

    /** For the framework, which rebuilds a shown dialog after a rotation or a process restore. */
    public ExitDialogFragment() {
        this(null);
    }

    public ExitDialogFragment(AdView adView) {
        tag = "FragmentFacebookAdDialog";
        this.adView = adView;
    }

    private void onDismissClick(View view) {
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
        // The chosen type goes into the static MainActivity.adType, which the activity shares,
        // before AdBannerHelper loads an ad of that type for the activity.
        MainActivity.adType = AdBannerHelper.resolveAdType(4);
        AdBannerHelper.loadAdByType((MainActivity) requireActivity(), requireActivity(), MainActivity.adType);
    }

    private void onOkClick(View view) {
        // The notification keyed by PlayerService.NOTIFICATION_ID is cancelled before exitApp, so
        // it goes away together with the app.
        dismiss();
        ((NotificationManager) requireActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(PlayerService.NOTIFICATION_ID);
        ((MainActivity) requireActivity()).exitApp();
    }

    private void onNeutralClick(View view) {
        // Unlike OK, this leaves the app running: the activity moves to the home screen, then a
        // new ad is loaded as in the cancel handler.
        dismiss();
        ((MainActivity) requireActivity()).goToHomeScreen();
        MainActivity.adType = AdBannerHelper.resolveAdType(4);
        AdBannerHelper.loadAdByType((MainActivity) requireActivity(), requireActivity(), MainActivity.adType);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.dialogPhoto).setVisibility(View.GONE);
        view.findViewById(R.id.dialogFrame).setVisibility(View.VISIBLE);
        view.findViewById(R.id.dialogDivider).setVisibility(View.VISIBLE);
        view.findViewById(R.id.progressBar).setVisibility(View.GONE);
        // Clicks on the layoutDialog view itself close the dialog with no other action, while the
        // buttons set their own listeners below.
        view.findViewById(R.id.layoutDialog).setOnClickListener(this::onDismissClick);
        view.findViewById(R.id.dialogCancelButton).setOnClickListener(this::onCancelClick);
        view.findViewById(R.id.dialogOkButton).setOnClickListener(this::onOkClick);
        view.findViewById(R.id.dialogNeutralButton).setOnClickListener(this::onNeutralClick);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog_Alert);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Dialog dialog = getDialog();
        // requireNonNull throws if the fragment has no dialog, for example when it is added as a
        // plain fragment rather than shown as a dialog.
        if (Objects.requireNonNull(dialog).getWindow() != null) {
            // Starting from the window's current attributes keeps its other fields, and the lines
            // below overwrite only the flags, the dim amount and the pixel format.
            layoutParams.copyFrom(getDialog().getWindow().getAttributes());
        }
        // This is a plain assignment, not an OR, so every flag copied above is replaced by
        // FLAG_DIM_BEHIND alone.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.8f;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        Objects.requireNonNull(getDialog()).getWindow().setAttributes(layoutParams);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        // A transparent window background lets the inflated layout's own background form the
        // dialog's visible shape.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        View rootView = inflater.inflate(R.layout.layout_dialog_exit, container);
        rootView.findViewById(R.id.dialogPhoto).setVisibility(View.GONE);
        rootView.findViewById(R.id.dialogFrame).setVisibility(View.VISIBLE);
        // With no ad the frame stays visible but empty. A view can have only one parent: an exit
        // dialog dismissed without loading a new ad leaves this AdView in its frame, so it is taken
        // out of it first.
        if (adView != null) {
            if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
            FrameLayout adContainer = rootView.findViewById(R.id.dialogFrame);
            adContainer.addView(adView);
        }
        return rootView;
    }
}
