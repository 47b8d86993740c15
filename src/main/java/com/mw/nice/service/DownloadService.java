/*
 * A bound service: clients talk to it through the Messenger that onBind returns, and each answer
 * goes to the sender's replyTo. On the confirm request it copies each listed URL into the app's
 * external files folder on one new background thread, one path at a time in list order. Targets
 * already present are skipped, so a repeated request fetches only what is missing.
 */
package com.mw.nice.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import unnamed.FileUtils;

/**
 * Downloads the wallpapers for MainActivity. What 10 asks to start and is answered with 11, which
 * asks the user to confirm; what 11 carries the paths under "wallpapers", and 12 answers it once
 * the downloads have started.
 */
public class DownloadService extends Service {

    private Messenger messenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10) {
                reply(msg.replyTo, 11);
            } else if (msg.what == 11) {
                // A missing "wallpapers" key gives null, which download turns into a no-op; the 12
                // reply goes out at once, before any file is written.
                download(msg.getData().getStringArrayList("wallpapers"));
                reply(msg.replyTo, 12);
            }
        }
    });

    /**
     * With no replyTo nothing is sent; a RemoteException from a departed client is only logged.
     */
    private static void reply(Messenger to, int what) {
        try {
            if (to != null)
                to.send(Message.obtain(null, what));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void download(final ArrayList<String> paths) {
        if (paths == null)
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String path : paths) {
                    File file = FileUtils.findFile(DownloadService.this, path);
                    // A complete file is never fetched again; a leftover .tmp is simply
                    // overwritten by the new FileOutputStream.
                    if (file.exists())
                        continue;
                    // A temp name until the copy completes, so a broken download never counts.
                    File temp = new File(file.getPath() + ".tmp");
                    try {
                        InputStream in = new URL(path).openStream();
                        OutputStream out = new FileOutputStream(temp);
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0)
                            out.write(buffer, 0, n);
                        out.close();
                        in.close();
                        temp.renameTo(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failure such as an HTTP error from openStream removes the partial temp
                        // file, and the loop moves on to the next path.
                        temp.delete();
                    }
                }
            }
        }).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
