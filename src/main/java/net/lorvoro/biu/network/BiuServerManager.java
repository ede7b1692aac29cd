/*
 * Declares two TypeToken subclasses that capture List<PlaylistItem> and List<String> for Gson.
 * Their constructors accept a BiuServerManager but store nothing, so manager stays null.
 */
package net.lorvoro.biu.network;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.lorvoro.biu.data.model.PlaylistItem;

public abstract class BiuServerManager {
  static class PlaylistItemListType extends TypeToken<List<PlaylistItem>> {
    BiuServerManager manager;

    public PlaylistItemListType(BiuServerManager manager) {
    }
  }

  static class StringListType extends TypeToken<List<String>> {
    BiuServerManager manager;

    public StringListType(BiuServerManager manager) {
    }
  }
}
