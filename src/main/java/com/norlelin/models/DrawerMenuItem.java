package com.norlelin.models;

/**
 * Objet pour définir les items du menu latéral
 */
public class DrawerMenuItem {
    public String menuLabel;

    /**
     * A section item acts as a heading in the menu rather than a selectable entry.
     */
    public boolean isSection = false;

    public int menuSelectedIcon;
    public int menuUnselectedIcon;
    /**
     * A value of 0 means no specific action bar logo.
     */
    public int actionBarLogo = 0;
}
