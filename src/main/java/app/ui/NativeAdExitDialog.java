/*
 * Fills the exit confirmation's frame with a native ad view built from the ad's headline, body and
 * call to action. When no ad is held, the plain confirmation is shown.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrerix.music7080.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Exit confirmation for the "ADMOB" exit ad: the loaded native ad (may be null) is shown in the
 * dialog's ad frame.
 */
public class NativeAdExitDialog extends ExitDialogFragment {
    private final NativeAd nativeAd;

    /** For the framework, which rebuilds a shown dialog after a rotation or a process restore. */
    public NativeAdExitDialog() {
        // A dialog built this way holds no ad and shows only the confirmation.
        this(null);
    }

    public NativeAdExitDialog(NativeAd nativeAd) {
        // The ad is kept in this class, not handed to the base dialog.
        super(null);
        this.nativeAd = nativeAd;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (nativeAd != null) {
            // Inflated with no parent, so the layout root's own size attributes are dropped and
            // the frame's defaults apply when it is added.
            NativeAdView adView = (NativeAdView) LayoutInflater.from(view.getContext()).inflate(R.layout.layout_exit_native_ad, null);
            TextView headline = adView.findViewById(R.id.nativeAdHeadline);
            TextView body = adView.findViewById(R.id.nativeAdBody);
            TextView callToAction = adView.findViewById(R.id.nativeAdCallToAction);
            headline.setText(nativeAd.getHeadline());
            body.setText(nativeAd.getBody());
            callToAction.setText(nativeAd.getCallToAction());
            // The registered views tell the ad view which child shows which asset, and setNativeAd
            // comes after them so the ad binds to those views.
            adView.setHeadlineView(headline);
            adView.setBodyView(body);
            adView.setCallToActionView(callToAction);
            adView.setNativeAd(nativeAd);
            ((FrameLayout) view.findViewById(R.id.dialogFrame)).addView(adView);
        }
    }
}
