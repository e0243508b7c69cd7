package app.review;

import android.app.PendingIntent;
import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;

final class InstallConfirmationCallback extends LaunchReviewFlowCallback {
    final String flowId;

    InstallConfirmationCallback(ReviewClient reviewManager, TaskCompletionSource source, String flowId) {
        super(reviewManager, new reviewservice.ReviewLogger("OnRequestInstallCallback"), source);
        this.flowId = flowId;
    }

    @Override
    public final void onGetLaunchReviewFlowInfo(Bundle bundle) {
        // The base removes the task and logs before the result is set.
        super.onGetLaunchReviewFlowInfo(bundle);
        // A missing "confirmation_intent" gives null, and a missing "is_review_no_op" reads as
        // false.
        ReviewFlowInfo result = new ReviewFlowInfo((PendingIntent) bundle.get("confirmation_intent"), bundle.getBoolean("is_review_no_op"));
        // A second callback is ignored once the task is complete.
        this.taskSource.trySetResult(result);
    }
}
