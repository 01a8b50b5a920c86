/*
 * Builds and sends the app's backend HTTP calls through the xUtils library, with one static
 * wrapper per endpoint path. Each wrapper picks GET or POST and passes its path, the caller-built
 * RequestParams and the callback to toGet or toPost. Those two prefix the path with the host from
 * getAPPHOST, add the common headers through checkParams, log the request in debug builds, set a
 * 60-second connect timeout and a zero cache age, and then dispatch without waiting. Results reach
 * the caller only through the CommonRequestCallBack, because no wrapper returns a value. The token
 * endpoint URL is resolved separately by getTokenUrl.
 */
package com.quavoria.ddvideo.common.http;

import android.content.Context;

import com.quavoria.ddvideo.base.BaseApplication;
import com.quavoria.ddvideo.config.AppConfig;
import com.quavoria.ddvideo.utils.DeviceUtil;
import com.quavoria.ddvideo.utils.LogUtil;
import com.quavoria.ddvideo.utils.SharePre;

import java.util.Date;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.http.BaseParams;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The class declares no fields, so all per-request state lives in the RequestParams object. The
 * only shared state it reads is the stored token, the AppConfig and DeviceUtil values, and
 * BaseApplication's formatter and Random.
 */
public class HttpClientUtils {
    /**
     * Adds the common header set to the given params and returns that same object, changed in
     * place, so toGet and toPost can set the URI on it afterwards. When null is passed it creates
     * a new RequestParams first. It never sets the real URI, so the caller must do that before
     * sending.
     */
    public static RequestParams checkParams(RequestParams requestParams, Context context) {
        if (requestParams == null) {
            requestParams = new RequestParams("");
        }

        // The token is read from SharePre under the key token_id on every call, so a token stored
        // after login applies to the very next request built here.
        requestParams.addHeader("Authorization", "Bearer " + SharePre.getInstance(context).getValue("token_id", ""));
        requestParams.addHeader("Content-Type", "application/x-www-form-urlencoded");
        requestParams.addHeader("clientid", getClientId());
        requestParams.addHeader("channel", AppConfig.APP_CHANNEL);
        requestParams.addHeader("platform", "android");
        requestParams.addHeader("osversion", DeviceUtil.DEVICE_RELEASE_VERSION);
        requestParams.addHeader("version", AppConfig.APP_VERSION);
        // The timestamp and nonce come from the BaseApplication instance's formatter and Random,
        // so that instance must exist before any request is built. nextInt(1000) gives 0 to 999,
        // so the nonce is a decimal string such as "427".
        requestParams.addHeader("timestamp", BaseApplication.getBaseApplication().mSdfYear.format(new Date()));
        requestParams.addHeader("nonce", String.valueOf(BaseApplication.getBaseApplication().mRandom.nextInt(1000)));
        // DeviceUtil.DEVICE_ID and DEVICE_RELEASE_VERSION are static fields read at call time, so
        // they must be filled before the first request or the header carries whatever they hold
        // then.
        requestParams.addHeader("deviceid", DeviceUtil.DEVICE_ID);
        // The screen header is written as width "x" height, so 1080 and 1920 give "1080x1920". If
        // reading either dimension throws, only this header is left out and the request still goes
        // ahead with the rest.
        try {
            requestParams.addHeader("screen", DeviceUtil.getWidth(context) + "x" + DeviceUtil.getHeight(context));
        } catch (Exception ignored) {
        }
        return requestParams;
    }

    /**
     * This is the shared GET path. The full URL is the host and path joined with no separator, so
     * the host must end with '/' and paths must not start with one. For example, a host ending in
     * '/' plus "video/Video/Hot" gives host/video/Video/Hot.
     */
    private static void toGet(Context context, String path, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        String url = getAPPHOST() + path;
        // Headers are added before setUri because checkParams is what guarantees a non-null object
        // when the caller passed null.
        RequestParams checkParams = checkParams(requestParams, context);
        checkParams.setUri(url);
        // Logging runs before the timeout, cache settings and dispatch, and it catches its own
        // exceptions, so a logging failure cannot stop the request from being sent.
        printGetRequest(checkParams);

        // The connect timeout is 60000 ms, which is 60 seconds, and it is applied to every GET
        // routed through this method.
        checkParams.setConnectTimeout(60000);
        checkParams.setCacheMaxAge(0);
        // The handle returned by x.http().get is not kept, so a request started through these
        // wrappers cannot be cancelled from here.
        x.http().get(checkParams, commonRequestCallBack);
    }

