/*
 * A charging contract that reports whether an order's charge succeeded.
 */
package shop.billing;

import shop.orders.Order;

public interface Billing {
    boolean charge(Order order);
}
