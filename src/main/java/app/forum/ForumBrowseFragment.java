/*
 * Loads a list from the forum on a background task once the view exists, then shows it in a list
 * view, or shows an empty view plus a toast with the server's message or the standard error
 * message. onViewCreated reads the arguments, finds the views and starts LoadTask. LoadTask calls
 * the overridable load() off the main thread and hands the data to createAdapter() back on it.
 * Subclasses change the argument keys, the server call and the row views through readArguments,
 * load and createAdapter.
 */
package app.forum;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.appyet.context.ApplicationContext;
import com.snake.racingcar.hotbird.colorflow.fill.swipe.R;

import java.util.List;

import api.ResultWrapper;
import api.ResultWrapper.ResultData;
import app.util.ErrorLogger;

/**
 * Lists the boards of the forum of the module in "ModuleId".
 */
public class ForumBrowseFragment extends Fragment {
    protected ApplicationContext appContext;
    protected long moduleId;
    private ListView listView;
    private TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application class must be ApplicationContext for this cast to work; the fragment
        // keeps it so load() can reach the forum manager.
        appContext = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.forum_conversation_box, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // readArguments must run before the task starts, because load() reads moduleId;
        // getArguments() must not be null here.
        readArguments(getArguments());
        listView = (ListView) view.findViewById(R.id.list);
        emptyView = (TextView) view.findViewById(R.id.empty);
        // The task starts on each view creation, so a recreated view loads again.
        new LoadTask().execute();
    }

    protected void readArguments(Bundle arguments) {
        moduleId = arguments.getLong("ModuleId");
    }

    protected ResultData<? extends List<?>> load() throws Exception {
        return appContext.forumManager.getForum(moduleId);
    }

    protected ListAdapter createAdapter(List<?> items) {
        return new ArrayAdapter<Object>(getActivity(), android.R.layout.simple_list_item_1, items.toArray());
    }

    private class LoadTask extends AsyncTask<Void, Void, ResultData<? extends List<?>>> {
        @Override
        public void onPreExecute() {
            // Hides the empty view while the spinner shows, so a reload never shows both at once.
            emptyView.setVisibility(View.GONE);
            getView().findViewById(R.id.progress).setVisibility(View.VISIBLE);
        }

        @Override
        public ResultData<? extends List<?>> doInBackground(Void... args) {
            try {
                return load();
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            // Null stands for a thrown exception; onPostExecute treats it as a failed load.
            return null;
        }

        @Override
        public void onPostExecute(ResultData<? extends List<?>> result) {
            // The fragment may be detached by the time the load ends, and getView() and
            // getActivity() could be null then.
            if (!isAdded()) return;
            getView().findViewById(R.id.progress).setVisibility(View.GONE);
            // A load counts as done when the call succeeded with non-null data. An empty list
            // still counts as done, so it shows the empty view without a toast.
            boolean loaded = result != null && result.success && result.data != null;
            if (loaded && result.data.size() > 0) {
                listView.setAdapter(createAdapter(result.data));
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            // Only failures toast: a null result, success false or null data each show the
            // server's message if there is one, else the standard message.
            if (!loaded) {
                Toast.makeText(getActivity(), ResultWrapper.errorMessage(getActivity(), result), Toast.LENGTH_LONG).show();
            }
        }
    }
}
