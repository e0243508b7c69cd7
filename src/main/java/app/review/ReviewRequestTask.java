package app.review;

import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

final class ReviewRequestTask extends reviewservice.RemoteTask {
    final TaskCompletionSource taskSource;
    final ReviewClient reviewManager;

    ReviewRequestTask(ReviewClient reviewManager, TaskCompletionSource source, TaskCompletionSource taskSource) {
        super(source);
        this.reviewManager = reviewManager;
        this.taskSource = taskSource;
    }

    @Override
    protected final void execute() {
        // The app's package name goes out both as the request's package and as the callback's
        // flowId. The callback completes taskSource.
        try {
            ((reviewservice.ReviewService) this.reviewManager.serviceConnector.getService()).requestInAppReview(ReviewClient.getPackageName(this.reviewManager), ReviewRequestParams.create(), new InstallConfirmationCallback(this.reviewManager, this.taskSource, ReviewClient.getPackageName(this.reviewManager)));
        } catch (RemoteException e) {
            ReviewClient.getLogger().error(e, "error requesting in-app review for %s", ReviewClient.getPackageName(this.reviewManager));
            // A failed binder call fails the task. trySetException leaves a task that is already
            // complete unchanged.
            this.taskSource.trySetException(new RuntimeException(e));
        }
    }
}
