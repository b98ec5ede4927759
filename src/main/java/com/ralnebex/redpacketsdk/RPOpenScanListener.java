/*
 * Hooks the host app implements to open an ID scan or a bank scan, each returning results through
 * the given callback.
 */
package com.ralnebex.redpacketsdk;

public interface RPOpenScanListener {

    void onOpenIDScan(RPScanIDCallback scanIDCallback);

    void onOpenBankScan(RPValueCallback<String> bankCallback);
}
