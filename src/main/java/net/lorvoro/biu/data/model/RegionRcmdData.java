/*
 * Field holder for a list of recommended archives.
 */
package net.lorvoro.biu.data.model;

import java.util.List;

/**
 * 分区推荐视频
 */
public class RegionRcmdData {
  public List<Archive> archives;

  /**
   * Each archive carries aid, bvid and cid ids, a cover, view, danmaku and like counts, and its
   * author.
   */
  public static class Archive {
    public long aid;
    public String bvid;
    public String title;
    public long cid;
    public String cover;
    public Stat stat;
    public Author author;
  }

  public static class Author {
    public long mid;
    public String name;
  }

  public static class Stat {
    public long view;
    public long danmaku;
    public long like;
  }
}
