package net.lorvoro.biu.network;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class BiuServerManager$2 extends TypeToken<List<String>> {
  BiuServerManager this$0;

  public BiuServerManager$2(BiuServerManager manager) {
  }
}
