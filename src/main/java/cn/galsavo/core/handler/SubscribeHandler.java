/*
 * Payment callback carrying an OrderStatusCode, a readable description and the order number it
 * answers.
 */
package cn.galsavo.core.handler;

import cn.galsavo.core.common.OrderStatusCode;

/**
 * Result of a payment for the order outTradeNo.
 */
public interface SubscribeHandler {
    void onResult(OrderStatusCode resultCode, String resultDesc, String outTradeNo);
}
