/*
 * Collects the app's shared string keys and code values in nested interfaces, grouped by feature:
 * payment types and result keys, voucher states and categories, product and airport type codes,
 * notification fields, flight statuses, and bundle or message keys. Every field is implicitly
 * public static final, so each String or number here is a compile-time constant that Java copies
 * into the classes that use it, and changing a value means recompiling those users. Several groups
 * reuse the same strings with different meanings, so compare a value only against constants from
 * the group it came from.
 */
package com.lantavo.en.visa.entity;

public interface Constants {

    /**
     * Payment type codes are numeric strings, not ints, so compare them with equals; the numbering
     * jumps from 4 to 8, and each *_SUCCESS string is a separate key per payment kind.
     */
    interface Payment {
        String TYPE_PURCHASE_MEMBERSHIP = "1";
        String TYPE_ADD_VISIT = "2";
        String TYPE_LIMOUSINE = "3";
        String TYPE_MEET_GREET = "4";
        String TYPE_PURCHASE = "8";
        String TYPE_FLASH_PAY = "9";
        /**
         * Same value as the top-level ORDER_NO, so either constant reads and writes the same key.
         */
        String ORDER_NO = "orderNo";
        String PAYMENT_SUCCESS = "payment_success";
        String FAST_PAY_SUCCESS = "fast_pay_success";
        String ADD_VISIT_PAY_SUCCESS = "add_visit_pay_success";
        String LIMOUSINE_PAY_SUCCESS = "limousine_pay_success";
        String MEET_GREET_PAY_SUCCESS = "meet_greet_pay_success";
        String LOUNGE_PURCHASE_SUCCESS = "lounge_purchase_success";
        String PURCHASE_MEMBERSHIP_PAY_SUCCESS = "purchase_membership_pay_success";
    }


    interface Order {
        String ORDER_USER_CALLBACK = "Order_User_Callback";
        String ACTION_SWITCH_PROFILE_TAB_WHEN_FINISH = "switch_profile_tab_when_finish";
    }

    interface Vces {
        String VCES_REDEEM_LIST = "vces_redeem_list";
        String EVENTMSG_VCES_REDEEM_SUCCESS = "eventmsg_vces_redeem_success";
        String RESULTS_TYPE_CARD_LIST = "cardList";
        String RESULTS_TYPE_VOUCHER = "voucher";
        String INTENT_CREDITCARD_NO = "intent_creditcard_no";
        String INTENT_F6L4 = "intent_f6l4";
        String INTENT_REDEEM_SUCCESS_MSG = "intent_redeem_success_msg";
        String INTENT_DPID = "intent_dpid";
        String INTENT_TEMPLATE_ID = "intent_template_id";
    }

    /**
     * Column keys are camelCase except COUNTRY_ID, whose value is "countryid", so a lookup must
     * use that exact lower-case spelling.
     */
    interface AirportColumn {
        String ID = "id";
        String CODE = "code";
        String SID = "sid";
        String NAME = "name";
        String TYPE = "type";
        String LANG = "lang";
        String ABROAD = "abroad";
        String INITIAL = "initial";
        String CITY_ID = "cityId";
        String CITY_NAME = "cityName";
        String STATE_ID = "stateId";
        String STATE_NAME = "stateName";
        String COUNTRY_ID = "countryid";
        String COUNTRY_NAME = "countryName";
        String TIMEZONE = "timeZone";
        String LATITUDE = "latitude";
        String LONGITUDE = "longitude";
        String IATA_CODE = "iataCode";
        String AIRPORT_CODE = "airportCode";
        String CITY_CODE = "cityCode";
    }

    interface Filter {
        String TITLE = "title";
        String CONDITION = "condition";
    }

    /**
     * ProductType and PmCode share the values lounge, restaurant, limousine, vvip and spa, so a
     * value from either compares equal to the other; only ProductType adds citydining, and
     * PmCode's field names Lounge and Dining differ in case and wording from their values.
     */
    interface ProductType {
        String LOUNGE = "lounge";
        String RESTAURANT = "restaurant";
        String LIMO = "limousine";
        String VVIP = "vvip";
        String CITYDINING = "citydining";
        String SPA = "spa";
    }

