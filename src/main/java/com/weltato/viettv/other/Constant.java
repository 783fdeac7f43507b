/*
 * Shared grid column count and current tab and list selections.
 */
package com.weltato.viettv.other;

public class Constant {

    public static final int numberColumnRecycleView = 3;

    public static int itemTabSelection = 0;
    /**
     * -1 means no card is selected.
     */
    public static int itemListSelection = -1;

}
