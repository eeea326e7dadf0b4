/*
 * Reads the recipients, subject and message and checks that all three are non-empty after
 * trimming. It then sends them on a background task through the forum manager. On success it sets
 * result code 1 and finishes. On an exception or a refused call it stays open and toasts the
 * server's message or the standard error.
 */
package com.appyet.activity.forum;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.appyet.context.ApplicationContext;
import com.snake.racingcar.hotbird.colorflow.fill.swipe.R;

import api.ResultWrapper;
import api.ResultWrapper.ResultData;
import app.util.ErrorLogger;

/**
 * Sends a new conversation on the forum of the module in "ARG_MODULE_ID"; when it is sent the
 * result is 1.
 */
public class ForumNewConversationActivity extends AppCompatActivity {
    private ApplicationContext appContext;
    private long moduleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_new_conversation);
        appContext = (ApplicationContext) getApplicationContext();
        // The id is 0 when the extra is missing; the forum manager then makes a module entry for
        // id 0.
        moduleId = getIntent().getLongExtra("ARG_MODULE_ID", 0);
        findViewById(R.id.new_conversation_send).setOnClickListener(view -> send());
    }

    private void send() {
        String to = ((EditText) findViewById(R.id.new_conversation_to)).getText().toString().trim();
        String subject = ((EditText) findViewById(R.id.new_conversation_subject)).getText().toString().trim();
        String message = ((EditText) findViewById(R.id.new_conversation_message)).getText().toString().trim();
        // A blank field stops the send before any server call; a field holding only whitespace
        // counts as blank.
        if (to.isEmpty() || subject.isEmpty() || message.isEmpty()) {
            Toast.makeText(this, R.string.fields_required, Toast.LENGTH_LONG).show();
            return;
        }
        // The arguments reach doInBackground in this order: recipients, subject, message. The
        // recipients text may hold several comma-separated names.
        new SendTask().execute(to, subject, message);
    }

    private class SendTask extends AsyncTask<String, Void, ResultData<String>> {
        @Override
        public ResultData<String> doInBackground(String... args) {
            try {
                return appContext.forumManager.newConversation(moduleId, args[0], args[1], args[2]);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            // Null marks a thrown exception, so onPostExecute shows the standard error.
            return null;
        }

        @Override
        public void onPostExecute(ResultData<String> result) {
            if (result != null && result.success) {
                // The caller reads 1 as the code for a sent conversation.
                setResult(1);
                finish();
            } else {
                Toast.makeText(ForumNewConversationActivity.this,
                        ResultWrapper.errorMessage(ForumNewConversationActivity.this, result), Toast.LENGTH_LONG).show();
            }
        }
    }
}
