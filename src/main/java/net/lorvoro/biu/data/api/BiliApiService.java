package net.lorvoro.biu.data.api;

import java.util.Map;

import net.lorvoro.biu.data.model.BiliResponse;
import net.lorvoro.biu.data.model.FavFolderList;
import net.lorvoro.biu.data.model.FavResourceList;
import net.lorvoro.biu.data.model.PlayerPlayurlResponse;
import net.lorvoro.biu.data.model.RegionRcmdData;
import net.lorvoro.biu.data.model.SearchResult;
import net.lorvoro.biu.data.model.UserInfo;
import net.lorvoro.biu.data.model.VideoDetail;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 哔哩哔哩 Web API 接口定义。
 */
public interface BiliApiService {

    // ==================== 认证相关 ====================

    /**
     * 获取当前登录用户信息（nav 接口）。
     */
    @GET("/x/web-interface/nav")
    Call<BiliResponse<UserInfo>> getUserInfo();

    // ==================== 收藏夹相关 ====================

    /**
     * 获取用户创建的所有收藏夹列表。
     *
     * @param upMid 用户 UID
     */
    @GET("/x/v3/fav/folder/created/list-all")
    Call<BiliResponse<FavFolderList>> getFavFolderList(@Query("up_mid") long upMid);

    /**
     * 获取收藏夹内容。
     *
     * @param mediaId 收藏夹 ID
     * @param pn      页码
     * @param ps      每页数量
     */
    @GET("/x/v3/fav/resource/list")
    Call<BiliResponse<FavResourceList>> getFavResourceList(
            @Query("media_id") long mediaId,
            @Query("pn") int pn,
            @Query("ps") int ps);

    /**
     * 收藏/取消收藏视频。
     *
     * @param rid        视频 aid
     * @param type       资源类型
     * @param addMediaIds 要添加到的收藏夹 ID
     * @param delMediaIds 要从中移除的收藏夹 ID
     * @param csrf       CSRF Token
     */
    @POST("/x/v3/fav/resource/deal")
    Call<BiliResponse<Void>> favResourceDeal(
            @Query("rid") long rid,
            @Query("type") int type,
            @Query("add_media_ids") String addMediaIds,
            @Query("del_media_ids") String delMediaIds,
            @Query("csrf") String csrf);

    // ==================== 搜索相关 ====================

    /**
     * 搜索视频。
     *
     * @param keyword 搜索关键词
     * @param page    页码
     * @param searchType 搜索类型
     */
    @Headers("Use-Wbi: true")
    @GET("/x/web-interface/wbi/search/type")
    Call<BiliResponse<SearchResult<SearchResult.VideoItem>>> searchVideos(
            @Query("keyword") String keyword,
            @Query("page") int page,
            @Query("search_type") String searchType);

    /**
     * 以任意查询参数搜索视频。
     */
    @Headers("Use-Wbi: true")
    @GET("/x/web-interface/wbi/search/type")
    Call<BiliResponse<SearchResult<SearchResult.VideoItem>>> searchVideos(
            @QueryMap Map<String, String> params);

    // ==================== 视频信息相关 ====================

    /**
     * 获取视频详细信息。
     *
     * @param bvid BV 号
     */
    @GET("/x/web-interface/view")
    Call<BiliResponse<VideoDetail>> getVideoDetail(@Query("bvid") String bvid);

    // ==================== 播放地址 ====================

    /**
     * 获取播放地址。
     *
     * @param bvid    BV 号
     * @param cid     视频分P CID
     * @param qn      画质
     * @param fnval   视频流格式
     * @param fnver   版本号
     * @param fourk   是否 4K
     */
    @Headers("Use-Wbi: true")
    @GET("/x/player/wbi/playurl")
    Call<PlayerPlayurlResponse> getPlayerPlayurl(
            @Query("bvid") String bvid,
            @Query("cid") long cid,
            @Query("qn") Integer qn,
            @Query("fnval") Integer fnval,
            @Query("fnver") Integer fnver,
            @Query("fourk") Integer fourk);

    // ==================== 推荐视频 ====================

    /**
     * 获取分区推荐视频。
     *
     * @param displayId   分区 ID
     * @param reqCnt      请求数量
     * @param fromRegion  来源
     * @param device      设备类型
     * @param plat        平台
     */
    @Headers("Use-Wbi: true")
    @GET("/x/web-interface/region/feed/rcmd")
    Call<BiliResponse<RegionRcmdData>> getRegionFeedRcmd(
            @Query("display_id") int displayId,
            @Query("request_cnt") int reqCnt,
            @Query("from_region") int fromRegion,
            @Query("device") String device,
            @Query("plat") int plat);
}
