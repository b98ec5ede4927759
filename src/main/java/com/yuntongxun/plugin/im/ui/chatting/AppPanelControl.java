package com.yuntongxun.plugin.im.ui.chatting;

/**
 * Items of the chat's attachment panel (AppPanel). A built-in item is named by its string
 * resource (file, location, rich text, burn mode, location share); an item of a host panel
 * (IMPanel) carries its own name and icon.
 */
public class AppPanelControl {

    public static class Item {
        /**
         * String resource of a built-in item, 0 for a named one.
         */
        public final int stringRes;
        public final String name;
        /**
         * Icon resource of a named item.
         */
        public final int icon;

        public Item(int stringRes) {
            this.stringRes = stringRes;
            this.name = null;
            this.icon = 0;
        }

        public Item(String name, int icon) {
            this.stringRes = 0;
            this.name = name;
            this.icon = icon;
        }
    }
}
