/*
 * Runs the app update flow. checkUpdate queues a CheckUpdateTask, which posts the parameters from
 * buildCheckParams to getCheckUpdateUrl. CheckUpdateCallback then parses the reply with
 * parseAppInfo and hands the outcome to notifyUpdateResult, which posts a NotifyUpdateTask for the
 * callback. checkUpdateIfNetworkAvailable adds a connectivity gate and sends the result to
 * UpdateResultHandler. Downloads run through DownloadAppTask, and two DownloadManager queries
 * inspect a finished download, installing the archive only when it belongs to this app's package
 * name and deleting it otherwise.
 */
package com.solrorex.manager;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import com.solrorex.LTApplication;
import com.solrorex.R;
import com.solrorex.callback.TorchCallback;
import com.solrorex.callback.UpdateCallback;
import com.solrorex.model.AppUpdateInfo;
import com.solrorex.task.SerialExecutor;
import com.solrorex.util.ChannelUtil;
import com.solrorex.util.DeviceIdUtil;
import com.solrorex.util.FileUtil;
import com.solrorex.util.NetworkUtil;
import com.solrorex.util.ToastUtil;
import com.solrorex.util.VersionUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Checks for and downloads app updates.
 */
public class UpdateChecker {
    private static final String TAG = UpdateChecker.class.getSimpleName();

