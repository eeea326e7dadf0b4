/*
 * Sends the user name and password on a background task. When the server accepts the login, the
 * forum manager keeps them for later calls. The activity finishes on success; otherwise it toasts
 * the server's message or the standard error and stays open for another try.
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
 * Signs in to the forum of the module in "ARG_MODULE_ID", then finishes.
 */
public class ForumSignInActivity extends AppCompatActivity {
    private ApplicationContext appContext;
    private long moduleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_sign_in);
        appContext = (ApplicationContext) getApplicationContext();
        moduleId = getIntent().getLongExtra("ARG_MODULE_ID", 0);
        // The user name is trimmed but the password is not, so any spaces in the password are
        // kept.
        findViewById(R.id.sign_in_button).setOnClickListener(view -> new SignInTask().execute(
                ((EditText) findViewById(R.id.sign_in_username)).getText().toString().trim(),
                ((EditText) findViewById(R.id.sign_in_password)).getText().toString()));
    }

    private class SignInTask extends AsyncTask<String, Void, ResultData<Boolean>> {
        @Override
        public ResultData<Boolean> doInBackground(String... args) {
            try {
                return appContext.forumManager.login(moduleId, args[0], args[1]);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            // Null marks a thrown exception; onPostExecute then shows the standard error.
            return null;
        }

        @Override
        public void onPostExecute(ResultData<Boolean> result) {
            // No result code is set on success.
            if (result != null && result.success) {
                finish();
            } else {
                Toast.makeText(ForumSignInActivity.this, ResultWrapper.errorMessage(ForumSignInActivity.this, result),
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
