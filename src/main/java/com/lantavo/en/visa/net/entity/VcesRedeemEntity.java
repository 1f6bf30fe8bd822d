/*
 * Response whose payload is DataBean, supplied through the generic parameter of
 * BaseResponseEntity. That is why this class declares no fields of its own.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;

/**
 * Answer to a redeem: where to go next and the tip to show.
 */
public class VcesRedeemEntity extends BaseResponseEntity<VcesRedeemEntity.DataBean> {

    public static class DataBean implements Serializable {
        /**
         * The field and its accessors keep the snake_case spelling, so rename all three together.
         */
        private String redirect_type;
        private String tips;

        public String getRedirect_type() {
            return redirect_type;
        }

        public void setRedirect_type(String redirect_type) {
            this.redirect_type = redirect_type;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }
}
