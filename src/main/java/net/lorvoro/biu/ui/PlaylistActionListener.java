/*
 * Carries out the four playlist buttons of the settings dialog, chosen by actionType. 0 closes the
 * dialog, 1 launches the dialog's content picker, and 2 shares the playlist as JSON text. Any
 * other value writes that JSON to a new file in the public Downloads folder. Gson builds the JSON
 * from FavFolderManager.playlist at click time, so it reflects the current queue.
 */
package net.lorvoro.biu.ui;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;

import playback.FavFolderManager;

public final class PlaylistActionListener implements View.OnClickListener {
    public final int actionType;
    public final SettingsDialogFragment fragment;

    public PlaylistActionListener(SettingsDialogFragment fragment, int actionType) {
        this.actionType = actionType;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        SettingsDialogFragment fragment = this.fragment;
        switch (this.actionType) {
            case 0:
                fragment.dismiss();
                return;
            case 1:
                // The argument is the MIME filter, so any file type can be picked; the result goes
                // to the launcher's registered callback.
                fragment.exportLauncher.launch("*/*");
                return;
            case 2:
                String json = new Gson().toJson(FavFolderManager.playlist);
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TEXT", json);
                // The chooser lets the user pick which app receives the text.
                fragment.startActivity(Intent.createChooser(intent, "导出播放列表"));
                return;
            default:
                try {
                    String json2 = new Gson().toJson(FavFolderManager.playlist);
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    // The millisecond timestamp gives each export its own name, in the form
                    // biu_playlist_<millis>.json.
                    File file = new File(dir, "biu_playlist_" + System.currentTimeMillis() + ".json");
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        fos.write(json2.getBytes("UTF-8"));
                        Toast.makeText(fragment.getContext(), "已保存至下载目录", 1).show();
                    } catch (Throwable th) {
                        // Close the stream, attaching a close failure as suppressed
                        try {
                            fos.close();
                        } catch (Throwable th2) {
                            try {
                                Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(th, th2);
                            } catch (Exception e) {
                            }
                        }
                        throw th;
                    }
                    fos.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Toast.makeText(fragment.getContext(), "保存失败", 0).show();
                }
                return;
        }
    }
}
