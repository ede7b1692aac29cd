/*
 * Holds the saved playlist together with the bvid of the entry now playing.
 */
package net.lorvoro.biu.data.model;

import java.util.List;

/**
 * 存储当前播放列表和正在播放的 bvid
 */
public class PlaylistData {
  public List<PlaylistItem> list;
  public String current_bvid;
}
