/*
 * Holds a bank logo, a description, a needPay flag and a list of products as a Parcelable, where
 * each product is itself a Parcelable BenefitProductsBean. Writing stores the two strings, then
 * the flag as one byte, then the list through writeTypedList, which calls each bean's
 * writeToParcel. Reading reverses this with createTypedArrayList and the bean's CREATOR. Both
 * classes depend on their read and write sides handling fields in exactly the same order.
 */
package com.lantavo.en.visa.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * <p>Description: 注册后领取权益列表</p>
 */
public class RegisterBenefitsEntity implements Parcelable {


    private String bankLogo;
    private String benefitDesc;
    private List<BenefitProductsBean> benefitProducts;
    /**
     * A primitive flag, so it reads false when the response omits it.
     */
    private boolean needPay;

    public RegisterBenefitsEntity() {
    }


    protected RegisterBenefitsEntity(Parcel in) {
        bankLogo = in.readString();
        benefitDesc = in.readString();
        // The flag travels as a single byte: true is written as 1 and false as 0, and any non-zero
        // byte reads back as true.
        needPay = in.readByte() != 0;
        // createTypedArrayList reads the count stored by writeTypedList and builds each item with
        // BenefitProductsBean.CREATOR; a null list is written as a marker and comes back as null.
        benefitProducts = in.createTypedArrayList(BenefitProductsBean.CREATOR);
    }

    public static final Creator<RegisterBenefitsEntity> CREATOR = new Creator<RegisterBenefitsEntity>() {
        @Override
        public RegisterBenefitsEntity createFromParcel(Parcel in) {
            return new RegisterBenefitsEntity(in);
        }

        @Override
        public RegisterBenefitsEntity[] newArray(int size) {
            return new RegisterBenefitsEntity[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getBankLogo() {
        return bankLogo;
    }

    public String getBenefitDesc() {
        return benefitDesc;
    }

    public List<BenefitProductsBean> getBenefitProducts() {
        return benefitProducts;
    }

    public boolean isNeedPay() {
        return needPay;
    }

    public void setBankLogo(String bankLogo) {
        this.bankLogo = bankLogo;
    }

    public void setBenefitDesc(String benefitDesc) {
        this.benefitDesc = benefitDesc;
    }

    public void setBenefitProducts(List<BenefitProductsBean> benefitProducts) {
        this.benefitProducts = benefitProducts;
    }

    public void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bankLogo);
        dest.writeString(benefitDesc);
        dest.writeByte((byte) (needPay ? 1 : 0));
        dest.writeTypedList(benefitProducts);
    }


    /**
     * One product row in the list, parcelled element by element through the outer writeTypedList.
     */
    public static class BenefitProductsBean implements Parcelable {
        private String desc;
        private String imgUrl;
        private String lowestPrice;
        private String title;
        private boolean top;

        public BenefitProductsBean() {
        }


        /**
         * Reads desc, imgUrl, title, top and then lowestPrice. This differs from the declaration
         * order but matches writeToParcel, and only that match matters.
         */
        protected BenefitProductsBean(Parcel in) {
            desc = in.readString();
            imgUrl = in.readString();
            title = in.readString();
            // Same one-byte encoding as needPay: 1 for true, 0 for false.
            top = in.readByte() != 0;
            lowestPrice = in.readString();
        }

        public static final Creator<BenefitProductsBean> CREATOR = new Creator<BenefitProductsBean>() {
            @Override
            public BenefitProductsBean createFromParcel(Parcel in) {
                return new BenefitProductsBean(in);
            }

            @Override
            public BenefitProductsBean[] newArray(int size) {
                return new BenefitProductsBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        public String getDesc() {
            return desc;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLowestPrice() {
            return lowestPrice;
        }

        public String getTitle() {
            return title;
        }

        public boolean isTop() {
            return top;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setLowestPrice(String lowestPrice) {
            this.lowestPrice = lowestPrice;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTop(boolean top) {
            this.top = top;
        }

        /**
         * Any change to this order must be made in the Parcel constructor too, or lowestPrice and
         * title are read back from the wrong slots.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(desc);
            dest.writeString(imgUrl);
            dest.writeString(title);
            dest.writeByte((byte) (top ? 1 : 0));
            dest.writeString(lowestPrice);
        }
    }
}
