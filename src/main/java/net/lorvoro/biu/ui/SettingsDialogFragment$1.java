package net.lorvoro.biu.ui;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.lorvoro.biu.data.model.PlaylistItem;

/**
 * Captures List<PlaylistItem> as a Gson type, so deserialized elements keep their class.
 */
class SettingsDialogFragment$1 extends TypeToken<List<PlaylistItem>> {
    final /* synthetic */ SettingsDialogFragment this$0;

    public SettingsDialogFragment$1(SettingsDialogFragment this$0) {
        this.this$0 = this$0;
    }
}
