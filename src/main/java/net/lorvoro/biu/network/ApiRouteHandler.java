/*
 * Serves the playlist endpoints, one class for every route, with the action number fixed at
 * construction picking which branch of handle runs. Write branches parse the JSON body with the
 * server's Gson and change FavFolderManager's shared playlist. Branches 1, 3 and the default then
 * call persist with the server's activity, and each write branch replies with a ResponseMap.
 * Branch 2 writes the playlist itself as JSON. A failed body read is logged and answered with
 * status 500.
 */
package net.lorvoro.biu.network;

import app.http.RequestHandler;
import app.http.HttpRequest;

import net.lorvoro.biu.data.model.PlaylistItem;

import playback.FavFolderManager;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public final class ApiRouteHandler implements RequestHandler {
  
  /**
   * Set once when the route is registered. Any value other than 0 to 3 falls through to
   * single-item removal.
   */
  public final int action ;
  public final BiuHttpServer server ;

  public ApiRouteHandler(BiuHttpServer server , int action){
    this.action = action ;
    this.server = server ;
  }

  // action: 0 批量添加，1 批量删除，2 获取列表，3 添加单首，其余 删除单首
  @Override
  public final void handle(HttpRequest req) {
    switch (action) {
      case 0 :{
        try {
          var body = req.readBody();
          // The anonymous TypeToken subclass keeps the generic List<PlaylistItem> type, so Gson
          // builds PlaylistItem elements rather than maps.
          var type = new com.google.gson.reflect.TypeToken<List<PlaylistItem>>() {}.getType();
          List<PlaylistItem> items = server.gson.fromJson(body, type);
          FavFolderManager.addTracks(server.activity, items) ;
          server.sendJson(req, new ResponseMap());
        } catch (IOException e) {
          e.printStackTrace();
          req.response.status = 500;
        }
        break ;
      }
      case 1 :{
        try {
          var body = req.readBody();
          var type = new com.google.gson.reflect.TypeToken<List<String>>() {}.getType();
          List<String> biz_ids = server.gson.fromJson(body, type);
          // Each id is removed in turn, and persist runs once after the loop rather than once per
          // id.
          for (String bvid : biz_ids) {
            FavFolderManager.removeByBvid(bvid);
          }
          FavFolderManager.persist(server.activity);
          server.sendJson(req, new ResponseMap());
        } catch (IOException e) {
          e.printStackTrace();
          req.response.status = 500;
        }
        break;
      }
      case 2 : {
        server.sendJson(req, FavFolderManager.playlist);
        break ;
      }
      case 3 : {
        try {
          PlaylistItem body = server.gson.fromJson(req.readBody(), PlaylistItem.class);
          // Removing then adding moves an existing entry with the same bvid to the end instead of
          // duplicating it, since equals compares bvid only. The lock keeps the pair together
          // against other code that locks FavFolderManager.class.
          synchronized (FavFolderManager.class) {
            FavFolderManager.playlist.remove(body);
            FavFolderManager.playlist.add(body);
          }
          FavFolderManager.persist(server.activity);
          server.sendJson(req, new ResponseMap());
        } catch (IOException e) {
          e.printStackTrace();
          req.response.status = 500;
        }
        break;
      }
      default : {
        try {
          var body = req.readBody();
          // Parsed as a raw Map, so the body must be an object whose bvid member is a string for
          // the cast to hold.
          var map = server.gson.fromJson(body, Map.class);
          FavFolderManager.removeByBvid((String) map.get("bvid"));
          FavFolderManager.persist(server.activity);
          server.sendJson(req, new ResponseMap());
        } catch (IOException e) {
          e.printStackTrace();
          req.response.status = 500;
        }
        break ;
      }
    }
  }
}
