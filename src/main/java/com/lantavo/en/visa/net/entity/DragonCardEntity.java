/*
 * Holds one card record: mostly string fields, a point count, several flags, and a list of benefit
 * groups whose rows each carry a title, value and desc. Beyond plain getters and setters, the
 * class adds two checks: checkStatus looks for a cancelled, frozen or lost state, and isCardValid
 * checks required fields, some of them inherited from BaseDragonCardEntity. Equality is
 * value-based and deep: equals and hashCode cover every field declared here after deferring to the
 * base class, and list comparison runs down through the EquityListBean and ListBean equals
 * methods. The card and both nested classes implement Serializable, so a card and its benefits
 * serialize together.
 */
package com.lantavo.en.visa.net.entity;

import android.text.TextUtils;

import com.lantavo.intlapp.dpviews.entity.BaseDragonCardEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Extending BaseDragonCardEntity brings in dragoncode, englishName, validDate and pointnum, which
 * isCardValid reads. A field added in this class must join both equals and hashCode, or equal
 * cards could hash differently or distinct cards could compare equal.
 */
public class DragonCardEntity extends BaseDragonCardEntity implements Serializable {

    private String code;
    private String agentId;
    /**
     * Null until set; equals tells a null list from an empty one, and Java serialization of a card
     * requires every element to be Serializable, which EquityListBean is.
     */
    private List<EquityListBean> equityList;
    private String creditCardLastFour;                 //信用卡后四位
    /**
     * checkStatus matches this text case-sensitively; a null stored here through setCardStatus
     * makes checkStatus return false without throwing, because the literals are the receivers of
     * equals.
     */
    private String cardStatus = "";        //卡片状态  cancelled/frozen/lost
    /**
     * This field and the others initialized to "" start empty rather than null, so their getters
     * return "" on a fresh card; equals still treats that "" as different from a null passed to a
     * setter.
     */
    private String chineseName = "";
    private String agentName = "";
    private String status = "";
    private String statusText = "";
    private String qrcode = "";
    private String barcode = "";
    private String activetime = "";
    private boolean pointDetail;
    private String tips = "";
    private String balancetype = "";
    private String isTopUp = "";
    private String visitDesc = "";                  //访问相关
    private String guestVisitPoint = "";            //访问相关
    private String startValidDate = "";             //访问相关
    private String add_visit_note = "";
    private String card_detail_note = "";             //卡详情说明
    private String use_note = "";
    private String qrNote = "";
    private String endValidDate = "";

    //兑换相关
    private String pointComplimentary;
    /**
     * The redemption strings here have no initializer, unlike the ""-initialized fields above, and
     * stay null until set.
     */
    private String pointComplimentaryNote;
    private String pointPaid;
    private String pointPaidNote;
    private String complimentarypoint;
    private String complimentary_visit_note;
    private String buyPoint;
    private String supportLangs;

    /**
     * Both flags default to false; their setters are named setCanRemoved and setCanRenew, without
     * the is prefix.
     */
    private boolean isCanRemoved;
    private boolean isCanRenew;

    /**
     * A primitive int, so an unset count is 0 rather than null; it is separate from the inherited
     * string pointnum that isCardValid checks.
     */
    private int point;
    /**
     * Held as a string rather than a boolean and null until set, so callers compare its text.
     */
    private String isSelected;

    private String bankLogoThumbnails;

    private boolean isB2B = false;

    /**
     * Set only by the one-argument constructor or setNullItem; it takes part in equals and
     * hashCode, so two entries that differ only in this flag are unequal.
     */
    private boolean nullItem = false;
    /**
     * 检测会员卡状态 是否为不端卡片（已注销、冻结或挂失）
     */
    public boolean checkStatus() {
        // Example: cardStatus "frozen" gives true, while "Frozen", the default "" or null give
        // false; status and statusText are not consulted.
        if ("cancelled".equals(cardStatus)
                || "frozen".equals(cardStatus)
                || "lost".equals(cardStatus))
            return true;
        return false;
    }

    public boolean getNullItem() {
        return nullItem;
    }

