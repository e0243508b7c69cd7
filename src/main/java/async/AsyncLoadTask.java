/*
 * Runs each execute call as one job on a shared pool of threads and sends the outcome back through
 * a Handler on the main looper. Only the first of the params reaches doInBackground; the rest are
 * ignored.
 */
package async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Base of the app's background jobs. onPreExecute runs on the calling thread, doInBackground on a
 * background thread with the first parameter (null when none is given), then onPostExecute with its
 * result, or onError with its exception, on the main thread. The Future that execute returns gives
 * the doInBackground result to callers that wait for it.
 */
public abstract class AsyncLoadTask<Params, Progress, Result> {

    // Not a single thread: a job may wait on another job's result.
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "AsyncLoadTask");
        // Daemon threads do not keep the JVM alive. A cached pool reuses idle threads and creates
        // new ones when all are busy.
        thread.setDaemon(true);
        return thread;
    });

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params param);

    protected void onPostExecute(Result result) {
    }

    protected abstract void onError(Exception e);

    @SafeVarargs
    public final Future<Result> execute(Params... params) {
        // Runs synchronously before submit; if it throws, no job is queued.
        onPreExecute();
        final Params param = params != null && params.length > 0 ? params[0] : null;
        final Handler main = new Handler(Looper.getMainLooper());
        return EXECUTOR.submit(() -> {
            try {
                final Result result = doInBackground(param);
                // This is posted rather than run, so a caller waiting on the Future may get the
                // result before onPostExecute runs.
                main.post(() -> onPostExecute(result));
                return result;
            } catch (Exception e) {
                main.post(() -> onError(e));
                // Rethrowing makes Future.get throw an ExecutionException that wraps e, while
                // onError still runs on the main thread. A Throwable that is not an Exception is
                // not caught, so neither callback runs for it.
                throw e;
            }
        });
    }
}
