/*
 * Turns the update-check HTTP response into exactly one call to notifyUpdateResult for the task's
 * callback. The body is read as UTF-8 JSON. Only a state code of 2000000, a nonzero isNeedUpdate
 * and an app object that parses produce an update. Every other outcome, including a network error
 * or any parse exception, reports no update.
 */
package com.solrorex.manager;

import com.solrorex.http.ResponseCallback;
import com.solrorex.model.AppUpdateInfo;

import java.util.Map;

import org.json.JSONObject;

class CheckUpdateCallback implements ResponseCallback {
    /**
     * Held for its callback, which may be null; notifyUpdateResult then does nothing.
     */
    final CheckUpdateTask task;

    CheckUpdateCallback(CheckUpdateTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(Map<String, Object> inParams, byte[] data) {
        try {
            JSONObject response = new JSONObject(new String(data, "UTF-8"));
            JSONObject resultState = (JSONObject) response.get("state");
            // The casts need integer JSON values; any other type throws ClassCastException and
            // ends in the catch, which reports no update.
            int responseCode = (Integer) resultState.get("code");
            if (responseCode == 2000000) {
                // The data value is parsed again from its string form; a missing data key makes
                // opt return null and toString throw, which ends as no update.
                JSONObject jsonData = new JSONObject(response.opt("data").toString());
                int isNeedUpdate = (Integer) jsonData.get("isNeedUpdate");
                if (isNeedUpdate == 0) {
                    UpdateChecker.notifyUpdateResult(false, null, task.callback);
                } else {
                    AppUpdateInfo info = UpdateChecker.parseAppInfo(jsonData);
                    if (info == null) {
                        UpdateChecker.notifyUpdateResult(false, null, task.callback);
                    } else {
                        UpdateChecker.notifyUpdateResult(true, info, task.callback);
                    }
                }
            } else {
                UpdateChecker.notifyUpdateResult(false, null, task.callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UpdateChecker.notifyUpdateResult(false, null, task.callback);
        }
    }

    @Override
    public void onError(Map<String, Object> inParams, int errorCode) {
        UpdateChecker.notifyUpdateResult(false, null, task.callback);
    }
}
