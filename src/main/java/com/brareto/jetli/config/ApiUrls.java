/*
 * Holds server endpoints as path fragments that callers append to BASE_URL, plus a few complete
 * addresses that are used as they are. BASE_URL is read from the system property jetli.base_url
 * when the class loads, with a built-in default as the fallback. The fields are public, static and
 * not final, so any code can reassign them, but strings already built from them elsewhere keep the
 * old text.
 */
package com.brareto.jetli.config;

public class ApiUrls {
    /**
     * The property must be set before ApiUrls is first used; changing it later does not update
     * this field.
     */
    public static String BASE_URL = System.getProperty("jetli.base_url", "http://api.starsite.example:83/app");
    public static String SITE_URL = "http://www.starsite.example";
    public static String CHECK_ACCOUNT = "/account/checkAccount";
    public static String REGISTER = "/account/register";
    public static String LOGIN = "/apiUser/login";
    public static String SEND_PHONE_CODE = "/App/sendphonecode";
    public static String FIND_NEWS = "/apiNews/find";
    public static String NEWS_LIST = "/apiNews/getList";
    public static String NEWS_LIST_APP = "/App/newslist";
    public static String UPLOAD_FACE = "/App/uploadface";
    public static String EDIT_PWD = "/apiUser/editPwd";

    /**
     * LOGIN_V2 holds the same path as LOGIN, and CHECK_ACCOUNT_ALT the same as CHECK_ACCOUNT, so
     * either name reaches the same endpoint.
     */
    public static String LOGIN_V2 = "/apiUser/login";

    public static String GET_USER_INFO = "/apiUser/getUserInfo";

    public static String EDIT_USER_INFO = "/apiUser/editUserInfo";

    public static String IMG_CODE = "/account/imgcode";
    public static String CHECK_ACCOUNT_ALT = "/account/checkAccount";
    public static String GET_CAPTCHA = "/account/getCaptcha";

    public static String TEST = "/App/test";
    public static String NEWS_QUERY = "/App/newsquery";
    public static String GET_INDEX = "/apiJetli/getIndex";

    public static String NEWS = "/App/news";
    public static String INFO_HTML = "/App/infohtml.html";
    public static String NEWS_INFO = "/App/newsinfo";
    public static String NEWS_DETAIL="/apiNews/detail";
    public static String GET_MOVIE_LIST = "/apiJetli/getMovieList";
    public static String MOVIE_DETAIL = "/apiJetli/movieDetail";
    public static String GET_PHOTO_LIST = "/apiJetli/getPhotoList";

    public static String VERIFY_ACCOUNT = "/account/verifyAccount";
    public static String RESET_PWD = "/account/resetPwd";
    public static String RESEND_PHONE_CODE="/App/resendphonecode";
    public static String RETRIEVE_PW_ONE="/App/retrievepwone";
    public static String RETRIEVE_PW_TWO="/App/retrievepwtwo";
    public static String RETRIEVE_PW_THREE="/App/retrievepwthree";

    public static String LIKE_NEWS = "/apiNews/like";
    public static String CAI = "/App/cai";
    public static String TOGGLE_COLLECT = "/apiNews/toggleCollect";
    public static String GET_COLLECTION = "/apiUser/getCollection";

    public static String GET_COMMENT = "/apiComment/getComment";
    public static String LIKE_COMMENT = "/apiComment/like";
    public static String COMMENT_CAI = "/App/commentcai";
    public static String ADD_COMMENT = "/apiComment/addComment";

    public static String SYS_NOTIFY_LIST = "/apiUser/sysNotifyList";
    public static String REPLY_NOTIFY_LIST = "/apiUser/replyNotifyList";

    public static String GET_HOT_TAG = "/apiNews/getHotTag";
    /**
     * DISH_HTML_URL and SITE_URL are complete addresses on other hosts, so they must not be
     * prefixed with BASE_URL.
     */
    public static String DISH_HTML_URL = "http://web.studio.example/app.php/app/dishtml.html";

}
