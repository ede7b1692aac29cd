/*
 * Checks TaskRunner's signing helpers against fixed vectors, then calls the local server through
 * TaskRunner's Retrofit api. That server answers -403 to a signed path whose w_rid it cannot
 * reproduce, so a code of 0 also shows the signature was right.
 */
package runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import net.lorvoro.biu.TestSupport;
import net.lorvoro.biu.data.model.BiliResponse;
import net.lorvoro.biu.data.model.SearchResult;
import net.lorvoro.biu.data.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import stubs.BiliStandIn;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {
    @Test public void signsTheProtocolVector() {
        String mixin = TaskRunner.mixin("7cd084941338484aae1ad9425b84077c", "49233f0f9f75f51d72dbd1aec9d243f7");
        assertEquals("ea1db124af3c7062474693fa704f4ff8", mixin);
        TreeMap<String, String> params = new TreeMap<>();
        params.put("foo", "114");
        params.put("bar", "514");
        params.put("zab", "1919810");
        // The expected string shows the parameters in name order with wts sorted among them and
        // w_rid appended last.
        assertEquals("bar=514&foo=114&wts=1702204169&zab=1919810&w_rid=8f6f2b5b3d485fe1886cec6a0be8c5d4", TaskRunner.sign(params, mixin, 1702204169));
    }

    @Test public void signedValuesDropReservedCharactersAndArePercentEncoded() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("keyword", "a b!'()*音");
        // The characters !'()* are dropped, the space becomes %20, and 音 becomes its three UTF-8
        // bytes. The final 32 characters, the hex w_rid, are cut off before comparing.
        String signed = TaskRunner.sign(params, "ea1db124af3c7062474693fa704f4ff8", 1);
        assertEquals("keyword=a%20b%E9%9F%B3&wts=1&w_rid=", signed.substring(0, signed.length() - 32));
    }

    @Test public void searchGoesToTheApiHostWithCookieHeadersAndSignature() throws Exception {
        BiliStandIn standIn = TestSupport.useStandIn();
        Context context = RuntimeEnvironment.getApplication();
        // The stored cookie string must reach the server unchanged, as the Cookie header checked
        // below.
        context.getSharedPreferences("biu_prefs", 0).edit().putString("bili_cookies", "SESSDATA=x; bili_jct=y;").commit();

        Response<BiliResponse<SearchResult<SearchResult.VideoItem>>> response = new TaskRunner(context).api.searchVideos("钢琴", 1, "video").execute();

        assertEquals(0, response.body().code);
        List<String> bvids = new ArrayList<>();
        for (SearchResult.VideoItem item : response.body().data.result) bvids.add(item.bvid);
        assertEquals(List.of("BV1bb411c7B2"), bvids);
        assertEquals("SESSDATA=x; bili_jct=y;", standIn.seen.get("/x/web-interface/wbi/search/type").getFirst("Cookie"));
        assertEquals(TaskRunner.USER_AGENT, standIn.seen.get("/x/web-interface/wbi/search/type").getFirst("User-Agent"));
        assertEquals("https://www.bilibili.com", standIn.seen.get("/x/web-interface/wbi/search/type").getFirst("Referer"));
        assertNull(standIn.seen.get("/x/web-interface/wbi/search/type").getFirst("Use-Wbi"));
    }

    @Test public void loggedOutNavStillGivesKeysForSignedRequests() throws Exception {
        TestSupport.useStandIn();
        Context context = RuntimeEnvironment.getApplication();
        TaskRunner runner = new TaskRunner(context);
        List<BiliResponse<UserInfo>> replies = new ArrayList<>();
        runner.execute(new Callback<BiliResponse<UserInfo>>() {
            @Override public void onResponse(Call<BiliResponse<UserInfo>> call, Response<BiliResponse<UserInfo>> response) { replies.add(response.body()); }
            @Override public void onFailure(Call<BiliResponse<UserInfo>> call, Throwable t) { throw new AssertionError(t); }
        });
        // The reply arrives through the callback, so the test waits until the first one is
        // recorded.
        TestSupport.until(() -> !replies.isEmpty());
        // While logged out, nav answers -101, yet its data still carries isLogin false and the key
        // image URLs.
        assertEquals(-101, replies.get(0).code);
        assertFalse(replies.get(0).data.isLogin);
        assertTrue(replies.get(0).data.wbi_img.img_url.endsWith(".png"));

        // With the cached mixinKey cleared, code 0 from this signature-checked feed path shows the
        // runner still produced a valid w_rid.
        TaskRunner.mixinKey = null;
        assertEquals(0, runner.api.getRegionFeedRcmd(1, 20, 1003, "web", 30).execute().body().code);
    }
}