    /**
     * Same pipeline as toGet, except the request is logged by printPostRequest, which reads JSON
     * content or body params rather than query params, and it is sent with x.http().post.
     */
    private static void toPost(Context context, String path, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        String url = getAPPHOST() + path;
        RequestParams checkParams = checkParams(requestParams, context);
        checkParams.setUri(url);
        // Printed before the timeout and cache age are set, so the log shows the URI and headers
        // exactly as checkParams and setUri left them.
        printPostRequest(checkParams);

        checkParams.setConnectTimeout(60000);
        checkParams.setCacheMaxAge(0);
        x.http().post(checkParams, commonRequestCallBack);
    }

    /**
     * Debug-only dump of a GET request, written at error level through LogUtil.e. It writes one
     * HttpHeaders line and one HttpClientUtils line. With headers a=1 and b=2 and query x=5, the
     * lines read uri=a=1&b=2 and uri?x=5.
     */
    public static void printGetRequest(RequestParams requestParams) {
        if (AppConfig.isDebug) {
            try {
                List<BaseParams.Header> headers = requestParams.getHeaders();
                // Headers are logged only when at least one exists. That guarantees the builder is
                // non-empty before its last character is deleted.
                if (headers != null && headers.size() > 0) {
                    StringBuilder headerBuilder = new StringBuilder();
                    for (BaseParams.Header header : headers) {
                        // the access token is masked so it never reaches the log
                        headerBuilder.append(header.key + "=" + ("Authorization".equals(header.key) ? "***" : header.value) + "&");
                    }
                    // Removes the '&' left by the final loop pass, so two headers produce
                    // "k1=v1&k2=v2" with no trailing separator.
                    headerBuilder.delete(headerBuilder.length() - 1, headerBuilder.length());
                    LogUtil.e("HttpHeaders", requestParams.getUri() + "=" + headerBuilder.toString());
                }
                List<KeyValue> queryStringParams = requestParams.getQueryStringParams();
                // With no query params the URI is logged with a bare '?' and the method returns.
                // This also keeps the delete below from running on an empty builder, where a start
                // index of -1 would throw.
                if (queryStringParams == null || queryStringParams.size() <= 0) {
                    LogUtil.e("HttpClientUtils", requestParams.getUri() + "?");
                    return;
                }
                StringBuilder paramBuilder = new StringBuilder();
                for (KeyValue keyValue : queryStringParams) {
                    // Pairs are joined by string concatenation, so a null key or value appears as
                    // the text null.
                    paramBuilder.append(keyValue.key + "=" + keyValue.value + "&");
                }
                paramBuilder.delete(paramBuilder.length() - 1, paramBuilder.length());
                LogUtil.e("HttpClientUtils", requestParams.getUri() + "?" + paramBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Debug-only dump of a POST request, using the same header line as printGetRequest. The body
     * part depends on the content: JSON content is logged as its raw body string, and otherwise
     * the form body params are joined as key=value pairs.
     */
    public static void printPostRequest(RequestParams requestParams) {
        if (AppConfig.isDebug) {
            try {
                List<BaseParams.Header> headers = requestParams.getHeaders();
                if (headers != null && headers.size() > 0) {
                    StringBuilder headerBuilder = new StringBuilder();
                    for (BaseParams.Header header : headers) {
                        // the access token is masked so it never reaches the log
                        headerBuilder.append(header.key + "=" + ("Authorization".equals(header.key) ? "***" : header.value) + "&");
                    }
                    headerBuilder.delete(headerBuilder.length() - 1, headerBuilder.length());
                    LogUtil.e("HttpHeaders", requestParams.getUri() + "=" + headerBuilder.toString());
                }
                // JSON content is checked first and returns early, so for such requests the body
                // params list is never logged even if it holds entries.
                if (requestParams.isAsJsonContent()) {
                    LogUtil.e("HttpClientUtils", requestParams.getUri() + "?" + requestParams.getBodyContent());
                    return;
                }
                List<KeyValue> bodyParams = requestParams.getBodyParams();
                // Missing or empty body params log the URI with a bare '?', which also keeps the
                // delete below from running on an empty builder.
                if (bodyParams == null || bodyParams.size() <= 0) {
                    LogUtil.e("HttpClientUtils", requestParams.getUri() + "?");
                    return;
                }
                // For body params a=1 and b=2 the line reads uri?a=1&b=2. It is written in query
                // form even though the values travel in the request body.
                StringBuilder paramBuilder = new StringBuilder();
                for (KeyValue keyValue : bodyParams) {
                    paramBuilder.append(keyValue.key + "=" + keyValue.value + "&");
                }
                paramBuilder.delete(paramBuilder.length() - 1, paramBuilder.length());
                LogUtil.e("HttpClientUtils", requestParams.getUri() + "?" + paramBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the base URL for every endpoint wrapper. A non-empty AppConfig.APP_HOST overrides
     * everything; otherwise debug builds get the development host and release builds the
     * production host. Both built-in hosts end with '/', which the plain concatenation in toGet
     * and toPost depends on, so an override must end with one too. APP_HOST must not be null,
     * because isEmpty is called on it.
     */
    public static String getAPPHOST() {
        if (!AppConfig.APP_HOST.isEmpty()) {
            return AppConfig.APP_HOST;
        }
        return AppConfig.isDebug ? "https://dev-api.appserver.example/" : "https://api.appserver.example/";
    }

    /**
     * Returns the fixed client id sent in the clientid header of every request built by
     * checkParams.
     */
    public static String getClientId() {
        if (AppConfig.isDebug) {
        }
        return "android_pub";
    }

    /**
     * Resolves the token endpoint URL the same way getAPPHOST picks a host, but with a separate
     * identity host for each build type. An APP_HOST override serves both API and token calls,
     * with connect/token appended directly, so the override's trailing '/' matters here as well.
     */
    public static String getTokenUrl() {
        if (!AppConfig.APP_HOST.isEmpty()) {
            return AppConfig.APP_HOST + "connect/token";
        }
        if (AppConfig.isDebug) {
            return "https://dev-ids.appserver.example/connect/token";
        }
        return "https://ids.appserver.example/connect/token";
    }

    /**
     * Endpoint wrappers follow. Each one fixes only the path and the method, and the caller
     * supplies params and callback. The method also decides which debug printer runs, so query
     * params show in the log only for GET wrappers and body params only for POST wrappers.
     */
    public static void getVideoListPage(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "video/Video/GetVideoListPage", requestParams, commonRequestCallBack);
    }

    /**
     * Sends by GET, like checkSmsCode further down. Each is a separate call, and nothing in this
     * class links the code sent here to the later check.
     */
    public static void sentSmsCode(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "Common/Sms/SentCode", requestParams, commonRequestCallBack);
    }

    public static void getRebateInfo(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "good/Good/GetRebateInfo", requestParams, commonRequestCallBack);
    }

    /**
     * The paged account lists, favourites here and orders next, both use POST, so their paging
     * params belong in the body.
     */
    public static void getMyFavoriteListPage(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "Account/Favorite/GetMyFavoriteListPage", requestParams, commonRequestCallBack);
    }

    public static void getOrderListPage(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "Account/Order/GetOrderListPage", requestParams, commonRequestCallBack);
    }

    /**
     * The comment endpoints mix methods: paging, sub-paging and adding use POST, while the
     * hot-comment list uses GET.
     */
    public static void getCommentListPage(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "comment/Comment/GetPage", requestParams, commonRequestCallBack);
    }

    public static void getCommentSubListPage(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "comment/Comment/PageSub", requestParams, commonRequestCallBack);
    }

    public static void addComment(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "comment/Comment/Add", requestParams, commonRequestCallBack);
    }

