/*
 * Builds the bottom tab definitions in display order: home, flights, cards and profile. Each
 * TabMenuItem holds a selector drawable for its icon, a title looked up by key through
 * LanguageUtils when the list is built, a fixed tag string, and the fragment class the tab shows.
 * Items have no setters, so a list built before a language change keeps its old titles.
 */
package com.lantavo.en.visa.ui;

import androidx.annotation.DrawableRes;

import com.lantavo.en.visa.R;
import com.lantavo.en.visa.fragment.CardsFragment;
import com.lantavo.en.visa.fragment.FlightsFragment;
import com.lantavo.en.visa.fragment.HomeFragment;
import com.lantavo.en.visa.fragment.ProfileFragment;
import com.lantavo.intlapp.utils.language.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

public class TabMenuItems {

    /**
     * Returns a new list on each call, so one caller's changes to it do not affect another's.
     */
    public static List<TabMenuItem> createTabItems() {
        List<TabMenuItem> list = new ArrayList<>();
        list.add(new TabMenuItem(R.drawable.selector_menu_home, LanguageUtils.getString("tabbar1_title"), "603", HomeFragment.class));
        list.add(new TabMenuItem(R.drawable.selector_menu_flights, LanguageUtils.getString("MyFlights_tabbar_title"), "604", FlightsFragment.class));
        list.add(new TabMenuItem(R.drawable.selector_menu_cards, LanguageUtils.getString("V2.4_MyCardsVC_tabbar2_title"), "605", CardsFragment.class));
        list.add(new TabMenuItem(R.drawable.selector_menu_me, LanguageUtils.getString("tabbar4_title"), "606", ProfileFragment.class));
        return list;
    }

    public static class TabMenuItem {
        @DrawableRes
        private int iconRes;
        private String title, tag;
        /**
         * Raw Class, typed only by the fragment classes passed in createTabItems.
         */
        private Class fragmentClass;

        public TabMenuItem(@DrawableRes int iconRes, String title, String tag, Class fragmentClass) {
            this.iconRes = iconRes;
            this.title = title;
            this.tag = tag;
            this.fragmentClass = fragmentClass;
        }

        public Class getFragmentClass() {
            return fragmentClass;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getTitle() {
            return title;
        }

        public String getTag() {
            return tag;
        }
    }
}
