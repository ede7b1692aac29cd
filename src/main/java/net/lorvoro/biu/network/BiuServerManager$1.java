package net.lorvoro.biu.network;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.lorvoro.biu.data.model.PlaylistItem;

class BiuServerManager$1 extends TypeToken<List<PlaylistItem>> {
  BiuServerManager this$0;

  public BiuServerManager$1(BiuServerManager manager) {
  }
}
