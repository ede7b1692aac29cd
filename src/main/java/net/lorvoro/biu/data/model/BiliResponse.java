package net.lorvoro.biu.data.model;

/**
 * B站 API 统一响应包装
 * code == 0 表示请求成功
 */
public class BiliResponse<T> {
  public int code;
  public String message;
  public int ttl;
  public T data;

  public boolean isSuccess() {
    return code == 0;
  }
}
