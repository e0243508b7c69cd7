package app.ui;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

import com.facebook.ads.AdView;
import com.alrerix.music7080.R;
import com.alrerix.music7080.activity.MainActivity;
import com.alrerix.music7080.utils.AdBannerHelper;

import java.util.Objects;

/**
 * Exit confirmation dialog that shows a prebuilt AdView. Its handlers cast v1() to MainActivity.
 */
public class ExitDialogFragment extends DialogFragment {
    private  final String tag;
    private final AdView adView;

    public ExitDialogFragment(AdView adView) {
        tag = "FragmentFacebookAdDialog";
        this.adView = adView;
    }

    private void onDismissClick(View view) {
        U1();
    }

    private void onCancelClick(View view) {
        U1();
        // Dismissing without exit queues a fresh ad of the type resolved for 4.
        MainActivity.currentAdType = AdBannerHelper.resolveAdType(4);
        AdBannerHelper.loadAdByType((MainActivity) v1(), v1(), MainActivity.currentAdType);
    }

    private void onOkClick(View view) {
        U1();
        ((NotificationManager) v1().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(101);
        ((MainActivity) v1()).exitApp();
    }

    private void onNeutralClick(View view) {
        U1();
        ((MainActivity) v1()).showPendingAd();
        MainActivity.currentAdType = AdBannerHelper.resolveAdType(4);
        AdBannerHelper.loadAdByType((MainActivity) v1(), v1(), MainActivity.currentAdType);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.dialogPhoto).setVisibility(View.GONE);
        view.findViewById(R.id.dialogFrame).setVisibility(View.VISIBLE);
        view.findViewById(R.id.dialogDivider).setVisibility(View.VISIBLE);
        view.findViewById(R.id.progressBar).setVisibility(View.GONE);
        view.findViewById(R.id.layoutDialog).setOnClickListener(this::onDismissClick);
        view.findViewById(R.id.dialogCancelButton).setOnClickListener(this::onCancelClick);
        view.findViewById(R.id.dialogOkButton).setOnClickListener(this::onOkClick);
        view.findViewById(R.id.dialogNeutralButton).setOnClickListener(this::onNeutralClick);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setStyle(1, android.R.style.Theme_Material_Light_Dialog_Alert);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Dialog dialog = W1();
        if (Objects.requireNonNull(dialog).getWindow() != null) {
            layoutParams.copyFrom(W1().getWindow().getAttributes());
        }
        // This assignment replaces every flag copied from the current attributes.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.8f;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        Objects.requireNonNull(W1()).getWindow().setAttributes(layoutParams);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        W1().getWindow().setLayout(-1, -2);
        W1().requestWindowFeature(1);
        d2(true);
        W1().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        W1().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        View rootView = inflater.inflate(R.layout.layout_dialog_exit, container);
        rootView.findViewById(R.id.dialogPhoto).setVisibility(View.GONE);
        rootView.findViewById(R.id.dialogFrame).setVisibility(View.VISIBLE);
        // With no ad the frame stays visible but empty. A view can have only one parent, so this
        // AdView must not already be attached elsewhere.
        if (adView != null) {
            FrameLayout adContainer = rootView.findViewById(R.id.dialogFrame);
            adContainer.addView(adView);
        }
        return rootView;
    }
}
