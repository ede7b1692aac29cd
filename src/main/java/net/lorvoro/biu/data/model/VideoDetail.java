/*
 * Field holder for one video's details: aid, bvid and cid ids, title, cover, description,
 * duration, and nested statistics and owner.
 */
package net.lorvoro.biu.data.model;

/**
 * 视频详情
 */
public class VideoDetail {
  public long aid;
  public String bvid;
  public long cid;
  public String title;
  public String pic;
  public String desc;
  public long duration;
  public Stat stat;
  public Owner owner;

  public static class Stat {
    public long view;
    public long danmaku;
    public long reply;
    public long favorite;
    public long coin;
    public long share;
  }

  public static class Owner {
    public long mid;
    public String name;
    public String face;
  }
}
