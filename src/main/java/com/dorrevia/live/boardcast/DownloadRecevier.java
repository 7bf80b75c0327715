/*
 * Answers download-complete broadcasts by looking up the finished download by its id in
 * DownloadManager and showing a short toast for success or failure.
 */
package com.dorrevia.live.boardcast;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;

public class DownloadRecevier extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctxt, Intent intent) {
        String action = intent.getAction();
        if (action.equalsIgnoreCase(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            DownloadManager.Query query = new DownloadManager.Query();
            // A broadcast without the id extra filters on id 0.
            query.setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
            DownloadManager manager = (DownloadManager) ctxt.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor c = manager.query(query);
            // When no row matches the id, moveToFirst returns false and no toast appears.
            if (c.moveToFirst() && c.getCount() > 0) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    Toast.makeText(ctxt, "Download Completed", Toast.LENGTH_SHORT).show();
                } else {
                    int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                    Toast.makeText(ctxt, "Error! Try Again...", Toast.LENGTH_SHORT).show();
                }
            }
            // Closed whether or not a row was found.
            c.close();
        }
    }
}
