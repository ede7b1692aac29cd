/*
 * Runs one of many unrelated jobs through a single Runnable: taskType picks a case in run(), which
 * casts target to the class that case expects and acts on it. Several cases keep going by posting
 * this same instance again, through postOnAnimation, postDelayed or a poll callback, until a flag,
 * a destroyed screen or a finished state stops them, while others loop in place until an
 * exception, an interrupt or a -1 result ends them. handleGet and handleExactUrl read the target
 * as an HttpServer and answer a request from its handler maps, static-file map and directory map,
 * ending in its fallback handler.
 */
package app.widget;

import app.base.DispatchTask;
import protocol.HttpHeaders;
import app.compat.PopupListView;
import app.drag.DragHelper;
import app.drawable.AnimatedContainerDrawable;
import app.drawer.DrawerDragCallback;
import app.drawer.DrawerParams;
import app.http.HttpRequest;
import app.http.HttpServer;
import app.http.RequestHandler;
import app.http.ResponseWriter;
import app.login.DialogQrCodePollCallback;
import app.login.LoginDialogFragment;
import app.login.QrCodePollCallback;
import app.net.IdleConnectionPool;
import app.picker.PickerColumnState;
import app.resource.ActiveResources;
import app.resource.ResourceReference;
import app.sheet.SettleRunnable;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ListViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.activity.ComponentActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.BaseCardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.leanback.widget.VerticalGridView;
import app.drawer.DrawerHost;
import app.picker.DatePickerColumns;

import com.google.android.exoplayer2.Player;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.ReferenceQueue;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import net.lorvoro.biu.MobileMainActivity;
import net.lorvoro.biu.ui.PlayerFragment;
import net.lorvoro.biu.ui.login.LoginActivity;

public final class TaskRunnable implements Runnable {
  /**
   * The object every case acts on; it must be an instance of the class the chosen case casts to,
   * or run() throws ClassCastException.
   */
  public final Object target;
  /**
   * Picks the case in run(); 0 through 21 each have a case, and any other value falls to the
   * reference-draining default.
   */
  public final int taskType;

  public TaskRunnable(final int taskType, final Object target) {
    this.taskType = taskType;
    this.target = target;
  }

  /**
   * Takes the text after the last '.', lowercased, and maps it in two steps: the first switch
   * turns a known extension into an index, the second turns that index into a MIME type, and b
   * stays -1 for anything unlisted so the default gives application/octet-stream. For "Index.HTML"
   * the extension is "html", index 3, giving text/html.
   */
  public static String getMimeType(final String str) {
    // With no '.' lastIndexOf gives -1, so substring(0) keeps the whole name: "README" is looked
    // up as "readme" and ends at the default.
    final var substring = str.substring((str.lastIndexOf(".") + 1)).toLowerCase();
    substring.getClass();
    var b = -1;
    switch (substring) {
      case "js" -> {
        b = 0;
        break;
      }
      case "css" -> {
        b = 1;
        break;
      }
      case "gif" -> {
        b = 2;
        break;
      }
      case "htm", "html" -> {
        b = 3;
        break;
      }
      case "jpg", "jpeg" -> {
        b = 4;
        break;
      }
      case "pdf" -> {
        b = 5;
        break;
      }
      case "png" -> {
        b = 6;
        break;
      }
      case "txt" -> {
        b = 7;
        break;
      }
      case "xml" -> {
        b = 8;
        break;
      }
      case "json" -> {
        b = 9;
        break;
      }
    }
    switch (b) {
      case 0 -> {
        return "application/javascript";
      }
      case 1 -> {
        return "text/css";
      }
      case 2 -> {
        return "image/gif";
      }
      case 3 -> {
        return "text/html";
      }
      case 4 -> {
        return "image/jpeg";
      }
      case 5 -> {
        return "application/pdf";
      }
      case 6 -> {
        return "image/png";
      }
      case 7 -> {
        return "text/plain";
      }
      case 8 -> {
        return "application/xml";
      }
      case 9 -> {
        return "application/json";
      }
      default -> {
        return "application/octet-stream";
      }
    }
  }

