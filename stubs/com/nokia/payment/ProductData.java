// Stand-in for Nokia In-App Payment ProductData: no product data is ever sent.
package com.nokia.payment;

public class ProductData {
}
