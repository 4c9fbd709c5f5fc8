/*
 * Static front end that signs request parameters and forwards them to the HttpClient2 singleton. A
 * signed call first lets the optional RequestSigner edit the params map, then computes sign over
 * the sorted keys. It stores the result under SIGN_KEY in that same map and only then passes the
 * map on, so the signature travels as one more query parameter. One of the init overloads taking
 * an SSLSocketFactory must run first, since it creates the HttpClient2 instance and registers the
 * NullableDouble deserializer with fastjson's global ParserConfig. The short methods named get,
 * request, post, upload and so on only delegate to getAsync, postForm, postJson or postMultipart.
 */
package com.midenia.choiassociatedpress.common.net;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.alibaba.fastjson.parser.ParserConfig;
import com.midenia.choiassociatedpress.common.net.callback.HttpListener;
import com.midenia.choiassociatedpress.common.net.util.ByteUtil;
import com.midenia.choiassociatedpress.common.net.util.HexEncoder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SignedHttp {

    /**
     * Query parameter name under which the computed signature is sent.
     */
    public final static String SIGN_KEY = "sign";

    /**
     * Null means requests are signed without signer entries. It is static, so one signer serves
     * every request in the process.
     */
    static RequestSigner signer;

    /**
     * Sets the global flag read by the URL logging here and by HttpClient2.postForm.
     */
    public static void setDebug(boolean debug) {
        HttpConfig.debugLog = debug;
    }

    /**
     * Replaces any earlier signer, and takes effect from the next signed request.
     */
    public static void setSigner(RequestSigner singerImpl) {
        SignedHttp.signer = singerImpl;
    }

    public static void init() {
        // The cast selects init(SSLSocketFactory) over init(RequestSigner), since both accept
        // null; passing null leaves OkHttp's default TLS setup.
        init((SSLSocketFactory) null);
    }

    /**
     * If building the factory fails, it is null and the client falls back to the default TLS
     * setup.
     */
    public static void initWithCertificates(byte[] caBytes, byte[] clientCrtBytes, byte[] clientKeyBytes) {
        SSLSocketFactory sslSocketFactory = buildSslSocketFactory(caBytes, clientCrtBytes, clientKeyBytes);
        init(sslSocketFactory);
    }

    public static void init(SSLSocketFactory sslSocketFactory) {
        HttpClient2.init(sslSocketFactory);
        // The registration is global to fastjson, so every later parse of a NullableDouble field
        // in the process uses this deserializer.
        ParserConfig.getGlobalInstance().putDeserializer(NullableDouble.class, NullableDoubleDeserializer.INSTANCE);
    }

    /**
     * params must be mutable, because the signer's entries and the sign entry are written into it
     * and stay in the caller's map. Reusing that map for a second call signs the old sign value
     * too, since sign reads every key present.
     */
    public static void getAsync(String url, Map<String, String> params, final HttpListener callback) {
        applySigner(params);
        params.put(SIGN_KEY, sign(params));
        HttpClient2.getInstance().getAsync(url, params, callback);
        // Rebuilds the URL with android.net.Uri only for the log, after the request is already
        // enqueued; it is not the URL that is sent.
        if (HttpConfig.debugLog) {
            Uri.Builder newUri = Uri.parse(url).buildUpon();
            Set<String> Key = params.keySet();
            for (String key : Key) {
                newUri.appendQueryParameter(key, params.get(key));
            }
            Log.i("http", newUri.toString());
        }
    }

    /**
     * Headers are sent but are not part of the signature.
     */
    public static void getAsync(String url, Map<String, String> headers, Map<String, String> params, final HttpListener callback) {
        applySigner(params);
        params.put(SIGN_KEY, sign(params));
        HttpClient2.getInstance().getAsync(url, headers, params, callback);
        if (HttpConfig.debugLog) {
            Uri.Builder newUri = Uri.parse(url).buildUpon();
            Set<String> Key = params.keySet();
            for (String key : Key) {
                newUri.appendQueryParameter(key, params.get(key));
            }
            Log.i("http", newUri.toString());
        }
    }
    /**
     * The signature covers the query parameters and form fields together but is added only to the
     * query parameters. On a key present in both, the form field's value is signed, for example
     * params {a=1,t=5} with form {t=9} signs a=1&t=9.
     */
    public static void postForm(String url, Map<String, String> params, Map<String, String> formFields,
                                HttpListener callback) {
        applySigner(params);
        params.put(SIGN_KEY, sign(merge(params, formFields)));
        HttpClient2.getInstance().postForm(url, params, formFields, callback);
    }

    /**
     * A fresh map receives the signer entries and the sign value, so they go to the query string
     * while the caller's form map is left as given.
     */
    public static void postForm(String url, Map<String, String> formFields, HttpListener callback) {
        postForm(url, new HashMap<String, String>(), formFields, callback);
    }

    /**
     * Only the query parameters are signed; the JSON body is not part of the signature.
     */
    public static void postJson(String url, Map<String, String> params, String json, HttpListener callback) {
        applySigner(params);
        params.put(SIGN_KEY, sign(copyMap(params)));
        HttpClient2.getInstance().postJson(url, params, json, callback);
    }

    public static void postJson(String url, String json, HttpListener callback) {
        postJson(url, new HashMap<String, String>(), json, callback);
    }

    /**
     * Skips both the signer and the signature, and posts the JSON to the URL as given.
     */
    public static void postJsonUnsigned(String url, String json, HttpListener callback) {
        HttpClient2.getInstance().postJson(url, json, callback);
    }

    /**
     * Only params and text fields are signed; the attached files are not.
     */
    public static void postMultipart(String url, Map<String, String> params, Map<String, String> formFields,
                                     Map<String, File> fileMap, HttpListener callback) {
        applySigner(params);
        params.put(SIGN_KEY, sign(merge(params, formFields)));
        HttpClient2.getInstance().postMultipart(url, params, formFields, fileMap, callback);
    }

    /**
     * Signed like a GET; the logged URL includes the sign parameter.
     */
    public static void delete(String url, Map<String, String> params, HttpListener callback) {
        applySigner(params);
        params.put(SIGN_KEY, sign(params));
        HttpClient2.getInstance().delete(url, params, callback);
        if (HttpConfig.debugLog) {
            Uri.Builder newUri = Uri.parse(url).buildUpon();
            Set<String> Key = params.keySet();
            for (String key : Key) {
                newUri.appendQueryParameter(key, params.get(key));
            }
            Log.i("http", newUri.toString());
        }

    }
    /**
     * A fresh query map carries the signer entries and the signature.
     */
    public static void postMultipart(String url, Map<String, String> formFields, Map<String, File> fileMap,
                                     HttpListener callback) {
        postMultipart(url, new HashMap<String, String>(), formFields, fileMap, callback);
    }

    public static void put(String url, Map<String, String> params, Map<String, String> formFields,
                           HttpListener callback) {
        applySigner(params);
        params.put(SIGN_KEY, sign(merge(params, formFields)));
        HttpClient2.getInstance().put(url, params, formFields, callback);
    }

    /**
     * A fresh query map carries the signer entries and the signature.
     */
    public static void put(String url, Map<String, String> formFields, HttpListener callback) {
        put(url, new HashMap<String, String>(), formFields, callback);
    }

    public static void putMultipart(String url, Map<String, String> params, Map<String, String> formFields,
                                    Map<String, File> fileMap, HttpListener callback) {
        applySigner(params);
        params.put(SIGN_KEY, sign(merge(params, formFields)));
        HttpClient2.getInstance().putMultipart(url, params, formFields, fileMap, callback);
    }

    /**
     * A fresh query map carries the signer entries and the signature.
     */
    public static void putMultipart(String url, Map<String, String> formFields, Map<String, File> fileMap,
                                    HttpListener callback) {
        putMultipart(url, new HashMap<String, String>(), formFields, fileMap, callback);
    }

    /**
     * Only installs the signer; it does not create the HTTP client, so an init taking an
     * SSLSocketFactory is still required before any request.
     */
    public static void init(RequestSigner signer) {
        setSigner(signer);
    }

    // The names the app's API classes give a signed GET (params in the query)
    public static void get(String url, Map<String, String> params, HttpListener callback) {
        getAsync(url, params, callback);
    }

    public static void request(String url, Map<String, String> params, HttpListener callback) {
        getAsync(url, params, callback);
    }

    public static void requestList(String url, Map<String, String> params, HttpListener callback) {
        getAsync(url, params, callback);
    }

    public static void requestObject(String url, Map<String, String> params, HttpListener callback) {
        getAsync(url, params, callback);
    }

    public static void requestAction(String url, Map<String, String> params, HttpListener callback) {
        getAsync(url, params, callback);
    }

    public static void getResult(String url, Map<String, String> params, HttpListener callback) {
        getAsync(url, params, callback);
    }

    public static void getData(String url, Map<String, String> params, HttpListener callback) {
        getAsync(url, params, callback);
    }

    public static void getList(String url, Map<String, String> params, HttpListener callback) {
        getAsync(url, params, callback);
    }

    public static void getJson(String url, Map<String, String> params, HttpListener callback) {
        getAsync(url, params, callback);
    }

    public static void getTyped(String url, Map<String, String> params, HttpListener callback) {
        getAsync(url, params, callback);
    }

    // ... and a signed form POST
    public static void post(String url, Map<String, String> formFields, HttpListener callback) {
        postForm(url, formFields, callback);
    }

    public static void postResult(String url, Map<String, String> formFields, HttpListener callback) {
        postForm(url, formFields, callback);
    }

    public static void postAction(String url, Map<String, String> formFields, HttpListener callback) {
        postForm(url, formFields, callback);
    }

    /**
     * Signed JSON POST whose only query parameters are those added by the signer and the sign
     * value.
     */
    public static void postBody(String url, String json, HttpListener callback) {
        postJson(url, json, callback);
    }

    /**
     * Delegates to the multipart POST with a fresh query map.
     */
    public static void upload(String url, Map<String, String> formFields, Map<String, File> fileMap,
                              HttpListener callback) {
        postMultipart(url, formFields, fileMap, callback);
    }

    /**
     * Runs before sign in every signed method, so entries the signer adds are covered by the
     * signature.
     */
    private static void applySigner(Map<String, String> params) {
        if (signer != null) {
            signer.signParams(params);
        }
    }

    /**
     * Returns one input itself when the other is empty, otherwise a new HashMap in which
     * formFields override params on shared keys. sign only reads the result, so neither input is
     * changed.
     */
    private static Map<String, String> merge(@NonNull Map<String, String> params, @NonNull Map<String, String> formFields) {
        if (params.isEmpty()) {
            return formFields;
        }
        if (formFields.isEmpty()) {
            return params;
        }
        Map<String, String> ret = new HashMap<>();
        ret.putAll(params);
        ret.putAll(formFields);
        return ret;
    }

    /**
     * Shallow copy into a new HashMap.
     */
    private static Map<String, String> copyMap(@NonNull Map<String, String> src) {
        Map<String, String> ret = new HashMap<>();
        ret.putAll(src);
        return ret;
    }

    // Joins the parameters sorted by key as key=value pairs separated by "&" and encodes the result
    public static String sign(@NonNull Map<String, String> params) {
        // Keys sort in String natural order, so uppercase keys come before lowercase ones. Keys
        // and values are not URL-encoded here, and a null value is written as null. For example,
        // {b=2, a=1} sorts to [a, b] and builds a=1&b=2 before encoding.
        String[] keys = params.keySet().toArray(new String[params.size()]);
        Arrays.sort(keys);
        StringBuilder origin = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            String value = params.get(key);
            origin.append(key).append("=").append(value);
            // No separator is added after the last pair.
            if (i != keys.length - 1) {
                origin.append("&");
            }
        }
        return HexEncoder.encode(ByteUtil.toBytes(origin.toString()));
    }

    /**
     * Trust comes from the given CA certificate when caBytes is non-null, and client
     * authentication from the certificate plus RSA key when both of those are non-null. A null
     * manager array lets SSLContext.init use the platform default for that side. Any exception is
     * printed and null is returned.
     */
    private static SSLSocketFactory buildSslSocketFactory(byte[] caBytes, byte[] clientCrtBytes, byte[] clientKeyBytes) {
        SSLSocketFactory sslSocketFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");

            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

            TrustManagerFactory caFactory = null;
            if (caBytes != null) {
                KeyStore caKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null) creates an empty in-memory key store before entries are added.
                caKeyStore.load(null);
                InputStream caIn = new ByteArrayInputStream(caBytes);
                Certificate ca = certificateFactory.generateCertificate(caIn);
                caKeyStore.setCertificateEntry("cert", ca);
                try {
                    caIn.close();
                } catch (IOException ignored) {
                }

                caFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                caFactory.init(caKeyStore);
            }
            KeyManagerFactory certificateFactory1 = null;
            if (clientCrtBytes != null && clientKeyBytes != null) {
                // The key bytes must be PKCS#8-encoded RSA key data, or generatePrivate throws and
                // the method returns null.
                PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(clientKeyBytes);
                KeyFactory kf = KeyFactory.getInstance("RSA");
                PrivateKey privateKey = kf.generatePrivate(pkcs8EncodedKeySpec);

                Certificate certificate = certificateFactory.generateCertificate(new ByteArrayInputStream(clientCrtBytes));

                KeyStore crtKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                crtKeyStore.load(null);
                // The entry password must match the one given to KeyManagerFactory.init below, or
                // the key cannot be recovered.
                crtKeyStore.setKeyEntry("entry", privateKey, "password".toCharArray(), new Certificate[]{certificate});

                certificateFactory1 = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                certificateFactory1.init(crtKeyStore, "password".toCharArray());
            }

            sslContext.init(certificateFactory1 == null ? null : certificateFactory1.getKeyManagers(),
                    caFactory == null ? null : caFactory.getTrustManagers(), new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sslSocketFactory;
    }
}
