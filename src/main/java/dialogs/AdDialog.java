/*
 * Shows a translucent, dimmed dialog holding one image ad drawn at random from
 * AppConfig.imageAdsSlot4 when the dialog is created, and routes a tap on the image by the ad's
 * link. onCreate picks the index and loads the image; onAdClicked reads the same index, so the tap
 * always acts on the ad on screen.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.alrerix.music7080.R;
import com.alrerix.music7080.utils.AppConfig;
import com.alrerix.music7080.utils.AppUiHelper;
import com.alrerix.music7080.utils.ImageLoader;

import java.util.Random;

/**
 * Full-screen dimmed dialog showing one ad picked at random from AppConfig.imageAdsSlot4 (the
 * house ads of the exit slot; ExitDialog shows it) each time it is created.
 */
public class AdDialog extends Dialog {
    /**
     * Written only in onCreate and read in onAdClicked.
     */
    int currentIndex = 0;
    AppUiHelper appUtils;
    private final Context context;

    public AdDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        appUtils = new AppUiHelper(context);
    }

    /**
     * The "kakao" and "share" branches hand off to AppUiHelper and leave the dialog open; any
     * other link dismisses, even when URLUtil rejects it and nothing is opened.
     */
    private void onAdClicked(View view) {
        if (AppConfig.imageAdsSlot4.get(currentIndex).link.equals("kakao"))
            appUtils.shareToKakao();
        else {
            if (AppConfig.imageAdsSlot4.get(currentIndex).link.equals("share"))
                appUtils.shareApp();
             else  {
                if (URLUtil.isValidUrl(AppConfig.imageAdsSlot4.get(currentIndex).link)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.imageAdsSlot4.get(currentIndex).link));
                    context.startActivity(intent);
                }
                dismiss();
            }
        }
    }

    private void onAdCloseClicked(View view) {
        dismiss();
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // Assigning flags replaces the defaults with FLAG_DIM_BEHIND alone, and dimAmount 0.8
        // darkens what lies behind to 80%.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;

        getWindow().setAttributes(lpWindow);
        setContentView(R.layout.layout_dialog_middle);
        Random random = new Random();
        // nextInt throws IllegalArgumentException on an empty list, so imageAdsSlot4 needs at
        // least one ad before show(); with three ads the index is 0, 1 or 2.
        currentIndex = random.nextInt(AppConfig.imageAdsSlot4.size());
        ImageView dialogAd = findViewById(R.id.dialogPhoto);
        ImageLoader.load(AppConfig.imageAdsSlot4.get(currentIndex).imageUrl).into(dialogAd);
        dialogAd.setOnClickListener(this::onAdClicked);
        // Tapping the backdrop layout closes the dialog just as the cancel button does.
        findViewById(R.id.layoutDialog).setOnClickListener(this::onAdCloseClicked);
        findViewById(R.id.dialogCancelButton).setOnClickListener(this::onCancelClicked);
    }
}
