/*
 * Shares one OkHttpClient, built on first use, with 30-second connect, write and read timeouts and
 * a pool keeping up to 5 idle connections for 30 seconds. Interceptors are collected in a static
 * list, and createClient copies them into the builder only once, when ClientHolder is first
 * initialized by getClient. So addInterceptor must be called before the first getClient.
 * Interceptors added later are kept in the list but never reach the client.
 */
package com.elveza.android.lib.security.http;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class HttpClientProvider {

    private static List<Interceptor> interceptors = null;

    /**
     * Null interceptors are ignored, and the list is created on the first non-null one.
     */
    public static void addInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            if (interceptors == null) {
                interceptors = new ArrayList<>();
            }
            interceptors.add(interceptor);
        }
    }

    public static OkHttpClient getClient() {
        // The first access here initializes ClientHolder and builds the client; every later call
        // returns that same instance.
        return ClientHolder.client;
    }

    public static class ClientHolder {
        public static final int CONNECT_TIMEOUT_SECONDS = 30;
        public static final int WRITE_TIMEOUT_SECONDS = 30;
        public static final int MAX_IDLE_CONNECTIONS = 5;
        private static final String TAG = "OkHttp";
        /**
         * Built during class initialization, which the JVM runs once per class, so concurrent
         * first calls still get one client.
         */
        private static OkHttpClient client = createClient();

        private static OkHttpClient createClient() {
            OkHttpClient.Builder builder =
                new OkHttpClient.Builder().connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .connectionPool(new ConnectionPool(MAX_IDLE_CONNECTIONS, 30, TimeUnit.SECONDS));

            if (interceptors != null && !interceptors.isEmpty()) {
                for (Interceptor interceptor : interceptors) {
                    if (interceptor != null) {
                        builder.addInterceptor(interceptor);
                    }
                }
            }

            return builder.build();
        }
    }
}
