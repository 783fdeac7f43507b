/*
 * Shows AlertDialogs for an AppCompatActivity, taking the message and button labels as resource
 * ids. ShowAlertDialog maps a type constant either to a one-button notice or to a two-button
 * confirmation. Both dialogs wrap the message in an HTML font color. Both also disable default
 * cancelling and close themselves from their own back-key listener.
 */
package com.weltato.viettv.other;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class WarningDialog {

    public static final int DIALOG_TYPE_ERROR_CONNECTION = 0;
    public static final int DIALOG_TYPE_CONFIRM_YES_NO_EXIT = 1;
    private AppCompatActivity _activity;

    public WarningDialog(AppCompatActivity a) {
        this._activity = a;
    }

    /**
     * For the error type, iLText labels the only button. For the confirm type, iLText and iRText
     * label the positive and negative buttons. Any other type value shows nothing.
     */
    public void ShowAlertDialog(int iDialogType, int iTitle, int iIcon, int iMessage, int iLText, int iRText) {
        switch (iDialogType) {
            case DIALOG_TYPE_ERROR_CONNECTION:
                ShowAlertDialogOk(iTitle, iIcon, iMessage, iLText);
                break;
            case DIALOG_TYPE_CONFIRM_YES_NO_EXIT:
                ShowExitAlertDialog(iMessage, iLText, iRText);
                break;
        }

    }

    public void ShowAlertDialogOk(int iTitle, int iIcon, int iMessage, int iText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this._activity);
        builder.create();
        builder.setMessage(Html.fromHtml("<font color='#FF7F27'> " + this._activity.getResources().getString(iMessage) + "</font>"));
        builder.setPositiveButton(this._activity.getString(iText), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The listener receives both key-down and key-up for back, so cancelling only on
                // ACTION_UP closes the dialog once per press. Returning false leaves the event
                // unconsumed, and setCancelable(false) keeps the default handling from cancelling
                // as well.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.cancel();
                    }
                }
                return false;
            }
        }).setCancelable(false)
                .show();
    }

    public void ShowExitAlertDialog(int iMessage, int iLText, int iRText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this._activity);
        Context context = this._activity.getApplicationContext();
        TextView link = new TextView(context);
        link.setText(iMessage);
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK opens the MyConfig.url_more_apps address as a separate
                // task.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(MyConfig.url_more_apps));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                _activity.startActivity(i);
            }
        });

        builder.create();
        builder.setMessage(Html.fromHtml("<font color='#FF7F27'> " + this._activity.getResources().getString(iMessage) + "</font>"));
        // The handler is empty, but an AlertDialog dismisses itself after any of its buttons is
        // clicked, so the positive button still closes the dialog.
        builder.setPositiveButton(iLText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setNegativeButton(iRText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
            }
        });

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.cancel();
                    }
                }
                return false;


            }
        });
        // setCancelable(false) blocks outside touches and default back handling, which leaves the
        // buttons and the key listener above as the only ways to close the dialog.
        builder.setCancelable(false).show();
    }
}
