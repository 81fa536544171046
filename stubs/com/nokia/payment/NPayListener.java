// Stand-in for Nokia In-App Payment NPayListener: told how a purchase ended.
package com.nokia.payment;

public interface NPayListener {
    void purchaseCompleted(PurchaseData purchaseData);

    void productDataReceived(ProductData[] productData);
}
