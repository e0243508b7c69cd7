/*
 * Shows a fully dimmed dialog with a progress bar and a three-second countdown whose remaining
 * seconds fill the subtitle. When the timer finishes, it hides the progress bar, calls
 * WaitCallback.onFinished and then dismisses. The OK and cancel buttons close it early, and since
 * the dismiss override cancels the timer, an early close means onFinished is never called.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.alrerix.music7080.R;

import java.util.concurrent.TimeUnit;

public class WaitDialog extends Dialog {
    /**
     * Created only in onCreate, and dismiss() dereferences it, so the dialog must not be dismissed
     * before onCreate has run.
     */
    CountDownTimer countDownTimer;
    /**
     * Set true on the first tick and false at finish; the button handlers read it before
     * cancelling the timer.
     */
    boolean isCounting = false;

    private final Context context;
    private final WaitCallback callback;

    public interface WaitCallback {
        void onFinished();
    }

    public WaitDialog(Context context, WaitCallback callback) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.callback = callback;
    }

    private void onOkClicked(View view) {
        if (isCounting) countDownTimer.cancel();
        dismiss();
    }

    private void onCancelClicked(View view) {
        if (isCounting) countDownTimer.cancel();
        dismiss();
    }

    @Override
    public void dismiss() {
        // Stops the countdown so that onFinish, and with it the callback, cannot fire after the
        // dialog has been closed.
        countDownTimer.cancel();
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 1.0f;

        getWindow().setAttributes(lpWindow);
        setContentView(R.layout.layout_dialog_wait);
        TextView subTitleTextView = findViewById(R.id.dialogSubMessageTextView);
        ProgressBar progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        MaterialButton dialogCancelButton = findViewById(R.id.dialogCancelButton);
        MaterialButton dialogOk = findViewById(R.id.dialogOkButton);
        dialogOk.setOnClickListener(this::onOkClicked);
        dialogCancelButton.setOnClickListener(this::onCancelClicked);
        // The timer runs 3000 ms with ticks every 1000 ms. For 2995 ms remaining, toSeconds gives
        // 2 and modulo 60 keeps 2, which fills the after_ad_start format string.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String timerText = String.format(context.getString(R.string.after_ad_start), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                subTitleTextView.setText(timerText);
                isCounting = true;
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
                isCounting = false;
                // The callback runs before dismiss(), so it fires while the dialog is still on
                // screen.
                callback.onFinished();
                dismiss();
            }
        }.start();
    }
}
