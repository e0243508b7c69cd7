package app.review;

import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;

import reviewservice.ServiceConnector;

/**
 * Subclasses call the base onGetLaunchReviewFlowInfo first, then complete taskSource themselves.
 */
abstract class LaunchReviewFlowCallback extends reviewservice.ReviewCallbackStub {
    final reviewservice.ReviewLogger logger;
    final TaskCompletionSource taskSource;
    final ReviewClient reviewManager;

    LaunchReviewFlowCallback(ReviewClient reviewManager, reviewservice.ReviewLogger logger, TaskCompletionSource taskSource) {
        this.reviewManager = reviewManager;
        this.logger = logger;
        this.taskSource = taskSource;
    }

    @Override
    public void onGetLaunchReviewFlowInfo(Bundle bundle) {
        // The task is removed from the connector before logging. A null connector is skipped, and
        // logging still runs.
        ServiceConnector connector = this.reviewManager.serviceConnector;
        if (connector != null) {
            connector.removeTask(this.taskSource);
        }
        this.logger.info("onGetLaunchReviewFlowInfo");
    }
}
