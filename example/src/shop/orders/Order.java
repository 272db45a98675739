/*
 * Keeps a running total, starting at zero, of the prices added.
 */
package shop.orders;

public class Order {
    private int total;

    public int getTotal() {
        return total;
    }

    public void addItem(int price) {
        total = total + price;
    }
}
