package com.midenia.choiassociatedpress.common.push;

import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.HttpClient2;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A blocking request to the push server (AppConfig.apnsUrl), for background tasks. The path is
 * built from segments; the answer is {"errno": code, "data": ...}, and any errno other than 0, an
 * HTTP error or a network failure throws ApiException. getResult parses the answer's data object
 * with the parser given.
 */
public class ApiRequest<T> {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private final HttpUrl.Builder url = HttpUrl.parse(AppConfig.apnsUrl).newBuilder();
    private JsonListParser<T> parser;
    private ApiResponse response;

    public ApiRequest<T> path(String segment) {
        url.addPathSegment(segment == null ? "" : segment);
        return this;
    }

    /**
     * Sets the parser of the answer's data; the request then yields what that parser makes.
     */
    @SuppressWarnings("unchecked")
    public <R> ApiRequest<R> parser(JsonListParser<R> parser) {
        ApiRequest<R> request = (ApiRequest<R>) (ApiRequest<?>) this;
        request.parser = parser;
        return request;
    }

    public ApiRequest<T> get() throws ApiException {
        return execute(new Request.Builder().url(url.build()).get().build());
    }

    public ApiRequest<T> post(JSONObject body) throws ApiException {
        return execute(new Request.Builder().url(url.build()).post(jsonBody(body)).build());
    }

    public ApiRequest<T> put(JSONObject body) throws ApiException {
        return execute(new Request.Builder().url(url.build()).put(jsonBody(body)).build());
    }

    public ApiRequest<T> delete(JSONObject body) throws ApiException {
        return execute(new Request.Builder().url(url.build()).delete(jsonBody(body)).build());
    }

    /**
     * The answer's data parsed by the parser; null without an answer, a parser or a data object.
     */
    public T getResult() {
        if (response == null || parser == null) {
            return null;
        }
        try {
            return new JsonResponse<>(new JSONObject(response.getData()), parser).parseObject();
        } catch (JSONException e) {
            return null;
        }
    }

    private static RequestBody jsonBody(JSONObject body) {
        return RequestBody.create(JSON_TYPE, body.toString());
    }

    private ApiRequest<T> execute(Request request) throws ApiException {
        try (Response answer = HttpClient2.getInstance().getClient().newCall(request).execute()) {
            if (!answer.isSuccessful()) {
                throw new ApiException("HTTP " + answer.code() + " " + request.url());
            }
            ResponseBody body = answer.body();
            JSONObject json = new JSONObject(body == null ? "" : body.string());
            response = new ApiResponse(json);
            if (response.getErrno() != 0) {
                throw new ApiException(json.optString("msg", "errno " + response.getErrno()));
            }
            return this;
        } catch (IOException | JSONException e) {
            throw new ApiException(e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }
}
