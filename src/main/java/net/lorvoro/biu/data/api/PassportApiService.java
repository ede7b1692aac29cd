/*
 * Retrofit declarations for QR-code login. Generate returns a URL and a key, and poll takes that
 * key, so generateQrcode must be called first; the nested classes hold the two response payloads.
 */
package net.lorvoro.biu.data.api;

import net.lorvoro.biu.data.model.BiliResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PassportApiService {

    @GET("/x/passport-login/web/qrcode/generate")
    Call<BiliResponse<QrcodeGenerateData>> generateQrcode();

    @GET("/x/passport-login/web/qrcode/poll")
    Call<BiliResponse<QrcodePollData>> pollQrcode(@Query("qrcode_key") String qrcodeKey);

    class QrcodeGenerateData {
        public String url;
        public String qrcode_key;
    }

    class QrcodePollData {
        public String url;
        public String refresh_token;
        public long timestamp;
        public int code;
        public String message;
    }
}
