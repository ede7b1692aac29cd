/*
 * Plain field holder for a playback address response, with audio streams under dash and segment
 * links with backups under durl.
 */
package net.lorvoro.biu.data.model;

import java.util.List;

/**
 * 播放地址接口返回的流信息
 */
public class PlayerPlayurlResponse {
  public int code;
  public String message;
  public PlayurlData data;

  public static class PlayurlData {
    public long timelength;
    public Dash dash;
    public List<Durl> durl;
  }

  public static class Dash {
    public List<DashAudio> audio;
    public double duration;
  }

  public static class DashAudio {
    public int id;
    public String baseUrl;    // 音频直链
    /**
     * The snake-case key sits beside baseUrl, so a reader may find the link in either field.
     */
    public String base_url;
    public int bandwidth;
    public String codecs;
  }

  public static class Durl {
    public int order;
    public long length;
    public long size;
    public String url;
    public List<String> backup_url;
  }
}
