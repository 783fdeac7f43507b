// Stand-in for ExoMedia 4 (not served here): the listener the player screens implement.
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    void onCompletion();
}
