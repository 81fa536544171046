// Stand-in for Nokia In-App Payment NPayManager: billing that answers unpaid. Every purchase
// ends, on a new thread, in purchaseCompleted with a failed status (1, neither paid 0 nor
// restored 2).
package com.nokia.payment;

import javax.microedition.midlet.MIDlet;

public class NPayManager {
    private static final int STATUS_PAID = 0;
    private static final int STATUS_FAILED = 1;
    private static boolean nextPaid;

    private NPayListener listener;

    public NPayManager(MIDlet midlet) {
    }

    // For tests only: the next purchaseProduct answers paid, once. Nothing in the game calls it.
    public static synchronized void answerNextPurchasePaid() {
        nextPaid = true;
    }

    private static synchronized boolean takePaid() {
        boolean paid = nextPaid;
        nextPaid = false;
        return paid;
    }

    public void setNPayListener(NPayListener listener) {
        this.listener = listener;
    }

    public boolean isNPayAvailable() {
        return true;
    }

    public void launchNPaySetup() {
    }

    public void purchaseProduct(String productId) {
        final NPayListener l = listener;
        final PurchaseData result = new PurchaseData(productId, takePaid() ? STATUS_PAID : STATUS_FAILED);
        if (l != null) {
            new Thread() {
                public void run() {
                    l.purchaseCompleted(result);
                }
            }.start();
        }
    }
}
