/*
 * Holds a response carrying a token string and, through the base class's type parameter, a
 * RedeemEquityEntity with a needPan flag and a list of equity strings. Most entities here extend
 * the raw base type, but this one passes its data type. Any base member typed by that parameter is
 * therefore RedeemEquityEntity without a cast.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class VcesRedeemListEntity extends BaseResponseEntity<VcesRedeemListEntity.RedeemEquityEntity> {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public static class RedeemEquityEntity implements Serializable {
        /**
         * A primitive, so it reads false when absent; redeemEquity stays null until set.
         */
        private boolean needPan;
        private List<String> redeemEquity;

        public List<String> getRedeemEquity() {
            return redeemEquity;
        }

        public boolean isNeedPan() {
            return needPan;
        }

        public void setNeedPan(boolean needPan) {
            this.needPan = needPan;
        }

        public void setRedeemEquity(List<String> redeemEquity) {
            this.redeemEquity = redeemEquity;
        }
    }

}
