package com.midenia.choiassociatedpress.common.net.callback;

import com.alibaba.fastjson.JSON;
import platform.push.util.ToastUtils;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.error.EmptyResult;
import com.midenia.choiassociatedpress.common.error.ErrorResult;
import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.common.error.MessageResult;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.common.error.ResultState;
import com.midenia.choiassociatedpress.common.json.ParseErrorPolicy;
import com.midenia.choiassociatedpress.common.net.HttpConfig;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Base of the request callbacks. The server answers {"errno": code, "msg": text, "data": ...}:
 * errno 0 is a success and its value goes to the subclass's onSuccess; any other errno becomes a
 * ResultPayload, which HttpConfig.interceptor (ErrorCodeHandler) sees first. A network failure is
 * a FailureResult, an HTTP error status a MessageResult, an answer that can't be read an
 * ErrorResult. A result that no handler marks as checked is shown to the user as a toast, and
 * onFinish runs after every outcome.
 *
 * The handlers of one kind of result are known by several names in the app; each default hands
 * on to the next name, and in the end to the general onBaseResult chain, so that whichever name a
 * screen overrides is the one that runs.
 *
 * @param <T> the type the answer is parsed into, taken from the subclass's type argument
 */
public abstract class RequestCallback<T> implements HttpListener {

    public static final String KEY_CODE = "errno";
    public static final String KEY_MESSAGE = "msg";
    public static final String KEY_DATA = "data";

    @Override
    public void onStart() {
    }

    @Override
    public ResultState parseResponse(Call call, Response response) throws IOException {
        if (!response.isSuccessful()) {
            MessageResult result = new MessageResult();
            result.code = response.code();
            result.message = call.request().url().toString();
            result.detail = response.message();
            return result;
        }
        ResponseBody body = response.body();
        String text;
        try {
            text = body == null ? "" : body.string();
        } catch (IOException e) {
            // the answer broke off: a network failure like one before the answer
            FailureResult failure = new FailureResult();
            failure.message = call.request().url().toString();
            failure.error = e;
            return failure;
        }
        return parseBody(text);
    }

    /**
     * Turns the text of an answer into a result. Runs on the network thread.
     */
    public ResultState parseBody(String body) {
        JSONObject root;
        try {
            root = JSON.parseObject(body);
        } catch (RuntimeException e) {
            // not JSON, or JSON that is no object
            return errorResult(body, e);
        }
        if (root == null) {
            return errorResult(body, new JSONException("empty answer"));
        }
        int code = root.getIntValue(KEY_CODE);
        if (code != 0) {
            ResultPayload payload = new ResultPayload();
            payload.code = code;
            payload.message = root.getString(KEY_MESSAGE) == null ? "" : root.getString(KEY_MESSAGE);
            payload.detail = payload.message;
            return payload;
        }
        Object value;
        try {
            value = parseData(root, body);
        } catch (JSONException e) {
            value = ParseErrorPolicy.handleParseError(e);
        } catch (RuntimeException e) {
            return errorResult(body, e);
        }
        if (value == null) {
            return errorResult(body, new JSONException("cant parse data to " + getDataType()));
        }
        EmptyResult result = new EmptyResult();
        result.payload = value;
        return result;
    }

    /**
     * Reads the value of a successful answer; null when there is none to give.
     */
    protected abstract Object parseData(JSONObject root, String body);

    /**
     * Parses the "data" field into the given type; a String type gets the field's text.
     */
    protected static Object parseField(JSONObject root, String key, Type type) {
        Object field = root.get(key);
        if (field == null) {
            return type == String.class ? "" : null;
        }
        String text = field instanceof String ? (String) field : JSON.toJSONString(field);
        if (type == String.class) {
            return text;
        }
        if (type == Object.class || type == JSONObject.class) {
            return field;
        }
        return JSON.parseObject(text, type);
    }

    protected ErrorResult newErrorResult() {
        return new ErrorResult();
    }