    /**
     * Leaves nullItem false and every ""-initialized field empty.
     */
    public DragonCardEntity() {
    }

    /**
     * Example: new DragonCardEntity(true) differs from a default card only by this flag, and
     * isCardValid still returns false for it because qrcode is "".
     */
    public DragonCardEntity(boolean nullItem) {
        this.nullItem = nullItem;
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test below also rejects null, so no separate null check is needed.
        if (this == obj)
            return true;
        if (!(obj instanceof DragonCardEntity))
            return false;
        // Fields of the base class are compared first through its own equals; a false there ends
        // the check before any field here is read.
        if (!super.equals(obj)) return false;
        DragonCardEntity oldItem = (DragonCardEntity) obj;
        // Primitives compare with ==, objects with Objects.equals, which counts two nulls as equal
        // and null versus "" as different; equityList goes through List.equals, element by element
        // in order, using EquityListBean.equals.
        return pointDetail == oldItem.pointDetail
                && isCanRemoved == oldItem.isCanRemoved
                && isCanRenew == oldItem.isCanRenew
                && point == oldItem.point
                && isB2B == oldItem.isB2B
                && nullItem == oldItem.nullItem
                && java.util.Objects.equals(equityList, oldItem.equityList)
                && java.util.Objects.equals(creditCardLastFour, oldItem.creditCardLastFour)
                && java.util.Objects.equals(cardStatus, oldItem.cardStatus)
                && java.util.Objects.equals(chineseName, oldItem.chineseName)
                && java.util.Objects.equals(agentName, oldItem.agentName)
                && java.util.Objects.equals(status, oldItem.status)
                && java.util.Objects.equals(statusText, oldItem.statusText)
                && java.util.Objects.equals(qrcode, oldItem.qrcode)
                && java.util.Objects.equals(barcode, oldItem.barcode)
                && java.util.Objects.equals(activetime, oldItem.activetime)
                && java.util.Objects.equals(tips, oldItem.tips)
                && java.util.Objects.equals(balancetype, oldItem.balancetype)
                && java.util.Objects.equals(isTopUp, oldItem.isTopUp)
                && java.util.Objects.equals(visitDesc, oldItem.visitDesc)
                && java.util.Objects.equals(guestVisitPoint, oldItem.guestVisitPoint)
                && java.util.Objects.equals(startValidDate, oldItem.startValidDate)
                && java.util.Objects.equals(add_visit_note, oldItem.add_visit_note)
                && java.util.Objects.equals(card_detail_note, oldItem.card_detail_note)
                && java.util.Objects.equals(use_note, oldItem.use_note)
                && java.util.Objects.equals(qrNote, oldItem.qrNote)
                && java.util.Objects.equals(endValidDate, oldItem.endValidDate)
                && java.util.Objects.equals(pointComplimentary, oldItem.pointComplimentary)
                && java.util.Objects.equals(pointComplimentaryNote, oldItem.pointComplimentaryNote)
                && java.util.Objects.equals(pointPaid, oldItem.pointPaid)
                && java.util.Objects.equals(pointPaidNote, oldItem.pointPaidNote)
                && java.util.Objects.equals(complimentarypoint, oldItem.complimentarypoint)
                && java.util.Objects.equals(complimentary_visit_note, oldItem.complimentary_visit_note)
                && java.util.Objects.equals(buyPoint, oldItem.buyPoint)
                && java.util.Objects.equals(supportLangs, oldItem.supportLangs)
                && java.util.Objects.equals(isSelected, oldItem.isSelected)
                && java.util.Objects.equals(bankLogoThumbnails, oldItem.bankLogoThumbnails)
                && java.util.Objects.equals(code, oldItem.code)
                && java.util.Objects.equals(agentId, oldItem.agentId);
    }

