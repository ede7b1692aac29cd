/*
 * Wraps an HttpServer that serves the playlist API on port 8998. The constructor maps each route
 * to an ApiRouteHandler with its action number. start marks the server running and hands it to a
 * cached thread pool, and stop closes the socket and shuts the pool down. sendJson is the shared
 * reply path the handlers use, and they also parse bodies with the Gson instance here.
 */
package net.lorvoro.biu.network;

import protocol.HttpHeaders;

import android.util.Log;

import app.http.HttpRequest;
import app.http.ResponseWriter;
import app.http.HttpServer;
import app.http.NotFoundHandler;

import app.widget.TaskRunnable;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.lorvoro.biu.MainActivity;

public final class BiuHttpServer {
  public final HttpServer webServer;
  public final MainActivity activity ;
  
  public final Gson gson = new Gson();
  
  public BiuHttpServer(MainActivity activity) {
    this.activity = activity;
    
    webServer = new HttpServer(activity);
    
    // /api/playlist goes into pathHandlers while the write routes go into urlHandlers. These
    // numbers must match the switch in ApiRouteHandler; for example, 4 lands in its default branch
    // for single removal.
    webServer.pathHandlers.put("/api/playlist", new ApiRouteHandler(this, 2));
    webServer.urlHandlers.put("/api/addplay", new ApiRouteHandler(this, 3)) ;
    webServer.urlHandlers.put("/api/addplays", new ApiRouteHandler(this, 0)) ;
    webServer.urlHandlers.put("/api/removeplay", new ApiRouteHandler(this, 4)) ;
    webServer.urlHandlers.put("/api/removeplays", new ApiRouteHandler(this, 1)) ;
    // Requests that no registered route matches go to NotFoundHandler.
    webServer.fallbackHandler = new NotFoundHandler();
  }
  
  /**
   * 启动 HTTP 服务
   */
  public void start() {
    try {
      // running, port and executor are all set before the server task is submitted, because the
      // task is given this same webServer object.
      webServer.running = true;
      webServer.port = 8998 ;
      webServer.executor = Executors.newCachedThreadPool() ;
      // The server task runs on the pool, so start returns at once. Any exception thrown here is
      // only logged.
      webServer.executor.execute(new TaskRunnable(7, webServer)) ;
      // The port in the log is written out separately and must change together with the one set
      // above.
      Log.d("BiuHttpServer", "服务已启动: http://" + localAddress() + ":" + 8998);

    } catch (Exception e) {
      Log.e("BiuHttpServer", "启动失败", e);
    }
  }

  /** The device's address on the LAN, as the start log shows it. */
  public static String localAddress() {
      // 取第一个非回环的 IPv4 地址，找不到时用 127.0.0.1
      String ip = "127.0.0.1";
      try {
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        search:
        while (interfaces.hasMoreElements()) {
          NetworkInterface iface = interfaces.nextElement();
          Enumeration<InetAddress> addrs = iface.getInetAddresses();
          while (addrs.hasMoreElements()) {
            InetAddress addr = addrs.nextElement();
            // Skips loopback and IPv6 addresses. The first match ends both loops through the
            // labelled break.
            if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
              ip = addr.getHostAddress();
              break search;
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return ip;
  }
  
  /**
   * 停止 HTTP 服务
   */
  public void stop() {
    try {
      ServerSocket serverSocket = webServer.serverSocket;
      if (serverSocket != null) {
        // The socket may be null if the server never opened one. Closing it makes a blocked accept
        // on it fail.
        serverSocket.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    webServer.running = false;
    ExecutorService executor = webServer.executor;
    if (executor != null) {
      // shutdown accepts no new tasks but does not interrupt ones already running.
      executor.shutdown();
    }
    Log.d("BiuHttpServer", "服务已停止");
  }
  
  /**
   * 发送 JSON 响应（UTF-8 编码）
   */
  public final void sendJson(HttpRequest req, Object data) {
    try {
      ((HashMap) ((HttpHeaders) req.response.headers).headerMap).put("Content-Type", "application/json");
      ResponseWriter response = req.response;
      String json = gson.toJson(data);
      byte[] bytes = json.getBytes("UTF-8");
      // Headers are written only once per response; on a committed response only the body bytes
      // are appended. The content length is the UTF-8 byte count, not the string length, so a
      // two-character Chinese title adds 6 bytes but only 2 characters.
      if (!response.committed) {
        response.contentLength = bytes.length;
        response.writeHeaders();
        response.committed = true;
      }
      ((OutputStream) response.output).write(bytes);
      
      // The response is closed right after the single write, so sendJson serves once per request.
      req.response.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
