/*
 * Possible results of a payment; UNPAID is the only value, and its name is what reaches the page.
 */
package cn.galsavo.core.common;

/**
 * The result of a payment.
 */
public enum OrderStatusCode {
    UNPAID
}