    interface PmCode {
        String Lounge = "lounge";
        String Dining = "restaurant";
        String LIMO = "limousine";
        String VVIP = "vvip";
        String SPA = "spa";
    }

    /**
     * ProductCode and AirportType both use small numeric strings, so "3" means spa here but city
     * dining in AirportType; keep the two apart.
     */
    interface ProductCode {
        String DEALS = "0";
        String LOUNGE = "1";
        String DINING = "2";
        String SPA = "3";
        String CITY_DINING = "7";
    }

    interface AirportType {
        String AIRPORT = "1";
        String HIGH_SPEED = "2";
        String CITYDINING = "3";
    }

    /**
     * Voucher states and categories are lower-case words; VOUCHER_DINING is "dining", not the
     * "restaurant" used by ProductType, while VOUCHER_LOUNGE equals ProductType.LOUNGE.
     */
    interface Voucher {
        String AVAILABLE = "available";
        String USED = "used";
        String EXPIRED = "expired";

        String VOUCHER_ALL = "all";
        String VOUCHER_GENERAL = "general";

        String VOUCHER_LIMOUSINE = "limousine";
        String VOUCHER_LOUNGE = "lounge";
        String VOUCHER_DINING = "dining";
        String VOUCHER_MEET_GREET = "meetngreet";
        String VOUCHER_MEMBERSHIP = "membership";
        String VOUCHER_TOP_UP = "topup";
        String VOUCHER_FAST_TRACK = "fasttrack";

    }

    interface DealsType {
        String WEB = "web";
        String VCES = "vces";
        String FLIGHT = "flight";
    }

    /**
     * Long arithmetic from the first factor on: 24L * 60 * 60 * 1000 = 86,400,000 ms. HOUR_MILLIS
     * multiplies 60 * 60 as int (3600) before widening at 1000L, giving 3,600,000, which fits in
     * int range either way.
     */
    long DAY_MILLIS = 24L * 60 * 60 * 1000;
    long HOUR_MILLIS = 60 * 60 * 1000L;
    String ZH_LANG = "zh_TW";
    String JP_LANG = "ja_JP";

    String FROM = "from";

    String ID = "id";

    String LOGOUT = "logout";

    String LOGOUT_CLEAR_USER_INFO = "logout_clear_user_info";

    String MSG_PICK_VVIP_AIRPORT = "msg_pick_vvip_airport";

    String AIRPORT = "airport";

    String AIRPORT_ID = "airport_id";

    String MSG_PICK_LIMO_AIRPORT = "msg_pick_limo_airport";

    String MSG_AIRPORT_SELECTED = "msg_airport_selected";

    /**
     * READ and PUSH_ENABLED are both "1", and UNREAD and PUSH_DISABLED are both "0", so the
     * meaning depends on which field the value came from; ACTION_USER_TIP holds the value
     * "userTrip".
     */
    interface NotifyCenter {
        String ACTION_USER_TIP = "userTrip";
        String ORDER_NEW = "2";
        String FLIGHT_NEW = "flight";
        String LIMOUSINE = "limousine";
        String VVIP = "vvip";
        String LOUNGE = "lounge";
        String READ = "1";
        String UNREAD = "0";
        String PUSH_ENABLED = "1";
        String PUSH_DISABLED = "0";
        String VCES_REDEEM = "vces";
        String VIETNAM_REDEEM = "vietnam_redeem";
        String PROMOTION = "promotion";
        String WEB = "web";
        String NOTICE = "notice";
    }

    String MSG_RELOCATE = "msg_relocate";

    String MSG_REFRESH_REVIEWS = "msg_refresh_reviews";

    String RED_DOT_VISIBLE = "red_dot_visible";

