/*
 * Holds the single NetworkBlockDialog, created when this class is initialized.
 */
package com.syledor.tools.net;

final class NetworkBlockDialogHolder {

    static NetworkBlockDialog instance = new NetworkBlockDialog();
}
