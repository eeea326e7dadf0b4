package common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a worker thread; onPreExecute runs on the calling (main) thread and
 * onPostExecute on the main thread. A task runs once.
 */
public abstract class AsyncLoadTask<P, G, R> {

    public enum TaskStatus { PENDING, RUNNING, FINISHED }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "AsyncLoadTask");
        thread.setDaemon(true);
        return thread;
    });

    private volatile TaskStatus status = TaskStatus.PENDING;

    public final TaskStatus getStatus() {
        return status;
    }

    @SafeVarargs
    public final AsyncLoadTask<P, G, R> execute(final P... params) {
        if (status != TaskStatus.PENDING) {
            throw new IllegalStateException("Cannot execute task: " + status);
        }
        status = TaskStatus.RUNNING;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        onPreExecute();
        EXECUTOR.execute(() -> {
            final R result = doInBackground(params);
            mainHandler.post(() -> {
                onPostExecute(result);
                status = TaskStatus.FINISHED;
            });
        });
        return this;
    }

    public void onPreExecute() {
    }

    @SuppressWarnings("unchecked")
    public abstract R doInBackground(P... params);

    @SuppressWarnings("unchecked")
    public void onProgressUpdate(G... values) {
    }

    public void onPostExecute(R result) {
    }
}
