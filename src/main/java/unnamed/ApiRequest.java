/*
 * Base class for JSON API calls. The constructor adds a language id and a serialize_null flag to
 * the URL and picks a retry policy from the method code. Subclasses supply the endpoint, body,
 * response type, a copy factory and a loading message. submit checks for an access token when one
 * is required, counts the request as pending on the progress listener, logs it and queues it with
 * AuthManager; otherwise it hands the request to LoginNavigator. Responses go through
 * parseNetworkResponse and parseJson, which unwrap the "data" envelope with Gson, and failures go
 * through handleError, which shows feedback and may resend a copy after an auth failure. Every
 * finish path (deliver, deliverError, cancel) ends in onRequestDone, which balances the pending
 * count raised by markStarted.
 */
package unnamed;

import android.content.Context;

import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.data.models.CountryLocalData;
import com.global.foodpanda.android.data.models.account.UserData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;

import eatoye.androidapp.activities.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class ApiRequest<T> extends NetworkRequest<T>
{
    /**
     * Receives start and finish notifications with the loading message id; when it is null,
     * markStarted and onRequestDone do nothing, so the pending count stays at zero.
     */
    protected final ProgressTracker.Listener listener;
    /**
     * Passed to the listener with each start and finish, and copied to retry copies by copyState.
     */
    protected boolean showLoading = false;
    /**
     * Gson date pattern used by parseJson; null means "HH:mm".
     */
    protected String dateFormat;
    protected ResponseCallback<T> callback;
    /**
     * Extra Gson adapter that parseJson registers for typeAdapterClass; setTypeAdapter sets both
     * together, and copyState does not carry them to copies.
     */
    protected TypeAdapter<?> typeAdapter;
    protected Class<?> typeAdapterClass;

    /**
     * Target type Gson builds from the unwrapped JSON, taken from a TypeToken in each subclass.
     */
    protected Type responseType;

    /**
     * Returns a fresh request from copyForRetry instead of a field-by-field Object.clone, so
     * CloneNotSupportedException is never thrown here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyForRetry();
    }

    /**
     * Set to false on the copy that handleAuthError resends, so that copy cannot start a further
     * resend.
     */
    private boolean canRetry = true;

    private int mode = 0;

    public ApiRequest(
            int method,
            String url,
            String body,
            ResponseCallback<T> callback,
            ProgressTracker.Listener listener,
            Type responseType
    )
    {
        // The language id is appended before the serialize_null flag, so a URL with no query
        // becomes URL?language_id=<id> and then gets the flag added by ApiUrls.appendQuery.
        super(method, addSerializeNullFlag(addLanguageId(url)), body, callback, callback);
        this.listener = listener;
        this.callback = callback;
        // Method code 0 gets 12000, 3 and 1.5f, and codes 1, 2 and 3 share 60000, 0 and 1.5f. Any
        // other code keeps the policy set by the superclass. Payment subclasses replace the policy
        // after this constructor returns.
        if (method == 0)
        {
            setRetryPolicy(new RetryPolicy(
                    12000,
                    3,
                    1.5f
            ));
        }
        else if (method == 1)
        {
            setRetryPolicy(new RetryPolicy(
                    60000,
                    0,
                    1.5f
            ));
        }
        else if (method == 2)
        {
            setRetryPolicy(new RetryPolicy(
                    60000,
                    0,
                    1.5f
            ));
        }
        else if (method == 3)
        {
            setRetryPolicy(new RetryPolicy(
                    60000,
                    0,
                    1.5f
            ));
        }

        this.responseType = responseType;
    }

    private static String addSerializeNullFlag(String url)
    {
        return ApiUrls.appendQuery(url, "serialize_null=false");
    }

    /**
     * Adds language_id=<id> from the session's country data, using "?" when the URL has no query
     * yet and "&" otherwise. The URL is left as is when there is no country data or language, or
     * when the text language_id already appears anywhere in it. Example: with id 3, .../cities
     * becomes .../cities?language_id=3 and .../cities?a=1 becomes .../cities?a=1&language_id=3.
     */
    private static String addLanguageId(String url)
    {
        CountryLocalData countryLocalData = AppSession.getCountryData();
        if (countryLocalData != null && countryLocalData.getLanguage() != null)
        {
            if (!url.contains("language_id"))
            {
                String langId = String.format("language_id=%s", countryLocalData.getLanguage().getId());
                if (url.contains("?"))
                {
                    url = url + "&" + langId;
                }
                else
                {
                    url = url + "?" + langId;
                }
            }
        }

        return url;
    }

    /**
     * Number of markStarted calls not yet matched by onRequestDone; it only moves while a listener
     * is set and never drops below zero.
     */
    private int pendingCount = 0;

    /**
     * Turns loading on once. If the request is already pending, it replays one started/finished
     * pair per pending count, with true on start and false on finish, so later finishes report
     * showLoading as true. A second call does nothing.
     */
    public ApiRequest<T> showLoading()
    {
        if (!showLoading)
        {
            if (pendingCount > 0)
            {
                for (int i = 0; i < pendingCount; i++)
                {
                    listener.onRequestStarted(true, getLoadingMessageId());
                    listener.onRequestFinished(false, getLoadingMessageId());
                }
            }
            showLoading = true;
        }
        return this;
    }

    public ApiRequest<T> setDateFormat(String dateFormat)
    {
        this.dateFormat = dateFormat;
        return this;
    }

    /**
     * Stores the object as the request tag, which copyState passes to copies; the string body
     * given to the constructor stays as it was.
     */
    public ApiRequest<T> setBody(Object body)
    {
        setTag(body);
        return this;
    }

    /**
     * Hands the result to the superclass only when a callback exists, but always calls
     * onRequestDone so the listener's pending count is released.
     */
    @Override
    protected void deliver(T response)
    {
        if (callback != null)
        {
            super.deliver(response);
        }

        onRequestDone();
    }

    @Override
    protected NetworkResult<T> parseResponse(NetworkResponse response)
    {
        return parseNetworkResponse(response);
    }

    /**
     * Responses flagged by ErrorChecker become an ApiException. Otherwise the bytes are decoded
     * with the charset from the headers, parsed by parseJson and wrapped with the cache headers. A
     * null from parseJson still gives a success carrying null.
     */
    protected NetworkResult<T> parseNetworkResponse(NetworkResponse response)
    {
        NetworkResult<T> result;
        if (ErrorChecker.hasError(response))
        {
            result = NetworkResult.error(new ApiException(response));
        }
        else
        {
            try
            {
                T data = parseJson(new String(response.data, Charsets.parseCharset(response.headers)));
                result = NetworkResult.success(data, Charsets.parseCacheHeaders(response));
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
                result = NetworkResult.error(new NetworkFailure(e));
            }
        }

        return result;
    }

    // Unwraps the "data" envelope, preferring its "items" entry when present.
    protected <X> X parseJson(String jsonString)
    {
        // Returns null when the root has no "data" key, when "data" is an array or JSON null, or
        // when Gson throws any exception or runs out of memory; those errors are swallowed.
        X result = null;
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
        // Registered only when setTypeAdapter supplied an adapter, which also sets
        // typeAdapterClass.
        if (typeAdapter != null)
        {
            gsonBuilder.registerTypeAdapter(typeAdapterClass, typeAdapter);
        }
        gsonBuilder.registerTypeAdapter(UserData.class, UserData.ADAPTER);
        Gson gson;
        // Without a pattern from setDateFormat, dates use "HH:mm"; CartCalculateRequest sets
        // "yyyy-MM-dd".
        if (dateFormat == null)
        {
            gson = gsonBuilder
                    .setDateFormat("HH:mm")
                    .create();
        }
        else
        {
            gson = gsonBuilder
                    .setDateFormat(dateFormat)
                    .create();
        }
        // The root is read outside the try, so malformed JSON or a root that is not an object
        // throws out of parseJson instead of returning null.
        JsonElement jsonTree = new JsonParser().parse(jsonString);
        JsonObject rootObject = jsonTree.getAsJsonObject();
        try
        {
            if (rootObject.has("data"))
            {
                JsonElement data = rootObject.get("data");
                if (data instanceof JsonObject)
                {
                    JsonObject dataObject = data.getAsJsonObject();
                    // When "items" is present it is tried first, and if Gson cannot map it to
                    // responseType the whole "data" object is tried instead. Example:
                    // {"data":{"items":[...],"total":2}} with a list type maps just the items
                    // array.
                    if (dataObject.has("items"))
                    {
                        try
                        {
                            result = gson.fromJson(dataObject.get("items").toString(), responseType);
                        }
                        catch (JsonParseException e)
                        {
                            result = gson.fromJson(data.toString(), responseType);
                        }
                    }
                    else
                    {
                        result = gson.fromJson(data.toString(), responseType);
                    }
                }
                else if (data instanceof JsonPrimitive)
                {
                    result = gson.fromJson(data.toString(), responseType);
                }
            }
        }
        catch (Exception err)
        {
        }
        catch (OutOfMemoryError er)
        {
        }
        return result;
    }

    /**
     * Used by CountriesRequest. Unlike parseJson, it expects "data" to be an array, uses a plain
     * Gson with no date settings or adapters, and catches nothing, so a non-array "data" throws. A
     * missing "data" key gives null.
     */
    protected T parseData(String jsonString)
    {
        T result = null;
        Gson gson = new GsonBuilder().create();
        JsonElement jsonTree = new JsonParser().parse(jsonString);
        JsonObject rootObject = jsonTree.getAsJsonObject();
        if (rootObject.has("data"))
        {
            JsonElement data = rootObject.get("data");
            result = gson.fromJson(data.getAsJsonArray(), responseType);
        }
        return result;
    }

    public void setTypeAdapter(TypeAdapter<?> typeAdapter, Class<?> typeAdapterClass)
    {
        this.typeAdapter = typeAdapter;
        this.typeAdapterClass = typeAdapterClass;
    }

    /**
     * Releases the pending count as deliver does; onRequestDone ignores the call when nothing is
     * pending, so cancelling after delivery cannot push the count below zero.
     */
    @Override
    public void cancel()
    {
        super.cancel();
        onRequestDone();
    }

    /**
     * Starts from the superclass headers and replaces a null or empty result with a new HashMap,
     * so the puts below never write into the immutable Collections.emptyMap.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureException
    {
        Map<String, String> headers = super.getHeaders();
        if (headers == null || headers.equals(Collections.emptyMap()))
        {
            headers = new HashMap<>();
        }

        // Because && binds tighter than ||, the bearer token is added when requiresAuth() is true,
        // or when shouldRetryOnAuthFail() is true and OAuth data exists.
        if (requiresAuth() || shouldRetryOnAuthFail() && AuthManager.getOAuthData() != null)
        {
            headers.put("Authorization", "Bearer " + AuthManager.getOAuthData().getAccessToken());
        }
        headers.put("X-FP-API-KEY", "android");
        headers.put("APP-VERSION", "sampleapp_" + CurrencyUtils.getAppVersion());
        return headers;
    }

    @Override
    public BaseRequest.Priority getPriority()
    {
        return priority;
    }

    /**
     * Defaults to NORMAL and is copied to retry copies.
     */
    private BaseRequest.Priority priority = BaseRequest.Priority.NORMAL;

    public void setPriority(BaseRequest.Priority priority)
    {
        this.priority = priority;
    }

    /**
     * Turns a transport error whose response ErrorChecker flags into an ApiException, so
     * handleError can read its type and messages; other errors pass through unchanged.
     */
    @Override
    protected RequestError parseNetworkError(RequestError error)
    {
        if (error != null && error.response != null && ErrorChecker.hasError(error.response))
        {
            return new ApiException(error.response);
        }
        return error;
    }

    /**
     * The callback sees the error only when handleError returns true; onRequestDone runs either
     * way.
     */
    @Override
    public void deliverError(RequestError error)
    {
        if (handleError(error))
        {
            super.deliverError(error);
        }

        onRequestDone();
    }

    // Shows feedback for the error; returns whether it should still reach the callback.
    protected boolean handleError(RequestError error)
    {
        Context context = FoodpandaApplication.getAppContext();
        // A missing app context or error skips all feedback and still forwards the error.
        if (context == null || error == null)
        {
            return true;
        }

        // No response at all is treated as a lost connection.
        if (error.response == null)
        {
            CurrencyUtils.showToast(context, R.string.NEXTGEN_NO_INTERNET_CONNECTION);
            return true;
        }

        int status = error.response.statusCode;

        if (status == HttpURLConnection.HTTP_CLIENT_TIMEOUT || status == HttpURLConnection.HTTP_GATEWAY_TIMEOUT)
        {
            CurrencyUtils.showToast(context, R.string.NEXTGEN_STRING_TIMEOUT);
            return true;
        }

        // Server-side failures are sent to ErrorReporter as well as shown to the user.
        if (status == HttpURLConnection.HTTP_INTERNAL_ERROR || status == HttpURLConnection.HTTP_BAD_GATEWAY)
        {
            ErrorReporter.report(error, getUrl());
            CurrencyUtils.showToast(context, R.string.NEXTGEN_UNKNOWN_ERROR_APPEARED);
            return true;
        }

        if (status == HttpURLConnection.HTTP_UNAUTHORIZED)
        {
            // When handleAuthError resent a copy, only the copy's result reaches the callback.
            return handleAuthError(error);
        }

        // The three auth exception types go through handleAuthError. If that resent a copy,
        // callInvalid becomes false and this request shows nothing more and skips the callback.
        // Otherwise the joined errors text is shown when getErrors() is non-null, else a non-empty
        // message. An empty message with no errors list is only reported and logged.
        if (error instanceof ApiException)
        {
            ApiException apiException = (ApiException) error;
            boolean callInvalid = true;
            if (apiException.getExceptionType() != null &&
                    ("InsufficientAuthenticationException".equalsIgnoreCase(apiException.getExceptionType()) ||
                            "ApiOAuthFailedException".equalsIgnoreCase(apiException.getExceptionType()) ||
                            "AccessDeniedHttpException".equalsIgnoreCase(apiException.getExceptionType())))
            {
                Logger.log(apiException.getExceptionType());
                callInvalid = handleAuthError(error);
            }

            if (callInvalid)
            {
                if (apiException.getErrors() == null)
                {
                    if (apiException.getMessage() != null && apiException.getMessage().length() != 0)
                    {
                        CurrencyUtils.showToast(context, apiException.getMessage());
                        // The location event is posted only when the message was non-empty and
                        // there was no errors list.
                        if ("ApiLocationInvalidException".equalsIgnoreCase(apiException.getExceptionType()))
                        {
                            EventBus.getDefault().post(new LocationInvalidEvent(2));
                        }
                    }
                    else
                    {
                        ErrorReporter.report(error, getUrl());
                        Logger.log("Unknown error");
                    }
                }
                else
                {
                    CurrencyUtils.showToast(context, apiException.getErrorsMessage());
                    Logger.log(apiException.getErrorsMessage());
                }
            }

            return callInvalid;
        }

        // Fallback for errors that are not ApiException; the response is non-null here because of
        // the earlier check. Analytics gets the status code and, when a body exists, the body
        // decoded with the response charset.
        CurrencyUtils.showToast(context, R.string.NEXTGEN_UNKNOWN_ERROR_APPEARED);

        ErrorReporter.report(error, getUrl());
        Logger.log("Unknown error");
        if (error.response.data != null)
        {
            try
            {
                String body = new String(error.response.data, Charsets.parseCharset(error.response.headers));
                Analytics.getInstance().logEvent(new AnalyticsEvent("Unknown error appeared").putAttribute("Errors", "Code : " + error.response.statusCode + " : " + body));
            }
            catch (UnsupportedEncodingException e1)
            {
                e1.printStackTrace();
            }
        }
        else
        {
            Analytics.getInstance().logEvent(new AnalyticsEvent("Unknown error appeared").putAttribute("Errors", "Code : " + error.response.statusCode));
        }

        return true;
    }

    /**
     * Undoes one markStarted. It decrements and reports a finish only while the count is above
     * zero, so the listener is finished at most once per start even when deliver, deliverError and
     * cancel all call this.
     */
    public void onRequestDone()
    {
        if (listener != null)
        {
            if (pendingCount > 0)
            {
                pendingCount--;
                listener.onRequestFinished(showLoading, getLoadingMessageId());
            }
        }
    }

    // Clears the session and resends a copy once; returns false when that copy was sent.
    protected boolean handleAuthError(RequestError error)
    {
        boolean callInvalid = true;
        // The session is cleared before the retry decision, whatever the outcome.
        AppSession.clearAuthentication();
        // Only requests whose shouldRetryOnAuthFail() returns false, and that are not themselves a
        // resent copy, resend. Example: a CreateOrderRequest gets a 401, a copy with canRetry
        // false is submitted and this returns false. If the copy also gets a 401 it cannot resend,
        // and its error reaches the callback.
        if (!shouldRetryOnAuthFail() && canRetry)
        {
            ApiRequest<T> requestCopy = copyForRetry();
            requestCopy.canRetry = false;
            requestCopy.submit();
            callInvalid = false;
        }

        Context context = FoodpandaApplication.getAppContext();
        // Feedback is shown only when no copy was sent and the error is an ApiException; other
        // errors get no toast here.
        if (callInvalid && context != null)
        {
            if (error instanceof ApiException)
            {
                ApiException apiException = (ApiException) error;
                if (apiException.getMessage() != null && apiException.getMessage().length() != 0)
                {
                    CurrencyUtils.showToast(context, apiException.getMessage());
                }
                else
                {
                    ErrorReporter.report(error, getUrl());
                    CurrencyUtils.showToast(context, R.string.NEXTGEN_UNKNOWN_ERROR_APPEARED);
                }
            }
        }
        return callInvalid;
    }

    protected boolean shouldRetryOnAuthFail()
    {
        return false;
    }

    /**
     * Builds a new request through the subclass's createCopy, then copyState fills in tag, mode,
     * date format, loading flag, retry permission and priority. pendingCount and the type adapter
     * are not copied.
     */
    public ApiRequest<T> copyForRetry()
    {
        return copyState(createCopy());
    }

    /**
     * Proceeds when an access token exists or the request does not require auth. Otherwise it
     * drops the stored OAuth data and passes the request to LoginNavigator.authenticate.
     */
    public void submit()
    {
        if (AuthManager.getOAuthData() != null && AuthManager.getOAuthData().getAccessToken() != null || !requiresAuth())
        {
            // markStarted runs before queueing, so the listener hears of the start before any
            // result can reach onRequestDone.
            markStarted();
            DebugLog.log("ApiRequest", getUrl());
            try
            {
                // A copy of the headers is logged with Authorization removed, leaving the real
                // headers untouched; an AuthFailureException only skips the log.
                Map<String, String> loggedHeaders = new HashMap<>(getHeaders());
                loggedHeaders.remove("Authorization");
                DebugLog.log("ApiRequest", loggedHeaders.toString());
            }
            catch (AuthFailureException ignore)
            {
            }
            AuthManager.getInstance().enqueue(this);
        }
        else
        {
            AuthManager.setOAuthData(null);
            LoginNavigator.authenticate(this);
        }
    }

    /**
     * Must rebuild an equivalent request from the subclass's own fields; copyState then adds the
     * base state.
     */
    protected abstract ApiRequest<T> createCopy();

    protected ApiRequest<T> copyState(ApiRequest<T> request)
    {
        request.setTag(getTag());
        request.mode = mode;
        request.dateFormat = dateFormat;
        request.showLoading = showLoading;
        request.canRetry = canRetry;
        request.priority = priority;

        return request;
    }

    protected boolean requiresAuth()
    {
        return false;
    }

    /**
     * String resource id passed to the listener as the loading message.
     */
    protected abstract int getLoadingMessageId();

    /**
     * Notifies the listener and raises pendingCount; without a listener nothing is counted.
     */
    public void markStarted()
    {
        if (listener != null)
        {
            listener.onRequestStarted(showLoading, getLoadingMessageId());
            pendingCount++;
        }
    }
}
