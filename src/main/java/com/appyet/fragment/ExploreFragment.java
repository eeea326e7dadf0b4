/*
 * Behaves as the home module, and adds a holder for explore rows: type, title, badge, selection,
 * images.
 */
package com.appyet.fragment;

import java.util.List;

public class ExploreFragment extends HomeFragment {

    public static class ExploreItem {
        public String type;
        public String title;
        public String badge;
        public boolean selected;
        public List<String> imageUrls;
    }
}
