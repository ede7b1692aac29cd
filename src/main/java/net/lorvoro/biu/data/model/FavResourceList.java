/*
 * Plain field holder for a page of favourited media. Each item carries its ids, text, cover and
 * uploader nested as Upper.
 */
package net.lorvoro.biu.data.model;

import java.util.List;

/**
 * 收藏夹资源列表
 */
public class FavResourceList {

  public boolean has_more;
  public List<FavMedia> medias;

  public static class FavMedia {
    public long id;
    public String title;
    public String cover;
    public String intro;
    public String bvid;
    public Upper upper;
    /**
     * type keeps the raw integer from the response, and this class gives no meaning to its values.
     */
    public int type;

    public static class Upper {
      public long mid;
      public String name;
      public String face;
    }
  }
}
