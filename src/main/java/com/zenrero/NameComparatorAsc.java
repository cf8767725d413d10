/*
 * Orders EgObject items by name from A to Z, ignoring letter case.
 */
package com.zenrero;

import java.util.Comparator;

public class NameComparatorAsc implements Comparator {
    public int compare(Object a, Object b) {
        EgObject one = (EgObject) a;
        EgObject two = (EgObject) b;


        return one.name.compareToIgnoreCase(two.name);
    }
}
