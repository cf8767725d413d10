package zenrero.reporter;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Comparator;

/**
 * VMotion Details Data class
 */
public class ErVcVMotionDetailsData implements Serializable, Comparator {

    public static final String NONE_LABEL = "NONE";
    public static final String MANUAL = "Manual";
    public static final String HOT = "Hot";
    public static final String DRS = "DRS";
    public static final int VIRTUAL_CENTER = 1;
    public static final int EVENT_TIME = 2;
    public static final int VIRTUAL_MACHINE = 3;
    public static final int VM_SOURCE = 4;
    public static final int VM_DESTINATION = 5;
    public static final int CLUSTER_SOURCE = 6;
    public static final int CLUSTER_DESTINATION = 7;
    public static final int SUCCESS = 8;
    public static final int FAILURE = 9;

    private String trgtHost;
    private Calendar msmtTime;
    private Calendar eventTime;
    private String vmName;
    private String sourceHost;
    private String destinationHost;
    private String measure;
    private String desc = "";
    private String userName;
    private String dcName;
    private String sourceCluster;
    private String destinationCluster;

    private String eventType;

    private int compareBy;

    public ErVcVMotionDetailsData(int compareBy) {
        this.compareBy = compareBy;
    }

    public ErVcVMotionDetailsData(String trgtHost, Calendar msmtTime, Calendar eventTime, String vmName) {
        this.trgtHost = trgtHost;
        this.msmtTime = msmtTime;
        this.eventTime = eventTime;
        this.vmName = vmName;
    }

    /**
     * Returns the dcName
     * 
     * @return String
     */
    public String getDcName() {
        return dcName;
    }

    /**
     * Returns the desc
     * 
     * @return String
     */
    public String getDesc() {
        return desc;
    }

    /**
     * Returns the destinationHost
     * 
     * @return String
     */
    public String getDestinationHost() {
        return destinationHost;
    }

    /**
     * Returns the measure
     * 
     * @return String
     */
    public String getMeasure() {
        return measure;
    }

    /**
     * Returns the sourceHost
     * 
     * @return String
     */
    public String getSourceHost() {
        return sourceHost;
    }

    /**
     * Returns the userName
     * 
     * @return String
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Returns the vmName
     * 
     * @return String
     */
    public String getVmName() {
        return vmName;
    }

    /**
     * Sets the dcName
     * 
     * @param dcName The dcName to set
     */
    public void setDcName(String dcName) {
        this.dcName = checkForEmptyString(dcName);
    }

    /**
     * Appends to the desc
     * 
     * @param desc The text to append
     */
    public void addDesc(String desc) {
        this.desc += " " + desc;
    }

    /**
     * Sets the destinationHost
     * 
     * @param destinationHost The destinationHost to set
     */
    public void setDestinationHost(String destinationHost) {
        this.destinationHost = checkForEmptyString(destinationHost);
    }

    /**
     * Sets the measure
     * 
     * @param measure The measure to set
     */
    public void setMeasure(String measure) {
        this.measure = measure;
    }

    /**
     * Sets the sourceHost
     * 
     * @param sourceHost The sourceHost to set
     */
    public void setSourceHost(String sourceHost) {
        this.sourceHost = checkForEmptyString(sourceHost);
    }

    /**
     * Sets the userName
     * 
     * @param userName The userName to set
     */
    public void setUserName(String userName) {
        this.userName = checkForEmptyString(userName);
    }

    /**
     * Sets the vmName
     * 
     * @param vmName The vmName to set
     */
    public void setVmName(String vmName) {
        this.vmName = vmName;
    }

    /**
     * Returns the eventTime
     * 
     * @return Calendar
     */
    public Calendar getEventTime() {
        return eventTime;
    }

    /**
     * Returns the msmtTime
     * 
     * @return Calendar
     */
    public Calendar getMsmtTime() {
        return msmtTime;
    }

    /**
     * Returns the trgtHost
     * 
     * @return String
     */
    public String getTrgtHost() {
        return trgtHost;
    }

    /**
     * Returns the eventType
     * 
     * @return String
     */
    public String getEventType() {
        return eventType;
    }

    /**
     * Sets the eventType
     * 
     * @param eventType The eventType to set
     */
    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * Returns the destinationCluster.
     * 
     * @return String
     */
    public String getDestinationCluster() {
        return destinationCluster;
    }

    /**
     * Sets the destinationCluster.
     * 
     * @param destinationCluster The destinationCluster to set
     */
    public void setDestinationCluster(String destinationCluster) {
        this.destinationCluster = checkForEmptyString(destinationCluster);
    }

    /**
     * Returns the sourceCluster.
     * 
     * @return String
     */
    public String getSourceCluster() {
        return sourceCluster;
    }

    /**
     * Sets the sourceCluster.
     * 
     * @param sourceCluster The sourceCluster to set
     */
    public void setSourceCluster(String sourceCluster) {
        this.sourceCluster = checkForEmptyString(sourceCluster);
    }

    /**
     * This method checks if a string variable is the "-" placeholder, and
     * replaces it with the predefined string.
     * 
     * @param str
     * @return String
     */
    private String checkForEmptyString(String str) {

        if (str != null) {
            if (str.equals("-")) {
                str = NONE_LABEL;
            }
        }

        return str;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {

        ErVcVMotionDetailsData m = (ErVcVMotionDetailsData) obj;

        return m.trgtHost.equals(trgtHost) && m.msmtTime.equals(msmtTime) && m.eventTime.equals(eventTime)
            && m.vmName.equals(vmName);
    }

    /**
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(Object obj1, Object obj2) {

        ErVcVMotionDetailsData m1 = (ErVcVMotionDetailsData) obj1;
        ErVcVMotionDetailsData m2 = (ErVcVMotionDetailsData) obj2;

        switch (compareBy) {
            case VIRTUAL_CENTER:
                return m1.getTrgtHost().compareTo(m2.getTrgtHost());

            case EVENT_TIME:
                return m2.getEventTime().getTime().compareTo(m1.getEventTime().getTime());

            case VIRTUAL_MACHINE:
                return m1.getVmName().compareTo(m2.getVmName());

            case VM_SOURCE:
                return m1.getSourceHost().compareTo(m2.getSourceHost());

            case VM_DESTINATION:
                return m1.getDestinationHost().compareTo(m2.getDestinationHost());

            case CLUSTER_SOURCE:
                return m1.getSourceCluster().compareTo(m2.getSourceCluster());

            case CLUSTER_DESTINATION:
                return m1.getDestinationCluster().compareTo(m2.getDestinationCluster());

            case SUCCESS:
                return m1.getMeasure().compareTo(m2.getMeasure());

            case FAILURE:
                return m2.getMeasure().compareTo(m1.getMeasure());
        }

        return 0;
    }

}
