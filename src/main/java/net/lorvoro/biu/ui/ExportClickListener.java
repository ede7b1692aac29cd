/*
 * Handles the three playlist buttons on the settings screen, chosen by action. 0 opens the system
 * content picker through the fragment's importLauncher. 1 serializes FavFolderManager.playlist
 * with Gson and offers the JSON text to a share chooser. Any other value writes the same JSON to a
 * new file in the public Downloads directory. Import results arrive later through the launcher's
 * registered callback, not here.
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

public final class ExportClickListener implements View.OnClickListener {
    public final int action;
    public final MobileSettingsFragment fragment;

    public ExportClickListener(MobileSettingsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        MobileSettingsFragment fragment = this.fragment;
        switch (action) {
            case 0:
                fragment.importLauncher.launch("*/*");
                return;
            case 1:
                String json = new Gson().toJson(FavFolderManager.playlist);
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("text/plain");
                shareIntent.putExtra("android.intent.extra.TEXT", json);
                fragment.startActivity(Intent.createChooser(shareIntent, "导出播放列表"));
                return;
            default:
                try {
                    String playlistJson = new Gson().toJson(FavFolderManager.playlist);
                    File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    if (!downloadDir.exists()) {
                        downloadDir.mkdir();
                    }
                    // The millisecond timestamp makes each save a new file, for example
                    // biu_playlist_1700000000000.json, so earlier exports are not overwritten.
                    File targetFile = new File(downloadDir, "biu_playlist_" + System.currentTimeMillis() + ".json");
                    FileOutputStream fos = new FileOutputStream(targetFile);
                    try {
                        fos.write(playlistJson.getBytes("UTF-8"));
                        Toast.makeText(fragment.getContext(), "已保存至下载目录", Toast.LENGTH_LONG).show();
                    } catch (Throwable error) {
                        try {
                            fos.close();
                        } catch (Throwable closeError) {
                            try {
                                Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(error, closeError);
                            } catch (Exception e) {
                            }
                        }
                        throw error;
                    }
                    fos.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Toast.makeText(fragment.getContext(), "保存失败", Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }
}
