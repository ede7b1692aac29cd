package util.persist;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import net.lorvoro.biu.data.model.PlaylistData;

public abstract class PlaylistStore {

    // 共享的 Gson 实例
    public static final Gson gson = new Gson();

    /**
     * 将播放列表数据保存到 JSON 文件
     */
    public static void save(Context context, PlaylistData data) {
        // Each save writes playlist.json.tmp and then renames it over playlist.json, so a failed
        // write leaves the last saved list in place. Write errors are only printed.
        File file = new File(context.getFilesDir(), "playlist.json");
        File temp = new File(context.getFilesDir(), "playlist.json.tmp");
        try (Writer writer = new FileWriter(temp)) {
            gson.toJson(data, writer);
        } catch (IOException | JsonIOException e) {
            e.printStackTrace();
            return;
        }
        temp.renameTo(file);
    }

}