  private static boolean isWithinDirectory(final File dir, final File file) throws IOException {
    // new File(dir, ".") canonicalizes to the directory itself, and canonical paths resolve ".."
    // segments and symbolic links, so "/www/../etc/x" is compared as "/etc/x".
    final String base = new File(dir, ".").getCanonicalPath();
    final String path = file.getCanonicalPath();
    // The separator is appended so that a sibling such as "/www2/a" does not pass as inside
    // "/www"; a base that already ends in one, such as the root, is used as is.
    return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
  }

  /**
   * Answers a request by trying, in order: a path handler keyed by the path without its query, the
   * same for the URL-decoded path, a static-file entry equal to the decoded path, the first
   * directory entry whose key prefixes it, and finally the fallback handler. Each branch that
   * serves the request returns right after closing the response; a failed lookup or open breaks
   * out to the next stage.
   */
  public void handleGet(final HttpRequest httpRequest) throws IOException {
    System.out.println("handleGet: " + httpRequest.url);
    String url = httpRequest.url;
    // Drops the query, so "/list?page=2" becomes "/list"; this first handler lookup uses the path
    // before any decoding.
    url = url.split("\\?")[0];
    HttpServer server = (HttpServer) this.target;
    if (server.pathHandlers.containsKey(url)) {
      ((RequestHandler) server.pathHandlers.get(url)).handle(httpRequest);
      httpRequest.response.close();
      return;
    }
    // A second lookup with the decoded path lets "/my%20page" reach a handler registered as "/my
    // page".
    if (server.pathHandlers.containsKey(URLDecoder.decode(url, "UTF-8"))) {
      ((RequestHandler) server.pathHandlers.get(URLDecoder.decode(url, "UTF-8"))).handle(httpRequest);
      httpRequest.response.close();
      return;
    }
    // Here the whole URL is decoded before the query is cut, so an encoded "%3F" also ends the
    // path.
    String url2 = URLDecoder.decode(httpRequest.url, "UTF-8");
    url2 = url2.split("\\?")[0];
    // 无匹配规则，尝试静态资源映射
    for (Object key : server.staticFiles.keySet()) {
      String specificUrl = (String) key;
      String filePath = (String) server.staticFiles.get(specificUrl);
      // Static entries must equal the decoded path exactly; the first equal key is served or, if
      // its file cannot be opened, ends this loop.
      if (!url2.equals(specificUrl)) continue;
      InputStream inputStream = null;
      long fileLength = 0;
      File file = new File(filePath);
      try {
        // 尝试从assets加载
        if (!file.exists()) {
          Context context = server.activity;
          String assetPath = filePath;
          // Asset paths are relative to the assets root, so "/index.html" is opened as
          // "index.html".
          if (filePath.startsWith("/")) assetPath = filePath.substring(1);
          inputStream = context.getAssets().open(assetPath);
          // The asset's length is taken from available() and later sent as Content-Length.
          fileLength = inputStream.available();
        }
        // The stream is still null only when the mapped file exists on disk, so the disk file is
        // opened instead.
        if (inputStream == null) {
          inputStream = new FileInputStream(file);
          fileLength = file.length();
        }
      } catch (IOException e) {
        // 打开失败时改用目录映射
        break;
      }
      // The MIME type comes from the mapped file's name, not the request URL, so "/" mapped to
      // "index.html" is sent as text/html.
      String mimeType = getMimeType(file.getName());
      ((HashMap) ((HttpHeaders) httpRequest.response.headers).headerMap).put("Content-Type", mimeType);
      ResponseWriter response = httpRequest.response;
      // The length is narrowed to int, and both the field and the header are set before any byte
      // is written.
      int contentLength = response.contentLength = (int) fileLength;
      ((HashMap) ((HttpHeaders) response.headers).headerMap).put("Content-Length", String.valueOf(contentLength));
      try {
        byte[] buffer = new byte[4096];
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
          ResponseWriter writer = httpRequest.response;
          // Headers go out once, just before the first chunk; an empty body never enters the loop,
          // so nothing is written here for it.
          if (!writer.committed) {
            writer.writeHeaders();
            writer.committed = true;
          }
          ((OutputStream) writer.output).write(buffer, 0, bytesRead);
        }
        httpRequest.response.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      // Closed also when the client went away mid-copy; DispatchTask closes the socket.
      inputStream.close();
      return;
    }

    url2 = URLDecoder.decode(httpRequest.url, "UTF-8");
    url2 = url2.split("\\?")[0];
    // 无匹配规则，尝试目录映射
    for (Object key : server.files.keySet()) {
      String specificUrl = (String) key;
      String filePath = (String) server.files.get(specificUrl);
      Log.i("DTEST", "key:" + specificUrl);
      // Directory entries are tried in the map's iteration order, and the first key that prefixes
      // the decoded path either serves the request or breaks to the fallback handler.
      if (url2.startsWith(specificUrl)) {
        File dir = new File(filePath);
        // The first try keeps the key in the path: key "/static" mapped to "/data/www" turns
        // "/static/a.css" into "/data/www/static/a.css".
        File file = new File(dir, url2);
        Log.i("DTEST", "命中：" + specificUrl + " " + filePath + " url=" + url2);
        Log.i("DTEST", "dir = " + dir.getPath());
        Log.i("DTEST", "filePath = " + file.getPath());
        InputStream inputStream = null;
        long fileLength = 0;
        // A file that is missing or resolves outside the directory, for example through "..",
        // moves on to the second try.
        if (!file.exists() || !isWithinDirectory(dir, file)) {
          // A missing favicon is not searched for in assets; the break hands the request to the
          // fallback handler.
          if (url2.endsWith("/favicon.ico") || url2.equals("/favicon.ico")) {
            Log.i("DTEST", "favicon.ico not found, skip assets check");
            break;
          }
          // The second try drops the key: "/static/a.css" gives "/a.css", so the file becomes
          // "/data/www/a.css". The part is decoded once more, so "%2520" in the request ends up as
          // a space.
          String relativePath = url2.substring(specificUrl.length());
          relativePath = URLDecoder.decode(relativePath, "UTF-8");
          file = new File(dir, relativePath); // 新路径
          if (!file.exists() || !isWithinDirectory(dir, file)) {
            String fileName = file.getName().toLowerCase();
            // Image-like names are never looked up in assets, so a missing "logo.png" breaks
            // straight to the fallback handler.
            boolean isIcon = fileName.endsWith(".ico") || fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".gif");
            boolean exists = false;
            if (!isIcon) {
              // 尝试从assets加载
              try {
                Context context = server.activity;
                String assetPath = relativePath;
                if (assetPath.startsWith("/")) assetPath = assetPath.substring(1);
                // 判断文件是否存在
                // An asset in a subfolder is looked up in that folder's listing.
                File asset = new File(assetPath);
                // For a top-level name such as "app.js", getParent() is null and the root listing
                // "" is searched; the asset is opened only if its name appears in the listing.
                String[] files = context.getAssets().list(asset.getParent() != null ? asset.getParent() : "");
                for (String f : files) {
                  if (f.equals(asset.getName())) {
                    exists = true;
                    break;
                  }
                }
                if (exists) {
                  inputStream = context.getAssets().open(assetPath);
                  fileLength = inputStream.available();
                }
              } catch (IOException e) {
                // assets中也不存在
                exists = false;
              }
            }
            // Nothing was found on disk or in assets, so the request goes to the fallback handler.
            if (!exists) break;
          }
        }
        // Still null means one of the two disk tries passed; a directory also passes exists(), and
        // opening it throws FileNotFoundException, which breaks to the fallback handler.
        if (inputStream == null) {
          try {
            Log.i("DTEST", "开始读取文件：" + file.getPath());
            inputStream = new FileInputStream(file);
            fileLength = file.length();
          } catch (FileNotFoundException e) {
            e.printStackTrace();
            break;
          }
        }
        // The type is taken from the resolved path, which still carries the right extension when
        // the bytes came from assets.
        String mimeType = getMimeType(file.getAbsolutePath());
        ((HashMap) ((HttpHeaders) httpRequest.response.headers).headerMap).put("Content-Type", mimeType);
        ResponseWriter response = httpRequest.response;
        int contentLength = response.contentLength = (int) fileLength;
        ((HashMap) ((HttpHeaders) response.headers).headerMap).put("Content-Length", String.valueOf(contentLength));
        try {
          byte[] buffer = new byte[4096];
          int bytesRead;
          while ((bytesRead = inputStream.read(buffer)) != -1) {
            ResponseWriter writer = httpRequest.response;
            if (!writer.committed) {
              writer.writeHeaders();
              writer.committed = true;
            }
            ((OutputStream) writer.output).write(buffer, 0, bytesRead);
          }
          httpRequest.response.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
        // Closed also when the client went away mid-copy; DispatchTask closes the socket.
        inputStream.close();
        return;
      }
    }

    // Reached when no path handler, static entry or directory entry served the request.
    System.out.println("未知的路由: " + httpRequest.url);
    server.fallbackHandler.handle(httpRequest);
  }

