/*
 * Adds the protected fee, zero unless a subclass sets it, to amounts.
 */
package shop.billing;

public abstract class BaseBilling {
    protected int fee;

    public int withFee(int amount) {
        return amount + fee;
    }
}
