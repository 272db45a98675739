/*
 * Charges the fee-added total, then the bare total; send succeeds exactly when its amount is
 * positive.
 */
package shop.billing;

import shop.orders.Order;

public class InvoiceBilling extends BaseBilling implements Billing {
    public boolean charge(Order order) {
        return send(withFee(order.getTotal()), 3) || send(order.getTotal(), 1);
    }

    public boolean send(int amount, int attempts) {
        if (attempts == 0) {
            return false;
        }
        return amount > 0 || send(amount, attempts - 1);
    }
}
