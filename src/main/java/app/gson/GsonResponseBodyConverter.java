/*
 * Decodes a response body by first reading it as an ItemStatus envelope and then choosing which
 * text to parse as the requested type. A type of 400 or more throws. Otherwise the msg field is
 * parsed, then the Message field, then the whole body. An HttpResult also gets the envelope title
 * as desc. Every failure leaves as an IOException wrapping an HttpException, which
 * ApiRepository.toHttpException unwraps.
 */
package app.gson;

import com.zallarix.huazhi.api.response.HttpException;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.jallenia.huazhi.api.models.HttpResult;
import com.jallenia.huazhi.api.models.ItemStatus;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;

/**
 * Convert Message's from
 * {@code application/json; charset=UTF-8} bodies using {@link Gson}.
 */
final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // The body is read into a string once, so it can be parsed several times below.
        String response = value.string();
        try {
            ItemStatus itemStatus = gson.fromJson(response, ItemStatus.class);
            if (itemStatus.type >= 400) {
                throw new HttpException(itemStatus.type, itemStatus.title, 256);
            } else {
                JSONObject jsonObject = new JSONObject(response);
                // optString renders a nested object back to JSON text. For example, "msg":{"id":1}
                // yields {"id":1}, which the adapter then parses.
                String data = jsonObject.optString("msg");
                if (data != null && data.length() != 0) {
                    T t = adapter.fromJson(data);
                    if (t instanceof HttpResult) {
                        ((HttpResult) t).desc = itemStatus.title;
                    }
                    return t;
                } else {
                    String message = jsonObject.optString("Message");
                    if (message != null && message.length() > 0) {
                        T t = adapter.fromJson(message);
                        if (t instanceof HttpResult) {
                            ((HttpResult) t).desc = itemStatus.title;
                        }
                        return t;
                    }
                }
                // With neither field present, the whole body is parsed as the requested type.
                return adapter.fromJson(response);
            }
        } catch (HttpException e) {
            // The IOException wrapper keeps the converter's checked signature, and the
            // HttpException travels as its cause.
            throw new IOException(e);
        } catch (Exception e) {
            throw new IOException(new HttpException(e, 256));
        } finally {
            // The body is closed on every path, including errors.
            value.close();
        }
    }

}
