package api;

import android.content.Context;

import com.snake.racingcar.hotbird.colorflow.fill.swipe.R;

/**
 * Wraps what a server call returns.
 */
public class ResultWrapper {

    /** The server's message for a failed call when it sent one, else the standard error message. */
    public static String errorMessage(Context context, ResultData<?> result) {
        // An empty message counts as none, so a refused call never shows a blank toast.
        if (result != null && result.message != null && result.message.length() > 0) {
            return result.message;
        }
        return context.getString(R.string.standard_error_message);
    }

    /**
     * A call's outcome. When success is false, message may hold the server's reason and data is
     * left as the caller set it.
     */
    public static class ResultData<T> {
        public boolean success;
        /** The server's message, set when it refused the call. */
        public String message;
        public T data;
    }
}
