/*
 * Receives the outcome of an update check: either the info of a newer update, or word that none
 * exists.
 */
package com.solrorex.callback;

import com.solrorex.model.AppUpdateInfo;

public interface UpdateCallback {

    void onUpdateFound(AppUpdateInfo info);

    void onAlreadyLatest();
}