    public static void hotComment(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "comment/Comment/Hot", requestParams, commonRequestCallBack);
    }

    /**
     * getUserCenter posts while getNoticeList uses GET. The caller has to add params in the form
     * that matches each wrapper's method.
     */
    public static void getUserCenter(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "Account/Account/GetUserCenter", requestParams, commonRequestCallBack);
    }

    public static void getNoticeList(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "Notice/Notice/GetPage", requestParams, commonRequestCallBack);
    }

    public static void getCommonShareInfo(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "Common/Share/GetShareInfo", requestParams, commonRequestCallBack);
    }

    public static void videoHot(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "video/Video/Hot", requestParams, commonRequestCallBack);
    }

    /**
     * incomeWithdraw, incomeConfirmWithdraw and incomeApplyWithdraw all POST under Account/Income.
     * They are independent calls, and nothing here enforces an order between them.
     */
    public static void incomeWithdraw(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "Account/Income/Withdraw", requestParams, commonRequestCallBack);
    }

    public static void incomeConfirmWithdraw(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "Account/Income/ConfirmWithdraw", requestParams, commonRequestCallBack);
    }

    public static void incomeApplyWithdraw(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "Account/Income/ApplyWithdraw", requestParams, commonRequestCallBack);
    }

    /**
     * The pay-info lookups differ by product. This one, getSxyPayInfo, getGiftPayInfo and
     * getLvTongPayInfo use GET, while getTopUpPayInfo uses POST.
     */
    public static void getPayInfo(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "PayCenter/Pay/GetPayInfo", requestParams, commonRequestCallBack);
    }

    /**
     * The balance summary at Account/Income/Balance is a POST, while the balance details list
     * below is a GET.
     */
    public static void getMyBalanceManage(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "Account/Income/Balance", requestParams, commonRequestCallBack);
    }

    public static void getMyBalanceDetails(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "Account/Income/BalanceDetails", requestParams, commonRequestCallBack);
    }

    public static void getMyTeam(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "Account/Account/GetMyTeam", requestParams, commonRequestCallBack);
    }

    public static void getPromotionInfo(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "Account/Account/GetPromotionInfo", requestParams, commonRequestCallBack);
    }

    public static void checkSmsCode(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "Common/Sms/CheckSmsCode", requestParams, commonRequestCallBack);
    }

    public static void settingWithdraw(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "Account/Income/SettingWithdraw", requestParams, commonRequestCallBack);
    }

    public static void settingIdentity(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "Account/Income/SettingIdentity", requestParams, commonRequestCallBack);
    }

    /**
     * Paths are passed through as written, so the lower-case "image/" here and the capitalised
     * "Image/" in getAdInfo reach the server unchanged.
     */
    public static void getAppUpdateTips(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "image/GetUpdateTips", requestParams, commonRequestCallBack);
    }

    /**
     * This and the next wrapper POST to SettingIdentityReplay and SettingIdentityNewMobile, next
     * to settingIdentity under Account/Income.
     */
    public static void leXinTiXianUserSignReplay(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "Account/Income/SettingIdentityReplay", requestParams, commonRequestCallBack);
    }

    public static void leXinTiXianUserSigNewMobile(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "Account/Income/SettingIdentityNewMobile", requestParams, commonRequestCallBack);
    }

    public static void getAdInfo(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "Image/GetAdvertConfig", requestParams, commonRequestCallBack);
    }

    public static void getVideoDetail(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "video/Video/GetVideoDetail", requestParams, commonRequestCallBack);
    }

    /**
     * accountOff and updatePhoneNumber both POST under Account/Account, so the values they need go
     * in the body.
     */
    public static void accountOff(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "Account/Account/AccountOff", requestParams, commonRequestCallBack);
    }

    public static void getMyLifeServiceOrder(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "Life/Life/MyLifeServiceOrder", requestParams, commonRequestCallBack);
    }

    /**
     * The Life endpoints (index, service orders, hot search, search) all use GET.
     */
    public static void getLifeIndex(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "Life/Life/Index", requestParams, commonRequestCallBack);
    }

    public static void getLiveIndex(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "Live/Live/Index", requestParams, commonRequestCallBack);
    }

    public static void getUpdateVideo(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "video/Video/UpdateVideo", requestParams, commonRequestCallBack);
    }

    public static void updatePhoneNumber(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "Account/Account/UpdatePhoneNumber", requestParams, commonRequestCallBack);
    }

    public static void getLifeHot(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "Life/Life/GetLifeHotSearch", requestParams, commonRequestCallBack);
    }

    public static void getLifeSearch(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "Life/Life/Search", requestParams, commonRequestCallBack);
    }

    public static void getLiveSchool(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "Live/Live/School", requestParams, commonRequestCallBack);
    }

    public static void getLiveNovice(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "Live/Live/Novice", requestParams, commonRequestCallBack);
    }

    /**
     * Posts to Live/Live/Teacher. This is the only Live endpoint sent by POST; index, school and
     * novice use GET.
     */
    public static void getLiveDetail(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "Live/Live/Teacher", requestParams, commonRequestCallBack);
    }

    /**
     * The only wrapper that takes an extra argument and puts a query part in its path. folderName
     * is appended after "foldername=" without encoding, so "avatars" gives
     * "Common/Img/Upload?foldername=avatars". Because the debug line then appends '?' again, it
     * shows two question marks. The image payload must already be in requestParams, since nothing
     * here adds it.
     */
    public static void uploadImage(String folderName, Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "Common/Img/Upload?foldername=" + folderName, requestParams, commonRequestCallBack);
    }

    public static void updateHeadOrName(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "Account/Account/UpdateHeadOrName", requestParams, commonRequestCallBack);
    }

    /**
     * The GiftOrder and Gift lookups (order info, leader gift, promotion gift, gift detail, order
     * detail) use GET.
     */
    public static void getOrderInfo(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "GiftOrder/GiftOrder/GetOrderInfo", requestParams, commonRequestCallBack);
    }

    public static void getLeaderGift(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "Gift/Gift/GetLeaderGift", requestParams, commonRequestCallBack);
    }

    public static void getPromotionGift(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "Gift/Gift/GetPromotionGift", requestParams, commonRequestCallBack);
    }

    public static void getGiftDetail(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "Gift/Gift/GetGiftDetail", requestParams, commonRequestCallBack);
    }

    public static void getGiftOrderDetail(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "GiftOrder/GiftOrder/Get", requestParams, commonRequestCallBack);
    }

    /**
     * The gift order list uses POST, unlike the GiftOrder lookups around it.
     */
    public static void getGiftOrderList(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "GiftOrder/GiftOrder/OrderList", requestParams, commonRequestCallBack);
    }

    public static void getCommonArea(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "Common/CommonArea/GetArea", requestParams, commonRequestCallBack);
    }

    /**
     * Address editing POSTs under Address/Address, next to getAddressList (POST) and
     * addressOperate (GET) further down.
     */
    public static void editGiftAddress(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "Address/Address/EditAddress", requestParams, commonRequestCallBack);
    }

    /**
     * checkGift and freeGiftOrder both POST. Pay info, the bubble tip and the free-gift check that
     * follow use GET.
     */
    public static void checkGift(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "Gift/Gift/CheckGift", requestParams, commonRequestCallBack);
    }

    public static void freeGiftOrder(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "GiftOrder/GiftOrder/Free", requestParams, commonRequestCallBack);
    }

    public static void getGiftPayInfo(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "GiftOrder/GiftOrder/GetPayInfo", requestParams, commonRequestCallBack);
    }

    public static void getIndexBubbleTip(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "Common/Tip/IndexBubble", requestParams, commonRequestCallBack);
    }

    public static void isFreeGift(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "GiftOrder/GiftOrder/IsFreeGiftNew", requestParams, commonRequestCallBack);
    }

    /**
     * In the XueTang group, the page listing, collect and look-count calls use GET. Course list,
     * video info, orders, favourites and teacher info use POST.
     */
    public static void getXueTangPage(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "xuetang/XueTang/GetXueTangPage", requestParams, commonRequestCallBack);
    }

    public static void getCourseList(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "xuetang/XueTang/GetCourseList", requestParams, commonRequestCallBack);
    }

    public static void getVideoInfo(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "xuetang/XueTang/GetVideoInfo", requestParams, commonRequestCallBack);
    }

    public static void getSxyOrderPage(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "xuetang/XueTangOrder/GetOrderPage", requestParams, commonRequestCallBack);
    }

    public static void getSxyFavoriteList(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "xuetang/XueTang/GetFavoriteList", requestParams, commonRequestCallBack);
    }

    public static void getSxyTeacherInfo(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "xuetang/XueTang/GetTeacherInfo", requestParams, commonRequestCallBack);
    }

    public static void getSxyPayInfo(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "PayCenter/Pay/GetXueTangPayInfo", requestParams, commonRequestCallBack);
    }

    public static void actionCollectCourse(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "xuetang/XueTang/CollectCourse", requestParams, commonRequestCallBack);
    }

    public static void addLookCount(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "xuetang/XueTang/AddLookCount", requestParams, commonRequestCallBack);
    }

    /**
     * Posts to the path exactly as spelled, GetOperatioinCenter, so the method name and path must
     * stay in step with the server route.
     */
    public static void getOperatioinCenter(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "Account/Account/GetOperatioinCenter", requestParams, commonRequestCallBack);
    }

    /**
     * The TongBuXue group repeats the XueTang paths under its own prefix, with the same GET/POST
     * split for page, course list, video info, collect, look count and favourites.
     */
    public static void getBookXueTangPage(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "TongBuXue/TongBuXue/GetXueTangPage", requestParams, commonRequestCallBack);
    }

    public static void getBookCourseList(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "TongBuXue/TongBuXue/GetCourseList", requestParams, commonRequestCallBack);
    }

    public static void getBookVideoInfo(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "TongBuXue/TongBuXue/GetVideoInfo", requestParams, commonRequestCallBack);
    }

    public static void bookCollectCourse(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "TongBuXue/TongBuXue/CollectCourse", requestParams, commonRequestCallBack);
    }

    public static void bookAddLookCount(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "TongBuXue/TongBuXue/AddLookCount", requestParams, commonRequestCallBack);
    }

    public static void getBookFavoriteList(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "TongBuXue/TongBuXue/GetFavoriteList", requestParams, commonRequestCallBack);
    }

    public static void getBookCommentInfo(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "TongBuXue/TongBuXue/CommentInfo", requestParams, commonRequestCallBack);
    }

    /**
     * Adds a book comment by GET, unlike addComment above which posts. Its params therefore show
     * in the log as query params.
     */
    public static void AddBookComment(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "TongBuXue/TongBuXue/AddComment", requestParams, commonRequestCallBack);
    }

    /**
     * The book order endpoints, both the commission and the order call, use POST.
     */
    public static void getBookOrderCommission(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "TongBuXue/TongBuXue/OrderCommission", requestParams, commonRequestCallBack);
    }

    public static void getBookOrder(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "TongBuXue/TongBuXue/Order", requestParams, commonRequestCallBack);
    }

    public static void getAddressList(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "Address/Address/List", requestParams, commonRequestCallBack);
    }

    public static void addressOperate(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "Address/Address/Operate", requestParams, commonRequestCallBack);
    }

    /**
     * Payment method type and status, the latter further down, are both fetched by GET under
     * PayCenter/Pay.
     */
    public static void getPayMethodType(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "PayCenter/Pay/GetPayMethodType", requestParams, commonRequestCallBack);
    }

    /**
     * Sets the delivery address on a gift order by GET, so its identifiers go in the query string.
     */
    public static void setOrderAddress(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "GiftOrder/GiftOrder/SetOrderAddress", requestParams, commonRequestCallBack);
    }

    /**
     * In the TopUp group, the setting and order list use GET, while the pay-info call uses POST.
     */
    public static void getRechargeSetting(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "TopUp/TopUp/GetSetting", requestParams, commonRequestCallBack);
    }


    public static void getRechargeOrderList(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "TopUp/TopUp/OrderList", requestParams, commonRequestCallBack);
    }

    public static void getTopUpPayInfo(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "TopUp/TopUp/GetPayInfo", requestParams, commonRequestCallBack);
    }

    /**
     * In the integral group, lists, details, wishes and the exchange log use POST. Exchange, goods
     * detail, order info and confirmation use GET.
     */
    public static void getIntegralList(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "integral/Integral/GetIntegralList", requestParams, commonRequestCallBack);
    }

    public static void getIntegralDetail(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "integral/Integral/GetIntegralDetail", requestParams, commonRequestCallBack);
    }

    public static void getWishList(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "integral/Integral/GetWishList", requestParams, commonRequestCallBack);
    }

    public static void addWish(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "integral/Integral/AddWish", requestParams, commonRequestCallBack);
    }

    public static void getExchangeLog(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "integral/Integral/GetExchangeLog", requestParams, commonRequestCallBack);
    }

    public static void exchangeIntegral(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "integral/Integral/ExchangeIntegral", requestParams, commonRequestCallBack);
    }

    public static void getIntegralGoodsDetail(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "integral/Integral/GetIntegralGoodsDetail", requestParams, commonRequestCallBack);
    }

    public static void getIntegralOrderInfo(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "integral/Integral/GetOrderInfo", requestParams, commonRequestCallBack);
    }

    public static void confirmIntegralExchange(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "integral/Integral/ConfirmExchange", requestParams, commonRequestCallBack);
    }

    /**
     * In the LvTong group, detail, pay info and single-order lookups use GET, while the order list
     * uses POST.
     */
    public static void getLvTongDetailAsync(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "LifeLv/LvTong/GetDetailAsync", requestParams, commonRequestCallBack);
    }

    public static void getLvTongPayInfo(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "LifeLv/LvTong/GetPayInfo", requestParams, commonRequestCallBack);
    }

    public static void getLvTongOrderList(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "LifeLv/LvTong/OrderList", requestParams, commonRequestCallBack);
    }

    public static void getLvTongOrderDetail(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "LifeLv/LvTong/Get", requestParams, commonRequestCallBack);
    }

    public static void getPayMethodStatus(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "PayCenter/Pay/GetPayMethodStatus", requestParams, commonRequestCallBack);
    }


    /**
     * In the dawangka group, the order list uses POST, while the switch update and info lookups
     * use GET.
     */
    public static void getDwkOrderList(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "dawangka/DaWangKa/DaWangKaOrderList", requestParams, commonRequestCallBack);
    }

    public static void updateDaWangKaSwitch(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "dawangka/DaWangKa/UpdateDaWangKaSwitch", requestParams, commonRequestCallBack);
    }

    public static void getDwkInfo(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toGet(context, "dawangka/DaWangKa/DaWangKaInfo", requestParams, commonRequestCallBack);
    }

    /**
     * Saving the user's area posts under Account/Account, while the area lookup in getCommonArea
     * is a GET.
     */
    public static void saveUserArea(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "Account/Account/SaveArea", requestParams, commonRequestCallBack);
    }

    /**
     * The four video/Crack endpoints (list, media, record, last check) all use POST, so their
     * params are logged as body params.
     */
    public static void getCrackList(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "video/Crack/GetCrackList", requestParams, commonRequestCallBack);
    }

    public static void getCrackMedia(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "video/Crack/GetMedia", requestParams, commonRequestCallBack);
    }

    public static void addCrackRecord(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "video/Crack/AddRecord", requestParams, commonRequestCallBack);
    }

    public static void getCrackLast(Context context, RequestParams requestParams, CommonRequestCallBack commonRequestCallBack) {
        toPost(context, "video/Crack/CheckLast", requestParams, commonRequestCallBack);
    }
}
