/*
 * Shows the shared exit confirmation with its ad frame and divider hidden. When the slot 4
 * image-ad list is non-empty, an AdDialog opens on top of it.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alrerix.music7080.R;
import com.alrerix.music7080.utils.AppConfig;

import dialogs.AdDialog;

/**
 * Exit confirmation for the "ETC" exit ad: no network ad is loaded, so the house image ads of the
 * exit slot (4) are shown in an AdDialog over the confirmation, when the config has any.
 */
public class ExitDialog extends ExitDialogFragment {

    public ExitDialog() {
        // No ad object is passed to the base dialog.
        super(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both views are hidden whether or not an image ad follows.
        view.findViewById(R.id.dialogFrame).setVisibility(View.GONE);
        view.findViewById(R.id.dialogDivider).setVisibility(View.GONE);
        if (!AppConfig.imageAdsSlot4.isEmpty()) {
            Activity activity = requireActivity();
            // Posted so the ad opens after this dialog is shown, on top of it.
            view.post(() -> new AdDialog(activity).show());
        }
    }
}
