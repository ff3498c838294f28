/*
 * Sorts the given list in place by price in micros, cheapest first, and returns that same list.
 * For example, 990000 sorts before 1990000, and items with equal prices keep their order because
 * Collections.sort is stable.
 */
package app.billing.helper.util;

import com.android.billingclient.api.SkuDetails;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SkuSorter {
    public static List<SkuDetails> sortByPrice(List<SkuDetails> skus) {

        Collections.sort(skus, new Comparator<SkuDetails>() {
            @Override
            public int compare(SkuDetails skuDetails1, SkuDetails skuDetails2) {
                return Long.compare(skuDetails1.getPriceAmountMicros(), skuDetails2.getPriceAmountMicros());
            }
        });
        return skus;
    }
}
