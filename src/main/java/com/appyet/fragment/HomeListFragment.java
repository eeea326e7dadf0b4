/*
 * Behaves as the home module and adds a row type with a title, a selection flag and thumbnail
 * links.
 */
package com.appyet.fragment;

import java.util.List;

public class HomeListFragment extends HomeFragment {

    public static class ListItem {
        public String type;
        public String title;
        public boolean selected;
        public List<String> thumbUrls;
    }
}
