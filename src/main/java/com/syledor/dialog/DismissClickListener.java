/*
 * Empty Cancel handler; the AlertDialog still closes on its own after the click.
 */
package com.syledor.dialog;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which)
    {

    }
}
