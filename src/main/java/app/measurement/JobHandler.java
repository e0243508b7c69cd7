/*
 * Contract for handling intents, finishing jobs with a reschedule flag, and deciding retries per
 * start id.
 */
package app.measurement;

import android.app.job.JobParameters;
import android.content.Intent;

public interface JobHandler {
    void handleIntent(Intent intent);

    void finishJob(JobParameters jobParameters, boolean needsReschedule);

    boolean shouldRetryJob(int startId);
}