    @Override
    public int hashCode() {
        // Combines super.hashCode() with exactly the fields equals compares, field for field, so
        // it stays in step with equals; Objects.hash boxes the booleans and the int into its
        // varargs array.
        return java.util.Objects.hash(super.hashCode(), equityList, creditCardLastFour, cardStatus, chineseName, agentName, status,
                statusText, qrcode, barcode, activetime, pointDetail, tips, balancetype, isTopUp,
                visitDesc, guestVisitPoint, startValidDate, add_visit_note, card_detail_note,
                use_note, qrNote, endValidDate, pointComplimentary, pointComplimentaryNote,
                pointPaid, pointPaidNote, complimentarypoint, complimentary_visit_note, buyPoint,
                supportLangs, isCanRemoved, isCanRenew, point, isSelected, bankLogoThumbnails,
                isB2B, nullItem, code, agentId);
    }

    /**
     * A string flag, not a boolean, returning "" until set.
     */
    public String getIsTopUp() {
        return isTopUp;
    }

    public String getAdd_visit_note() {
        return add_visit_note;
    }

    /**
     * 检测会员卡信息是否完整：卡号、英文名、有效期、二维码、积分均不为空
     */
    public boolean isCardValid() {
        // TextUtils.isEmpty is true for null and for "", so each value needs at least one
        // character; whitespace such as " " still passes. Example: a card with all four inherited
        // fields filled but qrcode left at "" returns false.
        return !TextUtils.isEmpty(dragoncode)
                && !TextUtils.isEmpty(englishName)
                && !TextUtils.isEmpty(validDate)
                && !TextUtils.isEmpty(qrcode)
                && !TextUtils.isEmpty(pointnum);
    }

    public String getCard_detail_note() {
        return card_detail_note;
    }

    public String getQrNote() {
        return qrNote;
    }

    public String getEndValidDate() {
        return endValidDate;
    }

    public String getUse_note() {
        return use_note;
    }

    public boolean isCanRemoved() {
        return isCanRemoved;
    }

    public boolean isB2B() {
        return isB2B;
    }

    public void setCard_detail_note(String card_detail_note) {
        this.card_detail_note = card_detail_note;
    }

    public String getBankLogoThumbnails() {
        return bankLogoThumbnails;
    }

    public void setBankLogoThumbnails(String bankLogoThumbnails) {
        this.bankLogoThumbnails = bankLogoThumbnails;
    }

    /**
     * Changes what checkStatus reports; a null here makes checkStatus return false.
     */
    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public String getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this card's
     * equals and hashCode results.
     */
    public List<EquityListBean> getEquityList() {
        return equityList;
    }

    /**
     * Keeps the caller's list reference; later changes to that list show up in this card.
     */
    public void setEquityList(List<EquityListBean> equityList) {
        this.equityList = equityList;
    }

    public String getCreditCardLastFour() {
        return creditCardLastFour;
    }

