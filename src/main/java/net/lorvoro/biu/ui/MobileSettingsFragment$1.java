package net.lorvoro.biu.ui;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.lorvoro.biu.data.model.PlaylistItem;

/**
 * Gson type token for List<PlaylistItem>, which keeps the element type for deserialization.
 */
class MobileSettingsFragment$1 extends TypeToken<List<PlaylistItem>> {
    final /* synthetic */ MobileSettingsFragment this$0;

    public MobileSettingsFragment$1(MobileSettingsFragment this$0) {
        this.this$0 = this$0;
    }
}
