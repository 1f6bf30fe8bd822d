/*
 * Result of a card renewal check: whether renewal is allowed, plus a reminder note; canRenew reads
 * false when never set.
 */
package com.lantavo.en.visa.net.entity;

public class CardRenewEntity {

    private String remindNotes;

    private boolean canRenew;

    public String getRemindNotes() {
        return remindNotes;
    }

    public void setRemindNotes(String remindNotes) {
        this.remindNotes = remindNotes;
    }

    public boolean isCanRenew() {
        return canRenew;
    }

    public void setCanRenew(boolean canRenew) {
        this.canRenew = canRenew;
    }
}