    private ErrorResult errorResult(String body, Exception e) {
        ErrorResult result = newErrorResult();
        result.content = body;
        result.error = e;
        return result;
    }

    /**
     * The type argument the subclass gives RequestCallback (through its own subclasses too).
     */
    protected Type getDataType() {
        Class<?> cls = getClass();
        while (cls != null && cls != RequestCallback.class) {
            Type sup = cls.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) sup).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
            }
            cls = cls.getSuperclass();
        }
        return Object.class;
    }

    @Override
    public void onResult(ResultState state) {
        switch (state.getType()) {
            case ResultState.TYPE_EMPTY:
                deliver(((EmptyResult) state).payload);
                break;
            case ResultState.TYPE_PAYLOAD:
                ResultPayload payload = (ResultPayload) state;
                HttpInterceptor interceptor = HttpConfig.interceptor;
                if (interceptor != null && interceptor.intercept(payload.code, payload.message, payload.detail)) {
                    payload.setChecked(true);
                } else {
                    onPayload(payload);
                }
                break;
            case ResultState.TYPE_FAILURE:
                onFailure((FailureResult) state);
                break;
            case ResultState.TYPE_ERROR:
                dispatchError((ErrorResult) state);
                break;
            case ResultState.TYPE_MESSAGE:
                onError((MessageResult) state);
                break;
            default:
                break;
        }
        if (state instanceof BaseResult && !((BaseResult) state).isChecked()) {
            showDefault((BaseResult) state);
        }
        onComplete();
    }

    /**
     * Hands the parsed value of a successful answer to the subclass's onSuccess.
     */
    protected abstract void deliver(Object value);

    protected void dispatchError(ErrorResult error) {
        onError(error);
    }

    // A server error code (errno != 0)
    protected void onPayload(ResultPayload payload) {
        onServerError(payload);
    }

    protected void onServerError(ResultPayload payload) {
        onFailure(payload);
    }

    protected void onFailure(ResultPayload payload) {
        onError(payload);
    }

    protected void onError(ResultPayload payload) {
        onPayloadResult(payload);
    }

    protected void onPayloadResult(ResultPayload payload) {
        onResultPayload(payload);
    }

    protected void onResultPayload(ResultPayload payload) {
        onFailed(payload);
    }

    protected void onFailed(ResultPayload payload) {
        onBaseResult(payload);
    }

    // The request did not reach the server or got no answer
    protected void onFailure(FailureResult failure) {
        onNetworkError(failure);
    }

    protected void onNetworkError(FailureResult failure) {
        onError(failure);
    }

    protected void onError(FailureResult failure) {
        onBaseResult(failure);
    }

    // The answer could not be read
    protected void onError(ErrorResult error) {
        onBaseResult(error);
    }

    // The server answered with an HTTP error status
    protected void onError(MessageResult message) {
        onBaseResult(message);
    }

    // Every result other than a success ends here
    protected void onBaseResult(BaseResult result) {
        onResult(result);
    }

    protected void onResult(BaseResult result) {
        onError(result);
    }

    protected void onError(BaseResult result) {
        onFailure(result);
    }

    protected void onFailure(BaseResult result) {
        onBase(result);
    }

    protected void onBase(BaseResult result) {
        onFailure();
    }

    public void onFailure() {
    }

    /**
     * Runs after every outcome, success or not (through onComplete, which subclasses such as
     * TypedCallback call after a success they dispatch themselves).
     */
    public void onFinish() {
    }

    public void onComplete() {
        onFinish();
    }

    /**
     * The toast for a result that no handler marked as checked.
     */
    public static void showDefault(BaseResult result) {
        if (result instanceof ResultPayload) {
            ToastUtils.show(((ResultPayload) result).detail);
        } else if (result instanceof ErrorResult) {
            ToastUtils.show(R.string.error_common);
        } else {
            ToastUtils.show(R.string.msg_network_error);
        }
    }
}
