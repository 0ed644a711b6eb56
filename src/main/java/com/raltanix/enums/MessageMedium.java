/*
 * Channels a message can be delivered through: email or phone notification.
 */
package com.raltanix.enums;

public enum MessageMedium {
    EMAIL,
    PHONE_NOTI
}
