package com.zenrero.util;

import com.zenrero.monitor.Test;
import com.zenrero.monitor.alarms.AlarmPriorities;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The mode is NAME, INFO or anything else, which is treated as STATE. compare expects Test
 * objects, or Object[] groups of Tests.
 */
public class TestSorter implements Comparator  {
    protected AlarmPriorities ap = AlarmPriorities.getInstance();
    protected List order = null;
    private int sortMode = 0;
    private Class objectArray = new Object[1].getClass();
    public final static int NAME=1;
    public final static int STATE=2;
    public final static int INFO=3;
    public static String ver = System.getProperty("java.version");

    private static boolean isVer7 = ver == null ? false : ver.startsWith("1.7");

    private static boolean first = true;

    public TestSorter(int mode) {
        if(isVer7 && first){
            first = false;

        }
        order = new LinkedList();
        order.addAll(AlarmPriorities.getStatesOrder());
        // Reversed, so a state listed later in getStatesOrder gets a smaller index here and sorts
        // earlier.
        Collections.reverse(order);
        sortMode = mode;
    }

    public int compare(Object obj1,Object obj2) {
        if(sortMode == NAME){
            return compareByName(obj1,obj2);
        }else if (sortMode == INFO){
            return compareByInfo(obj1,obj2);
        }
        if(isVer7){
            return compareByState(obj1,obj2);
        }
        return compareByState(obj1,obj2);

    }
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * Returns -1, 0 or 1 by index in the reversed order. For reversed [A,B,C], (A,C) gives -1. A
     * state not in order has index -1 and sorts before every known state.
     */
    protected int getHigherValue(String state1 ,String state2) {
        int state1Index = order.indexOf(state1);
        int state2Index = order.indexOf(state2);
        int result;

        if(state1Index == state2Index){
            result = 0;
        }else if(state1Index == Math.min(state1Index ,state2Index)){
            result = -1;
        }else{
            result =1;
        }

        return result;
    }

    /**
     * The larger group sorts first. Equal sizes compare the display name of element 0, ignoring
     * case. Both arrays must be non-empty and hold Tests.
     */
    private int compareByInfo(Object obj1, Object obj2){
        int result = 0;

        Object result1Arr[]=(Object[]) obj1;
        Object result2Arr[]=(Object[]) obj2;


        if( result1Arr.length < result2Arr.length ){
            result = 1;
        }
        else if( result1Arr.length > result2Arr.length ){
            result = -1;
        }

        if( result == 0 ){
            result = ((Test) result1Arr[0]).getTestDisplayName().compareToIgnoreCase(((Test) result2Arr[0]).getTestDisplayName());
        }
        return result;

    }

    private int compareByName(Object obj1, Object obj2){
        int result = 0;
        Test test1 = (Test)obj1;
        Test test2 = (Test)obj2;
        result = test1.getTestDisplayName().compareToIgnoreCase(test2.getTestDisplayName());

        return result;

    }

    private int compareByState(Object obj1, Object obj2){

        int result = 0;
        // Only arrays whose runtime class is exactly Object[], such as those made by toArray(),
        // take the group branch.
        if( obj1.getClass().equals(objectArray) && obj2.getClass().equals(objectArray)){
            Object[] result1Arr=(Object[]) obj1;
            Object[] result2Arr=(Object[]) obj2;
            // Sorts each group in place, so element 0 becomes its first-ranked test. The caller's
            // arrays are reordered.
            Arrays.sort(result1Arr,new TestSorter(STATE));
            Arrays.sort(result2Arr,new TestSorter(STATE));
            result = compareByState((Test) result1Arr[0],(Test) result2Arr[0]);
            if(result == 0){
                // When the heads tie, the shorter group sorts first.
                if(result1Arr.length < result2Arr.length ){
                    result = -1;
                }else{
                    result = 1;
                }
            }
        }else{
            Test test1 = (Test)obj1;
            Test test2 = (Test)obj2;
            result = getHigherValue(test1.getTestState(),test2.getTestState());
            // Equal states fall back to a case-insensitive display name order.
            if(result == 0 ){
               result = test1.getTestDisplayName().compareToIgnoreCase(test2.getTestDisplayName());
            }
        }

        return result;
    }

    /**
     * Sorts the caller's array in place by display name. Adjacent tests with equal getTestName are
     * then collected into one Object[] per run. Grouping uses getTestName while the sort uses
     * display names.
     */
    public static List getTestGroups(Test[] tests){
        List groups=new LinkedList();
        Arrays.sort(tests,new TestSorter(NAME));
        List group=new LinkedList();
        for(int i=0;i<tests.length;i++){
            if(i<tests.length-1){
                if(tests[i].getTestName().equals(tests[i+1].getTestName())){
                    group.add(tests[i]);
                }else{
                    group.add(tests[i]);
                    groups.add(group.toArray());
                    group=new LinkedList();
                }
            }else{
                if(tests.length > 1){
                    if(tests[i].getTestName().equals(tests[i-1].getTestName())){
                        group.add(tests[i]);
                        groups.add(group.toArray());
                    }else{
                        group=new LinkedList();
                        group.add(tests[i]);
                        groups.add(group.toArray());
                    }
                }
            }
        }

        return groups;
    }

    /**
     * Flattens the groups back into one Test[] in group order. The first pass only counts the
     * tests to size the array.
     */
    public static Test[] getUngroupedTests(List groups){
        int testNum=0;
        for(Iterator groupsIterator=groups.iterator();groupsIterator.hasNext();){
            testNum=testNum+((Object[])groupsIterator.next()).length;
        }

        Test[] tests=new Test[testNum];
        testNum=0;

        for(Iterator groupsIterator=groups.iterator();groupsIterator.hasNext();){
            Object[] group=(Object[])groupsIterator.next();
            for(int i=0;i<group.length;i++){
                tests[testNum]=(Test)group[i];
                testNum++;
            }
        }

        return tests;
    }
}
