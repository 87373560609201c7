package backend;

/**
 * The tests' side of the billing stand-in, which by itself answers unpaid: only a test marks a
 * payment paid.
 */
public class Billing {

    /** The payment with this order id counts as paid from now on. */
    public static void markPaid(StandInBackend backend, String orderId) {
        synchronized (backend.store) {
            backend.store.paidOrders.add(orderId);
        }
    }
}
