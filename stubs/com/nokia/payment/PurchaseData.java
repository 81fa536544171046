// Stand-in for Nokia In-App Payment PurchaseData: the product and the status a purchase ended with.
package com.nokia.payment;

public class PurchaseData {
    private final String productId;
    private final int status;

    PurchaseData(String productId, int status) {
        this.productId = productId;
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getProductId() {
        return productId;
    }
}
