/*
 * Builds Volley POST requests that send form or multipart bodies and decode every reply as UTF-8,
 * and loads images through the shared image loader. Each send method first records the URL on the
 * listener, then queues the request on the application's request queue. The same listener object
 * receives both success and error callbacks. Image keys go through ConfigURL.makeGetFileUrl before
 * loading.
 */
package com.syrarel.chankelibrary.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.syrarel.chankelibrary.BaseApplication;
import com.syrarel.chankelibrary.ConfigURL;
import com.syrarel.chankelibrary.cache.ImageCacheManager;
import com.syrarel.chankelibrary.net.BaseResponseListener;
import com.syrarel.chankelibrary.net.ImageResponseListener;
import com.syrarel.chankelibrary.net.RequestDto;
import com.syrarel.chankelibrary.requestdto.UploadFileRequestDto;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Volley 请求的共通处理
 */
public class RequestUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * 以表单 POST 发送 requestDto 的参数，应答交给 listener。
     */
    public static void sendRequest(String url, final RequestDto requestDto, BaseResponseListener<String> listener) {
        listener.setRequestUrl(url);
        // The anonymous subclass supplies the form fields. Volley calls getParams when it builds
        // the body, so requestDto is read at send time, not now.
        BaseApplication.getInstance().addToRequestQueue(new Utf8StringRequest(url, listener) {
            @Override
            protected Map<String, String> getParams() {
                return requestDto.toMap();
            }
        });
    }

    /**
     * 以 multipart POST 发送 requestDto 的参数和上传文件，应答在主线程交给 listener。
     */
    public static void sendRequest(String url, RequestDto requestDto, UploadFileRequestDto uploadFileRequestDto,
                                   BaseResponseListener<String> listener) {
        listener.setRequestUrl(url);
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        // Text parts declare UTF-8 so non-ASCII values keep their encoding. File parts use the
        // builder's default binary content type.
        ContentType text = ContentType.create("text/plain", Consts.UTF_8);
        for (Map.Entry<String, String> param : requestDto.toMap().entrySet()) {
            builder.addTextBody(param.getKey(), param.getValue(), text);
        }
        for (Map.Entry<String, File> file : uploadFileRequestDto.toMap().entrySet()) {
            builder.addBinaryBody(file.getKey(), file.getValue());
        }
        // The entity is built here, but the files are read only when getBody writes it out.
        final HttpEntity entity = builder.build();
        BaseApplication.getInstance().addToRequestQueue(new Utf8StringRequest(url, listener) {
            @Override
            public String getBodyContentType() {
                // Returns the multipart type including the generated boundary, which must match
                // the boundary written into the body.
                return entity.getContentType().getValue();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // 在 Volley 的网络线程里读文件
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    entity.writeTo(out);
                } catch (IOException e) {
                    // Wraps the IO failure in AuthFailureError, the only checked exception getBody
                    // may throw, so Volley delivers it to the listener as an error.
                    throw new AuthFailureError("读取上传文件失败。", e);
                }
                return out.toByteArray();
            }
        });
    }

    /**
     * 显示图片，url 为空时显示默认图片。url 可以是文件 key 或完整 URL。
     */
    public static void showImage(ImageView view, String url, int defaultResId) {
        // Blank covers null and whitespace-only strings; the default image is set directly without
        // a request.
        if (StringUtils.isBlank(url)) {
            view.setImageResource(defaultResId);
            return;
        }
        // getImageListener shows defaultResId while loading and on error. With 0, as the
        // two-argument overload passes, it sets nothing for those states.
        ImageCacheManager.getInstance().getImageLoader().get(ConfigURL.makeGetFileUrl(url),
                ImageLoader.getImageListener(view, defaultResId, defaultResId));
    }

    public static void showImage(ImageView view, String url) {
        showImage(view, url, 0);
    }

    /**
     * 下载图片，结果一定以 onResponse 或 onErrorResponse 通知。
     */
    public static void getRemoteImage(String url, RequestDto requestDto, ImageResponseListener listener) {
        if (StringUtils.isBlank(url)) {
            // The blank case reports synchronously through the same listener, so callers handle a
            // single error path.
            listener.onErrorResponse(new VolleyError("图片地址为空。"));
            return;
        }
        // A max width and height of 0 mean no scaling. RGB_565 uses two bytes per pixel and has no
        // alpha.
        BaseApplication.getInstance().addToRequestQueue(
                new ImageRequest(ConfigURL.makeGetFileUrl(url), listener, 0, 0, Bitmap.Config.RGB_565, listener));
    }

    /**
     * POST 请求，应答一律按 UTF-8 解码，不缓存。
     */
    private static class Utf8StringRequest extends StringRequest {
        Utf8StringRequest(String url, BaseResponseListener<String> listener) {
            super(Method.POST, url, listener, listener);
            // Requests of this type are never served from Volley's cache.
            setShouldCache(false);
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            // Ignores any charset header. StringRequest would otherwise fall back to ISO-8859-1
            // when no charset is given.
            return Response.success(new String(response.data, UTF_8), HttpHeaderParser.parseCacheHeaders(response));
        }
    }
}
