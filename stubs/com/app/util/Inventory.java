// Stand-in for the owned-items inventory of the Play billing helper (billing is not served here):
// the purchases owned, by SKU. The stand-in IabHelper always answers with an empty one (unpaid).
package com.app.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    Inventory() {
    }

    /** The purchase of this SKU, or null when it is not owned. */
    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    @Override
    public String toString() {
        return "Inventory" + purchaseMap.keySet();
    }
}
