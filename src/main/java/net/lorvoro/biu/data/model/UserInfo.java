/*
 * Field holder for a user profile: login flag, id and name, then account, VIP, level, wallet and
 * decoration data in nested holder classes. Most fields keep snake_case names, so they match keys
 * spelled the same way. officialVerify is the only field with an explicit serialized name.
 */
package net.lorvoro.biu.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 用户信息
 */
public class UserInfo {
  public boolean isLogin;
  public long mid;
  public String uname;

  public static class Wallet {
    public long mid;
    public double bcoin_balance;
    public double coupon_balance;
    public long coupon_due_time;
  }

  public static class WbiImg {
    public String img_url;
    public String sub_url;
  }

  public String face;
  @SerializedName("officialVerify")
  public OfficialVerify officialVerify;
  public int vipStatus;
  public int vipType;
  public VipLabel vip_label;
  public Pendant pendant;
  public Wallet wallet;
  public WbiImg wbi_img;
  public int email_verified;
  public int mobile_verified;
  public double money;

  public String vip_nickname_color;
  public int vip_theme_type;
  public int vip_avatar_subscript;
  public long vipDueDate;
  public int vip_pay_type;

  public LevelInfo level_info;
  public int moral;
  public int scores;
  public int allowance_count;
  public Official official;
  public boolean is_jury;
  public boolean has_shop;
  public String shop_url;
  /**
   * Boxed Integer lets a missing face_nft or face_nft_type stay null with Gson instead of
   * defaulting to 0.
   */
  public Integer face_nft;
  public Integer face_nft_type;
  public int answer_status;
  public int is_senior_member;

  public static class LevelInfo {
    public int current_level;
    public int current_min;
    public int current_exp;
    /**
     * Typed Object, so next_exp takes whatever JSON value arrives. Gson gives a Double for a
     * number and a string or map for other shapes.
     */
    public Object next_exp;
  }

  public static class Official {
    public int role;
    public String title;
    public String desc;
    public int type;
  }

  public static class VipLabel {
    public String path;
    public String text;
    public String label_theme;
    public String text_color;
    public String bg_color;
    public String border_color;
    public String img_label_uri_hans;
    public String img_label_uri_hant;
    public String img_label_uri_hans_static;
    public String img_label_uri_hant_static;
    /**
     * As with face_nft, boxed types let an absent use_img_label or bg_style stay null rather than
     * false or 0.
     */
    public Boolean use_img_label;
    public Integer bg_style;
  }

  public static class Pendant {
    public int pid;
    public String name;
    public String image;
    public String image_enhance;
    public String image_enhance_frame;
    public long expire;
  }

  public static class OfficialVerify {
    public int type;
    public String desc;
  }
}
