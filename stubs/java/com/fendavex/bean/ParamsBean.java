// Stand-in for the camera module SDK's parameter answer (IEVFPV.queryParams): the camera's
// brightness, contrast and Wi-Fi name and password, filled by the stand-in com.fendavex.evnet.a.
package com.fendavex.bean;

public class ParamsBean {
    private final int brightness;
    private final int contrast;
    private final String wiFiName;
    private final String wiFiPWD;

    public ParamsBean(int brightness, int contrast, String wiFiName, String wiFiPWD) {
        this.brightness = brightness;
        this.contrast = contrast;
        this.wiFiName = wiFiName;
        this.wiFiPWD = wiFiPWD;
    }

    public int getBrightness() {
        return brightness;
    }

    public int getContrast() {
        return contrast;
    }

    public String getWiFiName() {
        return wiFiName;
    }

    public String getWiFiPWD() {
        return wiFiPWD;
    }

    @Override
    public String toString() {
        return "ParamsBean{brightness=" + brightness + ", contrast=" + contrast
                + ", wiFiName=" + wiFiName + ", wiFiPWD=" + wiFiPWD + "}";
    }
}
