/*
 * Holds the address of every server call as a public static String, each built by appending a path
 * to one of two base prefixes when the class initialises. Callers read the fields at request time,
 * as MyPaymentCardsActivity does with MY_PAYMENT_CARDS and ReviewListActivity with NEARBY_SHARE,
 * so they use whatever value a field holds at that moment. Several fields hold the same address
 * under different names. getLanguage passes the current language straight through from
 * LanguageUtils.
 */
package com.lantavo.en.visa.config;

import com.lantavo.intlapp.utils.language.LanguageUtils;

/**
 * Every server address of the app. Each URL starts with currentDomainUrl or currentPaymentUrl;
 * DialogDebug swaps these prefixes in every static String field by reflection when the
 * environment changes (and again at start-up from the stored "env_config"), so the fields are
 * static and not final. The defaults are the release environment.
 */
public class ApiUrls {

    /* 接口域名（正式环境） */
    public static String currentDomainUrl = "https://api.example/";

    /* 支付域名（正式环境） */
    public static String currentPaymentUrl = "https://pay.example/";

    /* 用户、注册、密码 */
    public static String LOGIN = currentDomainUrl + "api/user/login";
    /**
     * Static fields initialise from top to bottom, so these concatenations see the default base
     * only because it is declared above them. A field moved above the base would read null and
     * start with the text "null". Reassigning currentDomainUrl later reaches none of them, since
     * each field already holds a finished String.
     */
    public static String REGISTER = currentDomainUrl + "api/user/register";
    /**
     * A separate endpoint from REGISTER: the submit and set-password steps each have their own
     * path below the register path.
     */
    public static String registerUrl = currentDomainUrl + "api/user/register/submit";
    public static String setPasswordUrl = currentDomainUrl + "api/user/register/set-password";
    public static String REGISTER_BENEFITS = currentDomainUrl + "api/user/register/benefits";
    public static String REGISTER_CARD_TOKEN = currentDomainUrl + "api/user/register/card";
    /**
     * The name is spelled REGIST_GIFT, and callers use that spelling.
     */
    public static String REGIST_GIFT = currentDomainUrl + "api/user/register/gift";
    public static String CHECK_PHONE_URL = currentDomainUrl + "api/user/check-phone";
    public static String CHECK_EMAIL_URL = currentDomainUrl + "api/user/check-email";
    public static String USER_INFO_URL = currentDomainUrl + "api/user/info";
    public static String UPLOAD_AVATAR = currentDomainUrl + "api/user/avatar";
    public static String DELETE_ACCOUNT_CHECK = currentDomainUrl + "api/user/delete/check";
    public static String DELETE_ACCOUNT = currentDomainUrl + "api/user/delete";
    public static String ChangePassword = currentDomainUrl + "api/password/change";
    public static String sendResetEmail = currentDomainUrl + "api/password/reset/send-email";
    public static String SEND_RESET_CODE = currentDomainUrl + "api/password/reset/send-code";
    public static String CHECK_RESET_CODE = currentDomainUrl + "api/password/reset/check-code";
    public static String RESET_PASSWORD = currentDomainUrl + "api/password/reset";
    public static String GET_INFO = currentDomainUrl + "api/info";
    /**
     * INFO_BY_TYPE, REGISTER_INFO, URL_REGISTER_INFO and apiUrl all hold the same address as
     * GET_INFO. They are independent Strings, so a change to that path has to be made in all five
     * fields.
     */
    public static String INFO_BY_TYPE = currentDomainUrl + "api/info";
    public static String REGISTER_INFO = currentDomainUrl + "api/info";
    public static String URL_REGISTER_INFO = currentDomainUrl + "api/info";
    public static String apiUrl = currentDomainUrl + "api/info";

    /* 会员激活与续费 */
    public static String ACTIVATE_MEMBERSHIP = currentDomainUrl + "api/activate/code";
    /**
     * The activation flow has its own paths. SET_PASSWORD and setPasswordUrl differ only in letter
     * case, yet they point to different addresses.
     */
    public static String CHECK_REGISTER_EMAIL = currentDomainUrl + "api/activate/check-email";
    public static String SUBMIT_REGISTER_INFO = currentDomainUrl + "api/activate/register-info";
    public static String REGISTER_USER_DETAILS = currentDomainUrl + "api/activate/user-details";
    public static String SET_PASSWORD = currentDomainUrl + "api/activate/set-password";
    public static String PRE_ACTIVATE_URL = currentDomainUrl + "api/membership/pre-activate";
    /**
     * Renewal pre-activation and the renewal check sit under the renewal path, apart from the
     * first pre-activation.
     */
    public static String RENEW_PRE_ACTIVATE_URL = currentDomainUrl + "api/membership/renew/pre-activate";
    public static String CARD_RENEW_CHECK_URL = currentDomainUrl + "api/membership/renew/check";

