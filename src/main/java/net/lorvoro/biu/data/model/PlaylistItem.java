/*
 * A single playlist entry whose identity is its bvid alone.
 */
package net.lorvoro.biu.data.model;

/**
 * 播放列表中的单首音乐
 */
public class PlaylistItem {
  public String bvid;
  public String title;
  public String author;
  public String pic; // 封面URL
  public long duration; // 时长

  public PlaylistItem() {
  }

  public PlaylistItem(String bvid, String title, String author, String pic) {
    this.bvid = bvid;
    this.title = title;
    this.author = author;
    this.pic = pic;
  }

  /**
   * Two items are equal when their bvid values match, two null bvids counting as a match. Title,
   * author, pic and duration are ignored, so List.remove finds an entry by bvid.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    PlaylistItem that = (PlaylistItem) o;
    return bvid != null ? bvid.equals(that.bvid) : that.bvid == null;
  }

  /**
   * Agrees with equals: it hashes bvid only, and gives 0 for a null bvid.
   */
  @Override
  public int hashCode() {
    return bvid != null ? bvid.hashCode() : 0;
  }
}
