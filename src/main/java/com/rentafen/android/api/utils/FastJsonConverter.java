/*
 * Lets Retrofit read and write request and response bodies as JSON through fastjson. fromBody
 * decodes the body stream as text in a chosen charset and parses it into the requested type.
 * toBody serializes an object at once into bytes held by a JsonTypedOutput, which then reports
 * their length and JSON mime type and writes them out.
 */
package com.rentafen.android.api.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.rentafen.android.utils.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * A {@link Converter} which uses fastjson to serialize instances of java objects to JSON, and
 * deserialize JSON to instances of java objects.
 */
public final class FastJsonConverter implements Converter {

    /**
     * Default charset for decoding bodies that carry no mime type, and the charset always used for
     * encoding outgoing JSON.
     */
    private String charsetName;

    public FastJsonConverter() {
        this("UTF-8");
    }

    public FastJsonConverter(String charsetName) {
        this.charsetName = charsetName;
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {

        String encoding = charsetName;

        // A body with a mime type uses the charset MimeUtil parses from it instead of the
        // configured one.
        if (body.mimeType() != null) {
            encoding = MimeUtil.parseCharset(body.mimeType());
        }

        try {

            return JSON.parseObject(StreamUtils.readInputStream(body.in(), encoding), type);

        } catch (IOException e) {
            throw new ConversionException(e);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ConversionException(e);
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        return new JsonTypedOutput(object, charsetName);
    }

    public static class JsonTypedOutput implements TypedOutput {
        private final byte[] bytes;
        private final String contentType;
        private Object object;

        JsonTypedOutput(Object body, String charsetName) {
            object = body;
            try {
                // Serializing here rather than in writeTo fixes the bytes once, so length and
                // writeTo always agree. An unknown charset name fails at this point as an
                // AssertionError.
                bytes = JSON.toJSONString(body).getBytes(charsetName);
            } catch (UnsupportedEncodingException e) {
                throw new AssertionError(e);
            }
            // For the default charset this gives "application/json; charset=UTF-8".
            contentType = "application/json; charset=" + charsetName;
        }

        @Override
        public String fileName() {
            return null;
        }

        public Object getObject() {
            return object;
        }

        @Override
        public long length() {
            return bytes.length;
        }

        @Override
        public String mimeType() {
            return contentType;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            out.write(bytes);
        }
    }
}