    /* 基础数据（国家、语言、离线包、启动） */
    public static String COUNTRY_LIST = currentDomainUrl + "api/country/list";
    /**
     * Same address as COUNTRY_LIST; an edit to one does not carry over to the other.
     */
    public static String COUNTRY_LIST_URL = currentDomainUrl + "api/country/list";
    public static String COUNTRY_APP_AREA_LIST = currentDomainUrl + "api/app-area/country-list";
    public static String LANGUAGE_LIST = currentDomainUrl + "api/language/list";
    /**
     * Same address as LANGUAGE_LIST, and likewise offlinePackList repeats OFFLINE_PACK_LIST_URL;
     * each copy is edited separately.
     */
    public static String LANGUAGE_LIST_URL = currentDomainUrl + "api/language/list";
    public static String OFFLINE_PACK_LIST_URL = currentDomainUrl + "api/offline-pack/list";
    public static String offlinePackList = currentDomainUrl + "api/offline-pack/list";
    public static String BOOT_UP_URL = currentDomainUrl + "api/boot-up";
    public static String PUSH_TOKEN_URL = currentDomainUrl + "api/push/token";
    public static String SIGNATURE_CHECK_URL = currentDomainUrl + "api/security/signature";

    /* 消息与首页 */
    public static String LAUNCH_MSG = currentDomainUrl + "api/message/launch";
    public static String IN_APP_MESSAGES = currentDomainUrl + "api/message/in-app";
    public static String NOTIFICATION_LIST = currentDomainUrl + "api/notification/list";
    public static String MARK_NOTIFICATION_READ = currentDomainUrl + "api/notification/read";
    public static String HOME_INDEX = currentDomainUrl + "api/home/index";
    public static String WEB_PAGE = currentDomainUrl + "api/web-page";

    /* 机场 */
    public static String AIRPORT = currentDomainUrl + "api/airport/locate";
    public static String AIRPORT_LIST = currentDomainUrl + "api/airport/list";
    public static String LIMOUSINE_AIRPORT_LIST = currentDomainUrl + "api/limousine/airport/list";
    /**
     * The VVIP list comes from the meet-and-greet path, not from the airport list path used by
     * AIRPORT_LIST.
     */
    public static String VVIP_AIRPORT_LIST = currentDomainUrl + "api/meetgreet/airport/list";

    /* 卡片 */
    public static String DRAGON_CARD_LIST = currentDomainUrl + "api/card/list";
    /**
     * Go by the paths, not the names: CARD_LIST points to the activated-card list, while
     * DRAGON_CARD_LIST points to the plain card list.
     */
    public static String CARD_LIST = currentDomainUrl + "api/card/activated-list";
    public static String CURRENT_CARD = currentDomainUrl + "api/card/current";
    public static String DEFAULT_CARD = currentDomainUrl + "api/card/default";
    public static String CARD_INFO = currentDomainUrl + "api/card/info";
    public static String CARD_STATUS = currentDomainUrl + "api/card/status";
    public static String DRAGON_LOGO = currentDomainUrl + "api/card/logo";
    public static String usageRecords = currentDomainUrl + "api/card/usage";
    /**
     * The point price and the point charge for extra visits sit under the card path, not the order
     * path.
     */
    public static String POINT_PRICE = currentDomainUrl + "api/card/add-visit/point-price";
    public static String CHARGE_POINT = currentDomainUrl + "api/card/add-visit/charge";

    /* 贵宾室与餐厅 */
    public static String LOUNGE_FILTER = currentDomainUrl + "api/lounge/filter";
    /**
     * Same address as LOUNGE_FILTER.
     */
    public static String loungeFilterUrl = currentDomainUrl + "api/lounge/filter";
    public static String loungeListUrl = currentDomainUrl + "api/lounge/list";
    public static String LOUNGE_DETAIL = currentDomainUrl + "api/lounge/detail";
    public static String LOUNGE_PRICE = currentDomainUrl + "api/lounge/price";
    public static String MEMBER_ACCESS = currentDomainUrl + "api/lounge/member-access";
    public static String tipsUrl = currentDomainUrl + "api/lounge/purchase/tips";
    public static String purchaseUrl = currentDomainUrl + "api/lounge/purchase";
    public static String diningFilterUrl = currentDomainUrl + "api/dining/filter";
    public static String diningListUrl = currentDomainUrl + "api/dining/list";
    /**
     * A dining address despite the restaurant naming, as are URL_DISCOUNT and URL_VOUCHER.
     */
    public static String URL_RESTAURANT_DETAIL = currentDomainUrl + "api/dining/detail";
    public static String URL_DISCOUNT = currentDomainUrl + "api/dining/discount";
    public static String URL_VOUCHER = currentDomainUrl + "api/dining/voucher";

