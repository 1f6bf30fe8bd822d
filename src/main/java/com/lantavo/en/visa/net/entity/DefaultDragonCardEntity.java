/*
 * Holds one DragonCardEntity in a plain class that does not extend the base response; the card is
 * null until setCard runs.
 */
package com.lantavo.en.visa.net.entity;

/**
 * description 默认卡数据
 */
public class DefaultDragonCardEntity {
    /**
     * {@link DragonCardEntity}
     */
    private DragonCardEntity card;

    public DragonCardEntity getCard() {
        return card;
    }

    public void setCard(DragonCardEntity card) {
        this.card = card;
    }
}
