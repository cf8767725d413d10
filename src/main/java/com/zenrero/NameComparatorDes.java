/*
 * Orders EgObject items by name from Z to A, ignoring case, by swapping the operands.
 */
package com.zenrero;

import java.util.Comparator;

public class NameComparatorDes implements Comparator {
    public int compare(Object a, Object b) {
        EgObject one = (EgObject) a;
        EgObject two = (EgObject) b;

        return two.name.compareToIgnoreCase(one.name);
    }
}
