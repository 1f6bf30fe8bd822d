/*
 * Describes one card record: an id string and a CardVcesBean. The bean holds card number pieces
 * (front6 and last4), a fingerprint, eligibility fields, and loosely typed countryCode, id and
 * issuerBid. The class extends no response base class and does no checks.
 */
package com.lantavo.en.visa.net.entity;

public class VcesCardEntity {

    private CardVcesBean cardVces;
    private String id;

    public CardVcesBean getCardVces() {
        return cardVces;
    }

    public String getId() {
        return id;
    }

    public void setCardVces(CardVcesBean cardVces) {
        this.cardVces = cardVces;
    }

    public void setId(String id) {
        this.id = id;
    }

    public static class CardVcesBean {

        /**
         * countryCode, id and issuerBid are typed Object, so they accept any value type and
         * callers must check the runtime type before casting.
         */
        private Object countryCode;
        private String eligibilityLevel;
        private String fingerprint;
        /**
         * The card number is held in this class only as the front6 and last4 strings.
         */
        private String front6;
        /**
         * Separate from the outer VcesCardEntity id, which is a String; the two are not linked
         * here.
         */
        private Object id;
        /**
         * A String, not a boolean, so eligibility is compared as text.
         */
        private String isEligible;
        private Object issuerBid;
        private String last4;

        public Object getCountryCode() {
            return countryCode;
        }

        public String getEligibilityLevel() {
            return eligibilityLevel;
        }

        public String getFingerprint() {
            return fingerprint;
        }

        public String getFront6() {
            return front6;
        }

        public Object getId() {
            return id;
        }

        public String getIsEligible() {
            return isEligible;
        }

        public Object getIssuerBid() {
            return issuerBid;
        }

        public String getLast4() {
            return last4;
        }

        public void setCountryCode(Object countryCode) {
            this.countryCode = countryCode;
        }

        public void setEligibilityLevel(String eligibilityLevel) {
            this.eligibilityLevel = eligibilityLevel;
        }

        public void setFingerprint(String fingerprint) {
            this.fingerprint = fingerprint;
        }

        public void setFront6(String front6) {
            this.front6 = front6;
        }

        public void setId(Object id) {
            this.id = id;
        }

        public void setIsEligible(String isEligible) {
            this.isEligible = isEligible;
        }

        public void setIssuerBid(Object issuerBid) {
            this.issuerBid = issuerBid;
        }

        public void setLast4(String last4) {
            this.last4   = last4;
        }
    }
}
