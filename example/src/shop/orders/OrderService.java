/*
 * Checks out orders through a billing that must be set beforehand, refusing only orders whose
 * total is zero.
 */
package shop.orders;

import shop.billing.Billing;

public class OrderService {
    private Billing billing;

    public void setBilling(Billing billing) {
        this.billing = billing;
    }

    public boolean checkout(Order order) {
        if (order.getTotal() == 0) {
            return false;
        }
        return billing.charge(order);
    }
}
