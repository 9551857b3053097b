/*
 * Slots an action can target; callers compare constants, since no codes are attached.
 */
package com.dorsaza.upos.sdk.cardslot;

public enum CardSlotTypeEnum {
    ICC1, RF
}
