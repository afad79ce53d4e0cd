/*
 * Button handler that does nothing; clicking still closes an AlertDialog.
 */
package com.syledor.dialog;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        //no op
    }
}
