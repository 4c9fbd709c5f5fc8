/*
 * Lets Glide fetch GlideUrl images through a given OkHttpClient. Glide calls the factory's build
 * to get a loader. For each image, buildLoadData creates a Fetcher, which runs the request and
 * hands Glide the body stream. The Fetcher keeps the call and the body so Glide can cancel the
 * download or close the body afterwards.
 */
package com.midenia.choiassociatedpress.common.photoviewpager.glideokhhtp;

import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads Glide's urls through an OkHttpClient, so that its interceptors (GlideProgressManager) see
 * every image download.
 */
public class GlideOkHttpLoader implements ModelLoader<GlideUrl, InputStream> {

    private final OkHttpClient client;

    public GlideOkHttpLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl url, int width, int height, @NonNull Options options) {
        // The GlideUrl also serves as the source key that identifies the image in Glide's caches.
        return new LoadData<>(url, new Fetcher(client, url));
    }

    @Override
    public boolean handles(@NonNull GlideUrl url) {
        // Claims every GlideUrl, so none bypasses this client.
        return true;
    }

    public static class OkHttpFetcherFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private final OkHttpClient client;

        public OkHttpFetcherFactory(OkHttpClient client) {
            this.client = client;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // Each loader shares the factory's one client, and with it the client's interceptors
            // and connection pool.
            return new GlideOkHttpLoader(client);
        }

        @Override
        public void teardown() {
        }
    }

    private static class Fetcher implements DataFetcher<InputStream> {
        private final OkHttpClient client;
        private final GlideUrl url;
        /**
         * Volatile because cancel can run on a different thread from loadData, and it must see the
         * call once it is assigned.
         */
        private volatile Call call;
        /**
         * Kept so cleanup can close it after Glide has read the stream.
         */
        private ResponseBody body;

        Fetcher(OkHttpClient client, GlideUrl url) {
            this.client = client;
            this.url = url;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            Request.Builder builder = new Request.Builder().url(url.toStringUrl());
            // Headers carried by the GlideUrl are copied onto the request.
            for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
            call = client.newCall(builder.build());
            try {
                // Runs synchronously, blocking the thread that Glide calls loadData on.
                Response response = call.execute();
                body = response.body();
                // A non-2xx status or a missing body fails with an HttpException carrying the
                // status code; cleanup still closes the body.
                if (!response.isSuccessful() || body == null) {
                    callback.onLoadFailed(new HttpException(response.message(), response.code()));
                    return;
                }
                // The stream stays open until Glide calls cleanup.
                callback.onDataReady(body.byteStream());
            } catch (IOException e) {
                // A canceled call also lands here, because execute throws an IOException.
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            // Null when the request failed before any response arrived.
            if (body != null) {
                body.close();
            }
        }

        @Override
        public void cancel() {
            // Reads the volatile field once, so the null check and the cancel use the same call.
            Call c = call;
            if (c != null) {
                c.cancel();
            }
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // Marks the data as fetched from the network, which Glide uses when deciding what to
            // keep in its disk cache.
            return DataSource.REMOTE;
        }
    }
}
