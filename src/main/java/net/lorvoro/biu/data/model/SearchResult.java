/*
 * Generic search page wrapper: paging counters plus a result list whose element type the caller
 * chooses, for example VideoItem.
 */
package net.lorvoro.biu.data.model;

import java.util.List;

/**
 * 搜索结果封装
 */
public class SearchResult<T> {
  public int numResults;
  public int numPages;
  public int page;
  public int pagesize;
  public List<T> result;

  /**
   * 搜索视频结果项
   */
  public static class VideoItem {
    public long mid;
    public String author;
    public String title;
    public String pic;
    public String bvid;
    /**
     * duration is held as a string, unlike the long durations in the other models.
     */
    public String duration;
    public long play;      // 播放量
    public long aid;
    public long pubdate;   // 投稿时间戳
  }
}
