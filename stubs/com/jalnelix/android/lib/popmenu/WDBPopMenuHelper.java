// Stand-in for the maker's popup menu library: the menu entry (icon and title) that the module's own menu adapter shows.
package com.jalnelix.android.lib.popmenu;

public class WDBPopMenuHelper {

    public static class WDBMenu {
        public int imageSource;
        public String title;

        public WDBMenu(int imageSource, String title) {
            this.imageSource = imageSource;
            this.title = title;
        }
    }
}
