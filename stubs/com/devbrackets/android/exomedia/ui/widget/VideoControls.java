// Stand-in for ExoMedia 4 (not served here): the player screens only declare a field of this type.
package com.devbrackets.android.exomedia.ui.widget;

public class VideoControls {
}
