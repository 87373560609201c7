/*
 * Downloads a file, such as an APK, through the system DownloadManager into a fixed local path,
 * deleting any existing file of the same name first. Callers create it with a Context and call
 * downloadApk; the enqueue id is kept in downloadId.
 */
package com.games.jistar;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class DownloadHelper {

    private Context context;
    /**
     * Id returned by enqueue; it stays 0 when the download service is unavailable.
     */
    private long downloadId;

    public DownloadHelper(Context context) {
        this.context = context;
    }

    public void downloadApk(String fileName, String downloadUrl) {

        File file;

        // From Android 11 the file goes into the app's own external Downloads folder. Older
        // versions use a JIStar folder at the root of shared external storage, created if absent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            file = new File(dir, fileName);
            if (file.exists()) {
                file.delete(); // delete old APK
            }
        } else {
            File dir = new File(Environment.getExternalStorageDirectory(), "JIStar");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(dir, fileName);
            if (file.exists()) {
                file.delete(); // delete old APK
            }
        }

        // The download may run on metered and roaming networks, and its notification stays visible
        // after completion.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl))
                .setTitle(fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setVisibleInDownloadsUi(true)
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            request.setDestinationUri(Uri.fromFile(file));
        } else {
            request.setDestinationUri(Uri.fromFile(file));
        }

        // Get download service and enqueue file
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager != null) {
            downloadId = manager.enqueue(request);
        }

        downloadProgress(manager);
    }

    private void downloadProgress(DownloadManager manager) {
    }


}