    public void setCreditCardLastFour(String creditCardLastFour) {
        this.creditCardLastFour = creditCardLastFour;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    /**
     * Returns "" when never set, which isCardValid counts as missing.
     */
    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getActivetime() {
        return activetime;
    }

    public void setActivetime(String activetime) {
        this.activetime = activetime;
    }

    public boolean isPointDetail() {
        return pointDetail;
    }

    public void setPointDetail(boolean pointDetail) {
        this.pointDetail = pointDetail;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getBalancetype() {
        return balancetype;
    }

    public void setBalancetype(String balancetype) {
        this.balancetype = balancetype;
    }

    public String getComplimentarypoint() {
        return complimentarypoint;
    }

    public void setComplimentarypoint(String complimentarypoint) {
        this.complimentarypoint = complimentarypoint;
    }

    public String getComplimentary_visit_note() {
        return complimentary_visit_note;
    }

    public void setComplimentary_visit_note(String complimentary_visit_note) {
        this.complimentary_visit_note = complimentary_visit_note;
    }

    public String getBuyPoint() {
        return buyPoint;
    }

    public void setBuyPoint(String buyPoint) {
        this.buyPoint = buyPoint;
    }

    public String getSupportLangs() {
        return supportLangs;
    }

    public void setSupportLangs(String supportLangs) {
        this.supportLangs = supportLangs;
    }

    public void setIsTopUp(String isTopUp) {
        this.isTopUp = isTopUp;
    }

    public String getPointComplimentary() {
        return pointComplimentary;
    }

    public void setPointComplimentary(String pointComplimentary) {
        this.pointComplimentary = pointComplimentary;
    }

    public String getPointComplimentaryNote() {
        return pointComplimentaryNote;
    }

    public void setPointComplimentaryNote(String pointComplimentaryNote) {
        this.pointComplimentaryNote = pointComplimentaryNote;
    }

    public String getPointPaid() {
        return pointPaid;
    }

    public void setPointPaid(String pointPaid) {
        this.pointPaid = pointPaid;
    }

    public String getPointPaidNote() {
        return pointPaidNote;
    }

    public void setPointPaidNote(String pointPaidNote) {
        this.pointPaidNote = pointPaidNote;
    }

    public boolean isCanRenew() {
        return isCanRenew;
    }

    public int getPoint() {
        return point;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Writes isCanRenew; setCanRemoved and setB2B below follow the same pattern of dropping the is
     * prefix.
     */
    public void setCanRenew(boolean canRenew) {
        isCanRenew = canRenew;
    }

    public void setCanRemoved(boolean canRemoved) {
        isCanRemoved = canRemoved;
    }

    public void setB2B(boolean b2B) {
        isB2B = b2B;
    }

    /**
     * This flag, like every field equals compares, feeds hashCode, so changing it while the card
     * is a HashMap key or HashSet element can make that entry unreachable.
     */
    public void setNullItem(boolean nullItem) {
        this.nullItem = nullItem;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setVisitDesc(String visitDesc) {
        this.visitDesc = visitDesc;
    }

    public String getVisitDesc() {
        return visitDesc;
    }


    public String getGuestVisitPoint() {
        return guestVisitPoint;
    }

    public void setGuestVisitPoint(String guestVisitPoint) {
        this.guestVisitPoint = guestVisitPoint;
    }

    public String getStartValidDate() {
        return startValidDate;
    }

    public void setStartValidDate(String startValidDate) {
        this.startValidDate = startValidDate;
    }

    public void setAdd_visit_note(String add_visit_note) {
        this.add_visit_note = add_visit_note;
    }

    public void setUse_note(String use_note) {
        this.use_note = use_note;
    }

    public void setQrNote(String qrNote) {
        this.qrNote = qrNote;
    }

    public void setEndValidDate(String endValidDate) {
        this.endValidDate = endValidDate;
    }

    /**
     * Groups benefit rows under one equityType, which starts as "" while list stays null until
     * set; equals uses instanceof and so accepts subclasses, unlike ListBean's exact-class check.
     */
    public static class EquityListBean implements Serializable {
        private String equityType = "";
        private List<ListBean> list;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof EquityListBean)) return false;
            EquityListBean oldItem = (EquityListBean) obj;
            // List equality is order-sensitive: the same rows in another order make two groups
            // unequal.
            return java.util.Objects.equals(equityType, oldItem.equityType)
                    && java.util.Objects.equals(list, oldItem.list);
        }

        @Override
        public int hashCode() {
            return java.util.Objects.hash(equityType, list);
        }

        public String getEquityType() {
            return equityType;
        }

        public void setEquityType(String equityType) {
            this.equityType = equityType;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One benefit row whose title, value and desc are all null until set.
         */
        public static class ListBean implements Serializable {
            private String title;
            private String value;
            private String desc;

            @Override
            public boolean equals(Object obj) {
                if (this == obj) return true;
                // Comparing getClass means an instance of a subclass never equals a ListBean, even
                // with the same three fields.
                if (obj == null || ListBean.class != obj.getClass()) return false;
                ListBean oldItem = (ListBean) obj;
                return java.util.Objects.equals(title, oldItem.title)
                        && java.util.Objects.equals(value, oldItem.value)
                        && java.util.Objects.equals(desc, oldItem.desc);
            }

            @Override
            public int hashCode() {
                return java.util.Objects.hash(title, value, desc);
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }
        }
    }

}
