/*
 * Only dismisses the dialog; no storage is touched, so the city stays in every table and in the
 * list.
 */
package app.main.listener;

import android.content.DialogInterface;

/**
 * Cancel button of the delete dialog: closes it and keeps the city.
 */
public class DeleteCancelListener implements DialogInterface.OnClickListener {

    public final CityItemRemoveListener removeListener;

    public DeleteCancelListener(CityItemRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
