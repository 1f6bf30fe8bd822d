/*
 * Exposes eleven view ids from the generated R class as static constants, so callers can reach the
 * card layout's views through this one class; it cannot be instantiated.
 */
package com.lantavo.intlapp.dpviews;

/**
 * 资源ID：控件
 * <p>
 * The ids of view_dragon_card, taken from the generated R so they always match it.
 */
public final class IdRes {
    /**
     * Each field takes its R.id value, so an id removed from the layout breaks compilation here
     * instead of failing at runtime.
     */
    public static final int iv_bank_logo = R.id.iv_bank_logo;
    public static final int iv_expired = R.id.iv_expired;
    public static final int tv_card_plan = R.id.tv_card_plan;
    public static final int tv_card_account = R.id.tv_card_account;
    public static final int tv_card_holder = R.id.tv_card_holder;
    public static final int tv_valid_till = R.id.tv_valid_till;
    public static final int tv_valid_date = R.id.tv_valid_date;
    public static final int tv_available_visit = R.id.tv_available_visit;
    public static final int tv_unlimited_visit = R.id.tv_unlimited_visit;
    public static final int tv_equity = R.id.tv_equity;
    public static final int tv_card_tip = R.id.tv_card_tip;

    private IdRes() {
    }
}
