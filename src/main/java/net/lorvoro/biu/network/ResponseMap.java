/*
 * Default success body: a map of code 0 and msg success, sent as JSON.
 */
package net.lorvoro.biu.network;

import java.util.HashMap;

public final class ResponseMap extends HashMap<String, Object> {
  public ResponseMap() {
    put("code", 0);
    put("msg", "success");
  }
}
