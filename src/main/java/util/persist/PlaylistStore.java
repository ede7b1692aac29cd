package util.persist;

import android.content.Context;

import com.google.gson.Gson;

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
        // Each save overwrites playlist.json. Write errors are only printed, and the caller is
        // never told.
        File file = new File(context.getFilesDir(), "playlist.json");
        try (Writer writer = new FileWriter(file)) {
            gson.toJson(data, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
