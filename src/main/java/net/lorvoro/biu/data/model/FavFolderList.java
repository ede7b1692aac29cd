package net.lorvoro.biu.data.model;

import java.util.List;

/**
 * 收藏夹列表
 */
public class FavFolderList {

  public int count;
  public List<FolderItem> list;

  public static class FolderItem {
    public long id;          // 收藏夹 ID
    public String title;     // 收藏夹名称
    public int media_count;  // 收藏数量
    public long mid; // 所有者 UID
  }
}
