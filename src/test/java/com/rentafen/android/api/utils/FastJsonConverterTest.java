/*
 * Feeds raw bytes to FastJsonConverter.fromBody with the generic type HttpResponse<BannerList>. It
 * checks that the envelope and the nested banner list come out typed. It also checks that the
 * charset named in the MIME type decides how bytes are decoded, and that a truncated body throws
 * ConversionException. For toBody, the MIME type, the JSON text and the length it reports are
 * checked.
 */
package com.rentafen.android.api.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.TypeReference;
import com.rentafen.android.api.response.HttpResponse;
import com.rentafen.android.api.response.comm.BannerList;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;

import org.junit.Test;

import retrofit.converter.ConversionException;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedOutput;

/** The server envelope as the app's converter reads and writes it. */
public class FastJsonConverterTest {

    /**
     * The anonymous TypeReference subclass keeps the full parameterized type, so the converter can
     * build a BannerList for datas instead of an untyped map.
     */
    private static final Type BANNERS = new TypeReference<HttpResponse<BannerList>>() {}.getType();

    private static Object read(String mime, byte[] body) throws ConversionException {
        return new FastJsonConverter().fromBody(new TypedByteArray(mime, body), BANNERS);
    }

    @Test
    public void envelopeBecomesTypedResponse() throws Exception {
        String json = "{\"error_code\":0,\"error_msg\":\"\",\"datas\":{\"banners\":"
                + "[{\"id\":\"7\",\"image\":\"http://127.0.0.1/b.png\",\"target_url\":\"http://127.0.0.1/\","
                + "\"login_required\":true,\"out_target\":1,\"text\":\"社区活动\"}]}}";
        // fromBody answers Object, hence the unchecked cast.
        @SuppressWarnings("unchecked")
        HttpResponse<BannerList> r = (HttpResponse<BannerList>) read("application/json; charset=UTF-8",
                json.getBytes("UTF-8"));
        assertEquals(0, r.getError_code());
        assertEquals("7", r.getDatas().getBanners().get(0).getId());
        assertEquals("社区活动", r.getDatas().getBanners().get(0).getText());
        // out_target arrives as the number 1 and stays an int, while id arrives as the string "7".
        assertEquals(1, r.getDatas().getBanners().get(0).getOut_target());
        assertTrue(r.getDatas().getBanners().get(0).isLogin_required());
    }

    @Test
    public void errorEnvelopeKeepsCodeAndMessage() throws Exception {
        String json = "{\"error_code\":32001,\"error_msg\":\"未开启\"}";
        // The bytes are GBK and the MIME type says GBK, so 未开启 only survives if the declared
        // charset is used for decoding.
        @SuppressWarnings("unchecked")
        HttpResponse<BannerList> r = (HttpResponse<BannerList>) read("application/json; charset=GBK",
                json.getBytes("GBK"));
        assertEquals(32001, r.getError_code());
        assertEquals("未开启", r.getError_msg());
        // An envelope with no datas key leaves datas null.
        assertNull(r.getDatas());
    }

    @Test(expected = ConversionException.class)
    public void malformedBodyIsConversionError() throws Exception {
        read("application/json", "{\"error_code\":".getBytes("UTF-8"));
    }

    @Test
    public void requestBodyIsJsonInTheCharset() throws Exception {
        TypedOutput out = new FastJsonConverter().toBody(java.util.Collections.singletonMap("name", "花园"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        out.writeTo(bytes);
        assertEquals("application/json; charset=UTF-8", out.mimeType());
        assertEquals("{\"name\":\"花园\"}", bytes.toString("UTF-8"));
        // Retrofit takes length() as the body length, so it must count encoded bytes.
        // {"name":"花园"} is 13 characters, but the two Chinese ones take 3 bytes each, giving 11 +
        // 6 = 17.
        assertEquals(bytes.size(), out.length());
    }
}
