package zenrero.reporter;

import java.io.Serializable;
import java.util.Comparator;

public class ErVcVmData implements Serializable, Comparator {

    public static final int TOTAL_MIGRATION = 1;
    public static final int SUCCESSFUL_MIGRATION = 2;
    public static final int FAILED_MIGRATION = 3;

    private String vm;
    private int totalMigrations;
    private int successfulMigrations;
    private int failedMigrations;
    private int drsMigrations;
    private int hotMigrations;
    private int manualMigrations;

    private int compareBy;

    public ErVcVmData(int compareBy) {
        this.compareBy = compareBy;
    }

    /**
     * Constructor with the name of the VM.
     * 
     * @param vm
     */
    public ErVcVmData(String vm) {
        this.vm = vm;
    }

    /**
     * Sets compareBy
     * 
     * @param compareBy The compareBy to set
     */
    public void setCompareBy(int compareBy) {
        this.compareBy = compareBy;
    }

    /**
     * Returns the failedMigrations
     * 
     * @return int
     */
    public int getFailedMigrations() {
        return failedMigrations;
    }

    /**
     * Adds failedMigrations
     * 
     * @param failedMigrations
     */
    public void addFailedMigrations(int failedMigrations) {
        this.failedMigrations += failedMigrations;
    }

    /**
     * Returns the successfulMigrations
     * 
     * @return int
     */
    public int getSuccessfulMigrations() {
        return successfulMigrations;
    }

    /**
     * Adds successfulMigrations
     * 
     * @param successfulMigrations
     */
    public void addSuccessfulMigrations(int successfulMigrations) {
        this.successfulMigrations += successfulMigrations;
    }

    /**
     * Returns the totalMigrations
     * 
     * @return int
     */
    public int getTotalMigrations() {
        return totalMigrations;
    }

    /**
     * Adds totalMigrations
     * 
     * @param totalMigrations
     */
    public void addTotalMigrations(int totalMigrations) {
        this.totalMigrations += totalMigrations;
    }

    /**
     * Returns the vm
     * 
     * @return String
     */
    public String getVm() {
        return vm;
    }

    /**
     * Adds drsMigrations
     * 
     * @param drsMigrations
     */
    public void addDrsMigrations(int drsMigrations) {
        this.drsMigrations += drsMigrations;
    }

    /**
     * Returns the drsMigrations
     * 
     * @return int
     */
    public int getDrsMigrations() {
        return drsMigrations;
    }

    /**
     * Adds hotMigrations
     * 
     * @param hotMigrations
     */
    public void addHotMigrations(int hotMigrations) {
        this.hotMigrations += hotMigrations;
    }

    /**
     * Returns the hotMigrations
     * 
     * @return int
     */
    public int getHotMigrations() {
        return hotMigrations;
    }

    /**
     * Adds manualMigrations
     * 
     * @param manualMigrations
     */
    public void addManualMigrations(int manualMigrations) {
        this.manualMigrations += manualMigrations;
    }

    /**
     * Returns the manualMigrations
     * 
     * @return int
     */
    public int getManualMigrations() {
        return manualMigrations;
    }

    /**
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(Object obj1, Object obj2) {

        ErVcVmData m1 = (ErVcVmData) obj1;
        ErVcVmData m2 = (ErVcVmData) obj2;

        switch (compareBy) {
            case TOTAL_MIGRATION:
                return new Integer(m2.getTotalMigrations()).compareTo(new Integer(m1.getTotalMigrations()));

            case SUCCESSFUL_MIGRATION:
                return new Integer(m2.getDrsMigrations() + m2.getHotMigrations() + m2.getManualMigrations()).compareTo(new Integer(m1.getDrsMigrations()
                    + m1.getHotMigrations() + m1.getManualMigrations()));

            case FAILED_MIGRATION:
                return new Integer(m2.getFailedMigrations()).compareTo(new Integer(m1.getFailedMigrations()));
        }

        return 0;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        ErVcVmData m = (ErVcVmData) obj;
        return getVm().equals(m.getVm());
    }
}
