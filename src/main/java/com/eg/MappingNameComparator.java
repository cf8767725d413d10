/*
 * Orders EgName objects by local name, ignoring case by comparing upper-cased forms.
 */
package com.eg;

import java.util.Comparator;

public class MappingNameComparator implements Comparator {
	public int compare(Object s1, Object s2) {
		EgName hash1 = (EgName) s1;
		EgName hash2 = (EgName) s2;
		
		return hash1.getLocalName().toUpperCase().compareTo(hash2.getLocalName().toUpperCase());
	}
}
