// Stand-in for the camera module SDK's device status (IEVFPV.setPlaneStatusListener): the SD
// card's total and free space in MB and whether the device is resetting, filled by the stand-in
// com.fendavex.evnet.a.
package com.fendavex.bean;

public class PlaneStatusBean {
    private final int disk_total;
    private final int disk_free;
    private final boolean resetting;

    public PlaneStatusBean(int disk_total, int disk_free, boolean resetting) {
        this.disk_total = disk_total;
        this.disk_free = disk_free;
        this.resetting = resetting;
    }

    public int getDisk_total() {
        return disk_total;
    }

    public int getDisk_free() {
        return disk_free;
    }

    public boolean isResetting() {
        return resetting;
    }
}