    String MSG_PAY_SUCCESS_BACK = "msg_pay_success_back";

    String MSG_BOOT_UP_FAILED = "msg_boot_up_failed";

    String MSG_BOOT_UP_REFRESH = "msg_boot_up_refresh";

    String MSG_ACCESS_LOCATION_SUCCESS = "msg_access_location_success";

    String ACTIVITY_ANIM_EXIT = "activity_anim_exit";
    String LOGIN_GOTO_REGISTER = "login_goto_register";
    String DRAGON_CARD_CHANGED = "dragon_card_changed";

    String REGIST_GIFT = "regist_gift";

    String ORDER_NO = "orderNo";

    String PRODUCT_CODE = "product_code";

    interface Action {
        String ACTION_VOUCHER = "voucher";
        String ACTION_FLIGHT_DELAY = "delayFlight";
    }

    String MSG_SEARCH_LIMO_AIRPORT = "msg_search_limo_airport";

    String MSG_VOUCHER_UPDATED="msg_voucher_updated";

    String DOWNLOAD_LINK_4_GOOGLE = "https://play.google.com/store/apps/details?id=com.lantavo.en.visa";

    String COLOR_PREFIX = "#";

    interface Dining {

        String NAVIGATION_TO_HOME = "navigation_to_home";
    }

    String COMMA = ",";

    /**
     * Status codes are two-character strings and are compared as text, not as numbers.
     */
    String STATE_SUCCESS = "11";

    String STATE_FAILED = "00";

    /**
     * Flight type values "1", "2" and "3" are strings, while FRAGMENT_TYPE_RECOMMEND is an int, so
     * it pairs with int-typed storage rather than with string comparison.
     */
    interface Flight {
        String FLIGHT_ADD_END = "flight_add_end";
        String FLIGHT_TYPE = "flight_type";
        String FLIGHT_TYPE_DEPARTURE = "1";
        String FLIGHT_TYPE_RETURN = "2";
        String FLIGHT_TYPE_REGISTER_DELAY = "3";

        String FLIGHT_TERMINAL = "flight_terminal";
        String FLIGHT_TRIP_TITLE = "flight_trip_title";
        String FLIGHT_TRIP_NO = "flight_trip_no";
        String FLIGHT_AIRPORT = "flight_airport";
        String FLIGHT_AIRPORT_CODE = "flight_airport_code";

        /**
         * Status values are display-style words with capitals and spaces, such as "Take off", so a
         * String.equals match needs that exact spelling and case.
         */
        String STATUS_CANCELLED = "Cancel";
        String STATUS_DEPARTURE = "Take off";
        String STATUS_UNKNOWN = "Unknown";
        String STATUS_PLAN = "Plan";
        String STATUS_ARRIVED = "Arrivals";
        String STATUS_DELAYED = "Delay";

        String FLIGHT_TRIP_REMOVE_SUCCESS = "flight_trip_remove_success";
        String FLIGHT_DELAY_REGISTER_SUCCESS = "flight_delay_register_success";
        String FLIGHT_DELAY_CANCELED = "flight_delay_canceled";

        String RECOMMEND = "recommend";
        String FRAGMENT_TYPE = "fragment_type";
        int FRAGMENT_TYPE_RECOMMEND = 1;

        String FRAGMENT_TOP_MARGIN = "fragment_top_margin";

    }

    interface SharedPreferences {
        String CHECK_SIGN = "check_sign";
    }

    interface Home{
        String ADD_FLIGHTS = "add_flights";
        String ADD_FLIGHTS_FROM_TAB = "add_flights_from_tab";
        String ADD_FLIGHTS_FROM_ITEM = "add_flights_from_item";
    }

    interface AreaRouter {
        String LOGIN = "area_router_login";
        String ADD_NEW_CARD = "area_router_add_new_card";
        String VERIFY_MEMBERSHIP_CODE = "area_router_verify_membership_code";
        String VERIFY_CREDIT_CARD = "area_router_verify_credit_card";
    }
}
