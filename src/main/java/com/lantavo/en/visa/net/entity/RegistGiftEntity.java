/*
 * Response for claiming a gift: a success flag plus a summary typed as
 * VoucherSummaryEntity.VoucherSummary.Summary. getData overrides the base getter so callers
 * receive that typed summary, and success reads false when the response omits it.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;

/**
 * <p>Description: 领取赠送单次卡</p>
 */
public class RegistGiftEntity extends BaseResponseEntity implements Serializable {

    private boolean success;
    private VoucherSummaryEntity.VoucherSummary.Summary data;

    @Override
    public VoucherSummaryEntity.VoucherSummary.Summary getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(VoucherSummaryEntity.VoucherSummary.Summary data) {
        this.data = data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