    /* 点评与图片 */
    public static String NEARBY_SHARE = currentDomainUrl + "api/share/nearby";
    public static String PHOTO_LIST = currentDomainUrl + "api/share/photos";
    public static String SHARE_DETAIL = currentDomainUrl + "api/share/detail";
    public static String SHARE_LIKES = currentDomainUrl + "api/share/likes";
    public static String SHARE_LIKE_STATE = currentDomainUrl + "api/share/like/state";
    /**
     * Same address as SHARE_LIKE_STATE.
     */
    public static String SHARE_LIKE_STATUS = currentDomainUrl + "api/share/like/state";
    public static String SHARE_LIKE = currentDomainUrl + "api/share/like";
    /**
     * SHARING_LIKE and TOGGLE_LIKE both repeat SHARE_LIKE, so three fields have to be kept in
     * step.
     */
    public static String SHARING_LIKE = currentDomainUrl + "api/share/like";
    public static String TOGGLE_LIKE = currentDomainUrl + "api/share/like";
    public static String SHARE_REPLIES = currentDomainUrl + "api/share/replies";
    public static String SUBMIT_REPLY = currentDomainUrl + "api/share/reply";
    public static String SUBMIT_REVIEW = currentDomainUrl + "api/share/submit";
    public static String REPORT_PHOTO = currentDomainUrl + "api/share/report";

    /* 航班行程与延误 */
    public static String FLIGHT_TRIPS = currentDomainUrl + "api/flight/trips";
    /**
     * One of three separate flight searches: this trip search, the meet-and-greet SEARCH_FLIGHT
     * and the limousine flightNoUrl each have their own path.
     */
    public static String FLIGHT_SEARCH = currentDomainUrl + "api/flight/search";
    public static String FLIGHT_ADD = currentDomainUrl + "api/flight/add";
    public static String FLIGHT_HISTORY = currentDomainUrl + "api/flight/history";
    public static String FLIGHT_RECOMMEND = currentDomainUrl + "api/flight/recommend";
    public static String FLIGHT_RECOMMEND_INDEX = currentDomainUrl + "api/flight/recommend/index";
    public static String TRIP_DETAIL = currentDomainUrl + "api/flight/trip/detail";
    public static String REMOVE_TRIP = currentDomainUrl + "api/flight/trip/remove";
    /**
     * Same address as REMOVE_TRIP.
     */
    public static String TRIP_REMOVE = currentDomainUrl + "api/flight/trip/remove";
    public static String FLIGHT_DELAY_INFO = currentDomainUrl + "api/flight-delay/info";
    public static String FLIGHT_DELAY_REGISTER_CHECK = currentDomainUrl + "api/flight-delay/register/check";
    public static String FLIGHT_DELAY_CHECK = currentDomainUrl + "api/flight-delay/check";
    public static String FLIGHT_DELAY_REGISTER = currentDomainUrl + "api/flight-delay/register";
    public static String FLIGHT_DELAY_REGISTERED_LIST = currentDomainUrl + "api/flight-delay/registered/list";
    public static String FLIGHT_DELAY_REGISTERED_CANCEL = currentDomainUrl + "api/flight-delay/registered/cancel";

    /* 接送机 */
    public static String CITY_AREA = currentDomainUrl + "api/limousine/city-area";
    /**
     * Same address as CITY_AREA.
     */
    public static String CITY_AREA_URL = currentDomainUrl + "api/limousine/city-area";
    public static String LIMOUSINE_SERVICE_INFO = currentDomainUrl + "api/limousine/service-info";
    public static String flightNoUrl = currentDomainUrl + "api/limousine/flight/search";
    public static String flightStatusUrl = currentDomainUrl + "api/limousine/flight/status";
    public static String getCarListApi = currentDomainUrl + "api/limousine/car/list";
    public static String getLimoBookingApi = currentDomainUrl + "api/limousine/booking";
    public static String passengerUrl = currentDomainUrl + "api/limousine/passenger";
    public static String LIMOUSINE_REVIEW_ORDER = currentDomainUrl + "api/limousine/review-order";
    public static String LIMOUSINE_APPLY_VOUCHER = currentDomainUrl + "api/limousine/voucher/apply";