    /**
     * Returns null if the app object, or any of its ten fields, is missing or can't be converted,
     * because the typed getters throw JSONException; the callback treats null as no update.
     */
    static AppUpdateInfo parseAppInfo(JSONObject data) {
        AppUpdateInfo info = null;
        try {
            JSONObject jsonApp = data.getJSONObject("app");
            info = new AppUpdateInfo();
            info.productId = jsonApp.getString("productId");
            info.name = jsonApp.getString("name");
            info.packageName = jsonApp.getString("packageName");
            info.versionName = jsonApp.getString("versionName");
            info.versionCode = jsonApp.getInt("versionCode");
            info.downloadUrl = jsonApp.getString("downloadUrl");
            info.size = jsonApp.getLong("size");
            info.updateTime = jsonApp.getLong("updateTime");
            info.updateDes = jsonApp.getString("updateDes");
            info.isForceUpdate = jsonApp.getInt("isForceUpdate");
        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    static Map<String, Object> buildCheckParams() {
        Context context = LTApplication.getAppContext();
        // If the package info is not found, versionCode and versionName are both sent as the
        // string "0"; otherwise versionCode is sent as an int.
        PackageInfo info = VersionUtil.getInstalledPackageInfo(context, "com.solrorex");

        // Values are of mixed types; prov is always empty and updateType is always 0.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("versionCode", info == null ? "0" : info.versionCode);
        params.put("productId", "3001");
        params.put("versionName", (info == null) ? "0" : info.versionName);
        params.put("packageName", "com.solrorex");
        params.put("ch", ChannelUtil.getChannel(context));
        params.put("ip", DeviceIdUtil.getIp(context));
        params.put("prov", "");
        params.put("net", DeviceIdUtil.getNetworkType(context));
        params.put("isp", DeviceIdUtil.getCarrierName(context));
        params.put("rom", Build.VERSION.SDK_INT);
        params.put("updateType", 0);
        return params;
    }

    /**
     * Returns the URL used to check update.
     *
     * @return the URL
     */
    public static String getCheckUpdateUrl() {
        return "http://api.torchapp.example/api/op.rec.app.checkUpdate";
    }

    /**
     * Returns the URL used to submit feedback.
     *
     * @return the URL
     */
    public static String getFeedbackUrl() {
        return "http://api.torchapp.example/api/behavior.feedback.add";
    }

    /**
     * Checks update.
     *
     * @param callback the handler for update status changes
     */
    public static void checkUpdate(UpdateCallback callback) {
        // Returns at once; the request runs when the executor reaches the task, and the result
        // arrives later through a posted NotifyUpdateTask.
        SerialExecutor.runSerially(new CheckUpdateTask(callback));
    }

    /**
     * Checks updates and passes the update to {@code ApkInstaller} if one is found,
     * or shows latest version hint if already newest
     *
     * @param context  the context of Activity
     * @param listener the callback executed after check update finish
     */
    public static void checkUpdateIfNetworkAvailable(Context context, TorchCallback listener) {
        // When offline, the toast is shown and the listener is told at once, so callers receive
        // onCheckFinished on both paths.
        if (!NetworkUtil.isNetworkAvailable(LTApplication.getAppContext())) {
            ToastUtil.show(R.string.lt_text_toast_no_network);
            if (listener != null) {
                listener.onCheckFinished();
            }
        } else {
            // The handler installs a found update or shows the already-latest toast, and then
            // calls the listener.
            checkUpdate(new UpdateResultHandler(context, listener));
        }
    }

    /**
     * Downloads specified app.
     * <p/>
     * This method is asynchronous and returns immediately.
     *
     * @param info the info of app that will be downloaded
     */
    public static void downloadApp(AppUpdateInfo info) {
        // Queued in the same way as checkUpdate; DownloadAppTask does the actual download work.
        SerialExecutor.runSerially(new DownloadAppTask(info));
    }

    static void notifyUpdateResult(boolean update, AppUpdateInfo info, UpdateCallback handler) {
        // A null callback drops the result. Otherwise delivery is posted through
        // LTApplication.post rather than called on the network callback's thread.
        if (handler != null) {
            LTApplication.post(new NotifyUpdateTask(update, handler, info));
        }
    }

    /**
     * Acts only on a successful download: an archive with this app's package name is installed,
     * any other archive is deleted, and downloads in any other status are left untouched.
     */
    public static void removeInvalidDownload(long downloadId) {
        Context context = LTApplication.getAppContext();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Without the download service there is nothing to inspect, so the method returns.
        if (manager == null) {
            return;
        }

        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = manager.query(query);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String filename = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            if (!TextUtils.isEmpty(filename)) {
                                PackageInfo packageInfo = VersionUtil.getArchivePackageInfo(LTApplication.getAppContext(), filename);
                                // Checks only the package name, not the version, unlike
                                // queryDownloadStatus.
                                if (packageInfo != null && "com.solrorex".equals(packageInfo.packageName)) {
                                    VersionUtil.installApk(LTApplication.getAppContext(), filename);
                                } else {
                                    /* the package is not this app, delete the file */
                                    FileUtil.deleteFile(filename);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns {@code null} while the download is pending or running, {@code false}
     * for a valid finished download and {@code true} otherwise.
     */
    static Boolean queryDownloadStatus(DownloadManager manager, long downloadId, AppUpdateInfo info) {
        Boolean result = null;
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = manager.query(query);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String filename = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status) {
                        case DownloadManager.STATUS_FAILED:
                        // A paused download counts as unusable, like a failed one, rather than
                        // being waited on.
                        case DownloadManager.STATUS_PAUSED:
                            result = true;
                            break;
                        case DownloadManager.STATUS_PENDING:
                        case DownloadManager.STATUS_RUNNING:
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            if (!TextUtils.isEmpty(filename)) {
                                PackageInfo packageInfo = VersionUtil.getArchivePackageInfo(LTApplication.getAppContext(), filename);
                                // The archive must parse, match info.versionCode exactly and carry
                                // this app's package name. For example, an archive with
                                // versionCode 41 checked against info.versionCode 42 is deleted
                                // and reported as true.
                                if (packageInfo == null || packageInfo.versionCode != info.versionCode || !"com.solrorex".equals(packageInfo.packageName)) {
                                    /* the package info is abnormal, should delete the file */
                                    FileUtil.deleteFile(filename);
                                    result = true;
                                } else {
                                    VersionUtil.installApk(LTApplication.getAppContext(), filename);
                                    result = false;
                                }
                            } else {
                                // A successful row with no local filename is treated as unusable.
                                result = true;
                            }
                            break;
                        default:
                            // Any status not listed above counts as unusable.
                            result = true;
                            break;
                    }
                } else {
                    /* download status not found, i.e. download task not exist */
                    result = true;
                }
            } else {
                // A null cursor from the query also counts as unusable.
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions are logged and reported as true rather than thrown.
            result = true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
