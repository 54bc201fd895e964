package com.zaaach.toprightmenu;

// Stand-in for the top-right-menu library (no registry serves it): one entry of the menu.
public class MenuItem {
    final int icon;
    final String text;

    public MenuItem(int icon, String text) {
        this.icon = icon;
        this.text = text;
    }
}
