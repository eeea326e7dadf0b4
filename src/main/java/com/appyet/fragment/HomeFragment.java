/*
 * Builds HomeItem rows from the data file's "homeItems" array each time the view is created and
 * shows them in a vertical RecyclerView through HomeListAdapter. The items field keeps the full
 * list and the adapter gets a copy. search() filters items into a new list passed to the adapter,
 * so the full list survives any query.
 */
package com.appyet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appyet.context.ApplicationContext;
import com.snake.racingcar.hotbird.colorflow.fill.swipe.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.home.list.HomeListAdapter;

/**
 * The home module: the home items of the data file in a list that the search row filters.
 */
public class HomeFragment extends Fragment {

    public static class HomeItem {
        public String type;
        public String title;
        public String subtitle;
        public String badge;
        public boolean selected;
        public List<String> imageUrls;
    }

    /**
     * Full unfiltered list, refilled on each onCreateView.
     */
    public List<HomeItem> items = new ArrayList<HomeItem>();
    public HomeListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ApplicationContext appContext = (ApplicationContext) getActivity().getApplicationContext();
        // The array is read on each view creation, so "homeItems" must be present; optJSONArray
        // gives null when it is not.
        JSONArray json = appContext.appData.optJSONArray("homeItems");
        // Cleared first, so a recreated view does not add a second copy of the items.
        items.clear();
        for (int i = 0; i < json.length(); i++) {
            JSONObject itemJson = json.optJSONObject(i);
            HomeItem item = new HomeItem();
            // The null fallback leaves missing strings null rather than "", and search and the
            // adapter treat null as absent.
            item.type = itemJson.optString("type", null);
            item.title = itemJson.optString("title", null);
            item.subtitle = itemJson.optString("subtitle", null);
            item.badge = itemJson.optString("badge", null);
            // A missing "selected" reads as false.
            item.selected = itemJson.optBoolean("selected");
            JSONArray urls = itemJson.optJSONArray("imageUrls");
            // imageUrls stays null when the key is absent and is an empty list when the array is
            // empty.
            if (urls != null) {
                item.imageUrls = new ArrayList<String>();
                for (int j = 0; j < urls.length(); j++) {
                    item.imageUrls.add(urls.optString(j));
                }
            }
            items.add(item);
        }

        View view = inflater.inflate(R.layout.home, container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.home_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets a copy, so its later setItems calls never change items.
        adapter = new HomeListAdapter(appContext, this, new ArrayList<HomeItem>(items), R.layout.home_list_item,
                false, appContext.themeManager.isDarkTheme());
        list.setAdapter(adapter);
        return view;
    }

    /**
     * Keeps the header and search rows and the rows whose title contains the query, ignoring
     * case; a null or empty query shows every item again.
     */
    public void search(String query) {
        List<HomeItem> found = new ArrayList<HomeItem>();
        for (HomeItem item : items) {
            // Example: query "new" keeps the title "News" because both sides are lowercased, and
            // keeps every header and search row. An item with a null title is dropped unless the
            // query is empty.
            if (query == null || query.isEmpty() || "_HEADER".equals(item.type) || "_SEARCH".equals(item.type)
                    || (item.title != null && item.title.toLowerCase().contains(query.toLowerCase()))) {
                found.add(item);
            }
        }
        // search must run after onCreateView, since adapter is null before it.
        adapter.setItems(found);
    }
}