    /* 贵宾通道 */
    public static String MEET_GREET_SERVICE_URL = currentDomainUrl + "api/meetgreet/service/list";
    public static String MEET_GREET_SERVICE_TYPE_URL = currentDomainUrl + "api/meetgreet/service/types";
    public static String MEET_GREET_SERVICE_DETAIL = currentDomainUrl + "api/meetgreet/service/detail";
    public static String MEET_GREET_SERVICE_PRICE = currentDomainUrl + "api/meetgreet/service/price";
    public static String MEET_GREET_AIRPORT_TIME = currentDomainUrl + "api/meetgreet/airport-time";
    /**
     * Flight search and status lookup for meet-and-greet bookings, apart from the limousine and
     * trip ones.
     */
    public static String SEARCH_FLIGHT = currentDomainUrl + "api/meetgreet/flight/search";
    public static String CHECK_FLIGHT_STATUS = currentDomainUrl + "api/meetgreet/flight/status";
    public static String MEET_GREET_REVIEW_ORDER = currentDomainUrl + "api/meetgreet/review-order";
    public static String ORDER_APPLY_VOUCHER = currentDomainUrl + "api/meetgreet/voucher/apply";

    /* 订单 */
    public static String ORDER_HISTORY = currentDomainUrl + "api/order/history";
    /**
     * ORDER_DETAIL, ORDER_USE and ORDER_CANCEL are lounge order paths despite their general names;
     * every other order type has a prefixed field.
     */
    public static String ORDER_DETAIL = currentDomainUrl + "api/order/lounge/detail";
    public static String ORDER_USE = currentDomainUrl + "api/order/lounge/use";
    public static String ORDER_CANCEL = currentDomainUrl + "api/order/lounge/cancel";
    public static String DINING_ORDER_DETAIL = currentDomainUrl + "api/order/dining/detail";
    public static String LIMOUSINE_ORDER_DETAIL = currentDomainUrl + "api/order/limousine/detail";
    public static String LIMOUSINE_ORDER_CANCEL = currentDomainUrl + "api/order/limousine/cancel";
    public static String MEET_GREET_ORDER_DETAIL = currentDomainUrl + "api/order/meetgreet/detail";
    public static String CANCEL_MEET_GREET_ORDER = currentDomainUrl + "api/order/meetgreet/cancel";
    public static String ADD_VISIT_ORDER_DETAIL = currentDomainUrl + "api/order/add-visit/detail";
    public static String MEMBERSHIP_ORDER_DETAIL = currentDomainUrl + "api/order/membership/detail";

    /* 反馈、常见问题、热线 */
    public static String ADD_FEEDBACK = currentDomainUrl + "api/feedback/add";
    public static String ADD_MEET_GREET_FEEDBACK = currentDomainUrl + "api/feedback/meetgreet/add";
    public static String URL_FAQ_LIST = currentDomainUrl + "api/faq/list";
    public static String URL_FEEDBACK = currentDomainUrl + "api/faq/feedback";
    public static String URL_HOTLINE = currentDomainUrl + "api/hotline";

    /* 优惠券与积分兑换 */
    public static String VOUCHER_SUMMARY = currentDomainUrl + "api/voucher/summary";
    /**
     * Vouchers that apply to one order, apart from the summary above; applying a voucher to a
     * limousine or meet-and-greet order uses its own field in those sections.
     */
    public static String ORDER_VOUCHERS = currentDomainUrl + "api/voucher/order-list";
    public static String REDEEM_HISTORY = currentDomainUrl + "api/redeem/history";
    public static String VCES_INFO = currentDomainUrl + "api/vces/info";
    public static String VCES_AVAILABLE_POINTS = currentDomainUrl + "api/vces/points";
    public static String VCES_CHECK_CARD = currentDomainUrl + "api/vces/check-card";
    public static String VCES_REDEEM_BY_TOKEN = currentDomainUrl + "api/vces/redeem/token";
    public static String VCES_REDEEM_LIST = currentDomainUrl + "api/vces/redeem/list";
    public static String VCES_REDEEM = currentDomainUrl + "api/vces/redeem";
    public static String VCES_REDEEM_BY_TYPE = currentDomainUrl + "api/vces/redeem/type";
    public static String VCES_REDEEM_HISTORY = currentDomainUrl + "api/vces/redeem/history";

    /* 支付（支付域名） */
    public static String PUB_KEY = currentPaymentUrl + "api/stripe/pub-key";
    /**
     * Built on currentPaymentUrl, unlike every field above, so it follows a change of the payment
     * base and not of the API base. It is the list that MyPaymentCardsActivity requests.
     */
    public static String MY_PAYMENT_CARDS = currentPaymentUrl + "api/stripe/card/list";
    public static String ADD_PAYMENT_CARD = currentPaymentUrl + "api/stripe/card/add";
    public static String PAYMENT_SUBMIT = currentPaymentUrl + "api/stripe/pay";

    /**
     * The current language code (e.g. "en_US"): the "lang" header of every request and the key
     * part that keeps caches, offline packs and database rows of each language apart.
     */
    public static String getLanguage() {
        // The language is looked up on every call and nothing is cached here, so the next call
        // after a language switch returns the new code.
        return LanguageUtils.getCurrentLanguage();
    }
}