  /**
   * Looks the full URL up in urlHandlers without decoding or removing the query, so "/api?x=1"
   * does not match a handler keyed "/api" and goes to the fallback handler. The response is closed
   * here only after a matched handler.
   */
  public void handleExactUrl(final HttpRequest httpRequest) throws IOException {
    final HttpServer httpServer = (HttpServer) this.target;
    if (httpServer.urlHandlers.containsKey(httpRequest.url)) {
      System.out.println("命中url " + httpRequest.url);
      ((RequestHandler) httpServer.urlHandlers.get(httpRequest.url)).handle(httpRequest);
      httpRequest.response.close();
    } else httpServer.fallbackHandler.handle(httpRequest);
  }

  @Override
  public final void run() {
    switch (this.taskType) {
      case 0 -> {
        // Case 0 performs one auto-scroll step and, while scroller.animating stays true, reposts
        // itself on the next animation frame.
        final var scroller = (AutoScroller) this.target;
        if (scroller.animating) {
          final var needsReset = scroller.needsReset;
          final var animation = scroller.animation;
          // A reset restarts timing at the current time, clears any decay and sets decayFactor to
          // 0.5, so the ramp starts again from 0.
          if (needsReset) {
            scroller.needsReset = false;
            final var startTime = animation.startTime = AnimationUtils.currentAnimationTimeMillis();
            animation.decayStartTime = -1L;
            animation.lastTime = startTime;
            animation.decayFactor = 0.5F;
          }
          // Scrolling stops once decay has begun and decayDuration has passed since
          // decayStartTime, or when shouldAnimate() is false; no repost happens then, which ends
          // the chain.
          if (animation.decayStartTime > 0L && AnimationUtils.currentAnimationTimeMillis() > animation.decayStartTime + animation.decayDuration || !scroller.shouldAnimate()) {
            scroller.animating = false;
          } else {
            final var needsCancel = scroller.needsCancel;
            final var targetView = scroller.targetView;
            // The target view gets a single ACTION_CANCEL (action 3) so it drops the touch gesture
            // the scroller has taken over.
            if (needsCancel) {
              scroller.needsCancel = false;
              final var uptimeMillis = SystemClock.uptimeMillis();
              final var event = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0F, 0.0F, 0);
              targetView.onTouchEvent(event);
              event.recycle();
            }
            // A lastTime of 0 means timing was never started, and no elapsed time can be computed
            // from it.
            if (animation.lastTime == 0L) {
              throw new RuntimeException("Cannot compute scroll delta before calling start()");
            }
            final var currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
            final var interpolation = animation.getInterpolation(currentAnimationTimeMillis);
            final var elapsed = currentAnimationTimeMillis - animation.lastTime;
            animation.lastTime = currentAnimationTimeMillis;
            // 4i(1 - i) is 0 at i = 0 and i = 1 and peaks at 1 when i = 0.5, the end of the ramp:
            // 16 ms elapsed at i = 0.5 with deltaScale 2 scrolls 32 pixels, and the amount falls
            // back toward 0 as decay carries i to 1.
            final var delta = (int) (elapsed * (interpolation * 4.0F + -4.0F * interpolation * interpolation) * animation.deltaScale);
            final var sdkInt = Build.VERSION.SDK_INT;
            final PopupListView list = scroller.list;
            // From API 19 the list scrolls by delta directly; before that the first visible child
            // is moved up by delta, and an empty list is left alone.
            if (sdkInt >= 19) {
              ListViewCompat.scrollListBy(list, delta);
            } else {
              final var firstVisiblePosition = list.getFirstVisiblePosition();
              if (firstVisiblePosition != -1) {
                final View childAt = list.getChildAt(0);
                if (childAt != null) {
                  list.setSelectionFromTop(firstVisiblePosition, childAt.getTop() - delta);
                }
              }
            }
            ViewCompat.postOnAnimation(targetView, this);
          }
        }
      }
      case 1 -> ((DragHelper) this.target).setDragState(0);
      case 2 -> {
        // Case 2 refreshes the playback progress once a second and keeps reposting until the
        // activity is destroyed.
        final var activity = (MobileMainActivity) this.target;
        final Player player = activity.player;
        // No update while there is no player, while it is in state 1 (idle) or while isSeeking is
        // set.
        if (player != null && player.getPlaybackState() != 1 && !activity.isSeeking) {
          final var currentPosition = activity.player.getCurrentPosition();
          final var duration = activity.player.getDuration();
          if (duration > 0L) {
            // Progress is in thousandths of the duration: 30000 ms of 120000 ms gives 250. A
            // duration of 0 or less is skipped, which also avoids dividing by it.
            activity.seekBar.setProgress((int) (currentPosition * 1000L / duration));
            activity.positionText.setText(activity.formatTime(currentPosition));
            activity.durationText.setText(activity.formatTime(duration));
          }
        }
        if (!activity.isDestroyed()) {
          activity.coverImage.postDelayed(this, 1000L);
        }
      }
      case 3 -> {
        // Let the drawer peek out from the edge
        final var callback = (DrawerDragCallback) this.target;
        // Case 3 slides a drawer out just far enough to show edgeSize pixels of it.
        final var edgeSize = callback.dragHelper.edgeSize;
        final var gravity = callback.gravity;
        // Gravity.LEFT is 3, so any other gravity is handled as a right drawer.
        final var fromLeft = gravity == 3;
        final DrawerHost drawerLayout = callback.drawerLayout;
        View drawer;
        int targetLeft;
        if (fromLeft) {
          drawer = drawerLayout.findDrawerWithGravity(Gravity.LEFT);
          // A 300-pixel left drawer with edgeSize 20 is moved to left -280; with no drawer found
          // the value goes unused.
          targetLeft = (drawer != null ? -drawer.getWidth() : 0) + edgeSize;
        } else {
          drawer = drawerLayout.findDrawerWithGravity(Gravity.RIGHT);
          // For a right drawer in a 1080-pixel layout with edgeSize 20 the target left is 1060.
          targetLeft = drawerLayout.getWidth() - edgeSize;
        }
        // It moves only when the drawer is hidden further than the peek position and is unlocked,
        // so an open or partly open drawer is not pulled back.
        if (drawer != null && (fromLeft && drawer.getLeft() < targetLeft || !fromLeft && drawer.getLeft() > targetLeft)
            && drawerLayout.getDrawerLockMode(drawer) == DrawerLayout.LOCK_MODE_UNLOCKED) {
          final var layoutParams = (DrawerParams) drawer.getLayoutParams();
          callback.dragHelper.smoothSlideViewTo(drawer, targetLeft, drawer.getTop());
          layoutParams.peeking = true;
          drawerLayout.invalidate();
          // The opposite drawer is closed so only one drawer shows at a time.
          final View otherDrawer = drawerLayout.findDrawerWithGravity(gravity == Gravity.LEFT ? Gravity.RIGHT : Gravity.LEFT);
          if (otherDrawer != null) {
            drawerLayout.closeDrawer(otherDrawer);
          }
          // The children get ACTION_CANCEL only while childrenCanceledTouch is false; it is set right after.
          if (!drawerLayout.childrenCanceledTouch) {
            final var uptimeMillis = SystemClock.uptimeMillis();
            // A single ACTION_CANCEL is reused for every child and recycled after the loop.
            final var obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
            final var childCount = drawerLayout.getChildCount();
            for (int k = 0; k < childCount; ++k) {
              drawerLayout.getChildAt(k).dispatchTouchEvent(obtain);
            }
            obtain.recycle();
            drawerLayout.childrenCanceledTouch = true;
          }
        }
      }
      case 4 -> {
        final var settleRunnable = (SettleRunnable) this.target;
        // isPosted is cleared first, since this run is no longer waiting in the queue.
        settleRunnable.isPosted = false;
        final var behavior = (BottomSheetBehavior) settleRunnable.behavior;
        final DragHelper dragHelper = settleRunnable.dragHelper;
        // While settling continues, another step is scheduled. Otherwise a sheet still in
        // STATE_SETTLING is set to targetState.
        if (dragHelper != null && dragHelper.continueSettling()) {
          settleRunnable.continueSettlingToState(settleRunnable.targetState);
        } else if (behavior.getState() == BottomSheetBehavior.STATE_SETTLING) {
          behavior.setState(settleRunnable.targetState);
        }
      }
      case 5 -> {
        final var activity = (LoginActivity) this.target;
        final var qrcodeKey = activity.qrcodeKey;
        // Polls only while a QR code key exists and the screen is open, so a reply that arrives
        // after onDestroy and reposts this runnable ends the chain. It is handed to the callback.
        if (qrcodeKey != null && !activity.isDestroyed()) {
          activity.passportApi.pollQrcode(qrcodeKey).enqueue(new QrCodePollCallback(this));
        }
      }
      case 6 -> {
        final var fragment = (LoginDialogFragment) this.target;
        final var qrcodeKey = fragment.qrcodeKey;
        // The dialog's view is gone once it is closed; a late reply's repost then polls no more.
        if (qrcodeKey != null && fragment.getView() != null) {
          fragment.passportApi.pollQrcode(qrcodeKey).enqueue(new DialogQrCodePollCallback(this));
        }
      }
      case 7 -> {
        final var server = (HttpServer) this.target;
        try {
          // Move to the next port while the current one is taken
          while (server.running) {
            try {
              server.serverSocket = new ServerSocket(server.port);
            } catch (BindException e) {
              // Binding is retried one port higher on each BindException: with 8080 taken, 8081 is
              // tried next, and so on while running stays true.
              server.port++;
              continue;
            }
            break;
          }
          // port now holds the port that was actually bound.
          System.out.println("Web Server startup on " + server.port);
          // A socket accepted after running turns false is closed, not dispatched. Any IOException,
          // including accept on a closed socket, ends this thread.
          while (server.running) {
            final Socket socket = server.serverSocket.accept();
            if (server.running) {
              // Each accepted socket is handed to the executor inside a DispatchTask carrying this
              // runnable, so this loop only accepts.
              server.executor.execute(new DispatchTask(this, socket, 6, false));
            } else {
              socket.close();
            }
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      case 8 -> {
        try {
          ((ComponentActivity) this.target).onBackPressed();
        } catch (IllegalStateException e) {
          // Only these two exceptions with these exact messages are swallowed; any other message
          // is rethrown to the caller.
          if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
            throw e;
          }
        } catch (NullPointerException e) {
          if (!TextUtils.equals(e.getMessage(),
              "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
            throw e;
          }
        }
      }
      case 9 -> {
        final var transition = (ViewTransitionEnd) this.target;
        // The transition on the container ends before the effect is reported complete.
        transition.container.endViewTransition(transition.view);
        transition.animationInfo.completeSpecialEffect();
      }
      case 10 -> {
        final var dialogFragment = (DialogFragment) this.target;
        // onDismiss is called only when a dialog exists.
        if (dialogFragment.getDialog() != null) dialogFragment.onDismiss(dialogFragment.getDialog());
      }
      case 11 -> ((FragmentManager) this.target).executePendingTransactions();
      case 12 -> ((BaseCardView) this.target).setSelected(true);
      case 13 -> ((RecyclerView.LayoutManager) this.target).requestLayout();
      case 14 -> {
        while (true) {
          // cleanup() gets the current time in nanoseconds and returns how long to wait: -1 ends
          // this thread, 0 runs cleanup again at once, and a positive value waits first.
          final var waitNanos = ((IdleConnectionPool) this.target).cleanup(System.nanoTime());
          if (waitNanos == -1L) {
            return;
          }
          if (waitNanos > 0L) {
            // Sleep until the next cleanup is due
            final var waitMillis = waitNanos / 1000000L;
            final var remainingNanos = waitNanos - 1000000L * waitMillis;
            final var pool = (IdleConnectionPool) this.target;
            // wait() needs the pool's monitor; it may return early on notify, an interrupt or a
            // spurious wakeup, and the loop then simply calls cleanup() again.
            synchronized (pool) {
              try {
                ((IdleConnectionPool) this.target).wait(waitMillis, (int) remainingNanos);
              } catch (InterruptedException e) {
              }
            }
          }
        }
      }
      case 15 -> {
        ((com.bumptech.glide.RequestManager) this.target).onStart();
      }
      case 16 -> {
        // Slot 0 holds dayColumnIndex, 1 monthColumnIndex and 2 yearColumnIndex, so the loop below
        // visits the year column first and the day column last; DATE_FIELDS is read with the same
        // slot.
        final int[] columnIndices = new int[3];
        final var datePicker = (DatePickerColumns) this.target;
        columnIndices[0] = datePicker.dayColumnIndex;
        columnIndices[1] = datePicker.monthColumnIndex;
        columnIndices[2] = datePicker.yearColumnIndex;
        int atMinDate = 1;
        int atMaxDate = 1;
        // Fields are visited from index 2 down to 0, and a negative column index is skipped. Once
        // currentDate differs from minDate in a field, later fields take their minimum from currentDate's
        // actual minimum; maxDate and the maximum work the same way.
        for (int i = 2; i >= 0; i--) {
          final var columnIndex = columnIndices[i];
          if (columnIndex >= 0) {
            final var field = DatePickerColumns.DATE_FIELDS[i];
            final ArrayList columns = datePicker.columns;
            PickerColumnState column;
            if (columns == null) {
              column = null;
            } else {
              column = (PickerColumnState) columns.get(columnIndex);
            }
            int minChanged;
            if (atMinDate != 0) {
              final var value = datePicker.minDate.get(field);
              if (value == column.minValue) {
                minChanged = 0;
              } else {
                column.minValue = value;
                minChanged = 1;
              }
            } else {
              final var actualMinimum = datePicker.currentDate.getActualMinimum(field);
              if (actualMinimum == column.minValue) {
                minChanged = 0;
              } else {
                column.minValue = actualMinimum;
                minChanged = 1;
              }
            }
            int maxChanged;
            if (atMaxDate != 0) {
              final var value = datePicker.maxDate.get(field);
              if (value == column.maxValue) {
                maxChanged = 0;
              } else {
                column.maxValue = value;
                maxChanged = 1;
              }
            } else {
              final var actualMaximum = datePicker.currentDate.getActualMaximum(field);
              if (actualMaximum == column.maxValue) {
                maxChanged = 0;
              } else {
                column.maxValue = actualMaximum;
                maxChanged = 1;
              }
            }
            final var changed = minChanged | maxChanged;
            // atMinDate stays 1 only while every field visited so far equals minDate's: if the
            // year differs from minDate's year, the month and day columns take currentDate's
            // actual minimum instead of minDate's values.
            atMinDate &= datePicker.currentDate.get(field) == datePicker.minDate.get(field) ? 1 : 0;
            atMaxDate &= datePicker.currentDate.get(field) == datePicker.maxDate.get(field) ? 1 : 0;
            if (changed != 0) {
              // setColumnAt is called only when a column bound changed.
              datePicker.setColumnAt(columnIndices[i], column);
            }
            final var index = columnIndices[i];
            final var current = datePicker.currentDate.get(field);
            final var state = (PickerColumnState) datePicker.columns.get(index);
            if (state.currentValue != current) {
              state.currentValue = current;
              final VerticalGridView gridView = (VerticalGridView) datePicker.columnViews.get(index);
              if (gridView != null) {
                // The selected row is the value's offset from the column minimum: a day of 15 in a
                // column starting at 1 selects row 14.
                gridView.setSelectedPosition(current - ((PickerColumnState) datePicker.columns.get(index)).minValue);
              }
            }
          }
        }
      }
      case 17 -> {
        final var drawable = (AnimatedContainerDrawable) this.target;
        drawable.animate(true);
        drawable.invalidateSelf();
      }
      case 18 -> {
        final var listView = (PopupListView) this.target;
        listView.pendingHoverResolve = null;
        listView.drawableStateChanged();
      }
      case 19 -> {
        ((Toolbar) this.target).showOverflowMenu();
      }
      case 20 -> {
        final var fragment = (PlayerFragment) this.target;
        final var t = fragment.player;
        // Case 20 repeats case 2's progress math for the fragment, so 45000 ms of 90000 ms gives
        // 500, and each run reposts itself after 1000 ms.
        if (t != null && t.getPlaybackState() != 1 && !fragment.isSeeking) {
          final var currentPosition = fragment.player.getCurrentPosition();
          final var duration = fragment.player.getDuration();
          if (duration > 0L) {
            fragment.progressBar.setProgress((int) (1000L * currentPosition / duration));
            fragment.positionText.setText(fragment.formatTime(currentPosition));
            fragment.durationText.setText(fragment.formatTime(duration));
          }
        }
        fragment.coverImage.postDelayed(this, 1000L);
      }
      case 21 -> {
        // Priority 10 is Process.THREAD_PRIORITY_BACKGROUND, set on the current thread before the
        // wrapped runnable runs on it.
        android.os.Process.setThreadPriority(10);
        ((Runnable) this.target).run();
      }
      // Every taskType without its own case, such as 22 or any negative value, runs this loop with
      // the target as an ActiveResources.
      default -> {
        // Drain cleared references until the thread is interrupted
        final var owner = (ActiveResources) this.target;
        owner.getClass();
        while (true) {
          try {
            while (true) {
              // remove() blocks until a reference is enqueued. An interrupt re-sets the interrupt
              // flag and ends the thread, as remove() would only throw again.
              owner.cleanupReference((ResourceReference) ((ReferenceQueue) owner.referenceQueue).remove());
            }
          } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
          }
        }
      }
    }
  }
}
