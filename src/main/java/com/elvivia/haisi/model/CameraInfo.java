package com.elvivia.haisi.model;

import java.io.Serializable;

/**
 * The camera's settings and state as last read or set: Wi-Fi name and password, picture values,
 * SD card, battery, firmware version and flash mode.
 */
public class CameraInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** SD card states; a state is passed around as its ordinal. */
	public enum STS_SD {
		STS_SD_PLUG_IN, STS_SD_PLUG_OUT
	}

	/** Flash modes in the order setNextFlash steps through them; getFlash is the ordinal. */
	public enum FLASH_TYPE {
		NORMAL_ONCE, ALWAYS_OPEN, ALWAYS_CLOSE
	}

	private String wifiName;
	private String wifiPassword;
	private int brightness;
	private int contrast;
	private int exposure;
	private int whiteBalance;
	// SD card: status as reported ("online"), spaces as doubles so that free * 100 / total keeps
	// its fraction
	private int status;
	private double sdcardFreeSpace;
	private double sdcardUsedSpace;
	private double sdcardTotalSpace;
	private int charge;// 1 while charging
	private int power;
	private String version;
	private int flash;

	public String getWifiName() {
		return wifiName;
	}

	public void setWifiName(String wifiName) {
		this.wifiName = wifiName;
	}

	public String getWifiPassword() {
		return wifiPassword;
	}

	public void setWifiPassword(String wifiPassword) {
		this.wifiPassword = wifiPassword;
	}

	public int getBrightness() {
		return brightness;
	}

	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	public int getContrast() {
		return contrast;
	}

	public void setContrast(int contrast) {
		this.contrast = contrast;
	}

	public void setExposure(int exposure) {
		this.exposure = exposure;
	}

	public void setWhiteBalance(int whiteBalance) {
		this.whiteBalance = whiteBalance;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public double getSdcardFreeSpace() {
		return sdcardFreeSpace;
	}

	public void setSdcardFreeSpace(double sdcardFreeSpace) {
		this.sdcardFreeSpace = sdcardFreeSpace;
	}

	public void setSdcardUsedSpace(double sdcardUsedSpace) {
		this.sdcardUsedSpace = sdcardUsedSpace;
	}

	public double getSdcardTotalSpace() {
		return sdcardTotalSpace;
	}

	public void setSdcardTotalSpace(double sdcardTotalSpace) {
		this.sdcardTotalSpace = sdcardTotalSpace;
	}

	/**
	 * Copies the SD card values (status, free, used, total) of a report into this one.
	 */
	public void setSDcardDate(CameraInfo info) {
		this.status = info.status;
		this.sdcardFreeSpace = info.sdcardFreeSpace;
		this.sdcardUsedSpace = info.sdcardUsedSpace;
		this.sdcardTotalSpace = info.sdcardTotalSpace;
	}

	public int getCharge() {
		return charge;
	}

	public void setCharge(int charge) {
		this.charge = charge;
	}

	public void setPower(int power) {
		this.power = power;
	}

	/**
	 * Copies the battery values (charge, power) of a report into this one.
	 */
	public void setPower(CameraInfo info) {
		this.charge = info.charge;
		this.power = info.power;
	}

	public String getVersion() {
		return version;
	}

	public int getFlash() {
		return flash;
	}

	/**
	 * Steps to the next flash mode, after the last back to the first.
	 */
	public void setNextFlash() {
		flash = (flash + 1) % FLASH_TYPE.values().length;
	}

	@Override
	public String toString() {
		return "CameraInfo [wifiName=" + wifiName + ", brightness=" + brightness
				+ ", contrast=" + contrast + ", exposure=" + exposure
				+ ", whiteBalance=" + whiteBalance + ", status=" + status
				+ ", sdcardFreeSpace=" + sdcardFreeSpace + ", sdcardUsedSpace="
				+ sdcardUsedSpace + ", sdcardTotalSpace=" + sdcardTotalSpace + ", charge="
				+ charge + ", power=" + power + ", version=" + version + ", flash="
				+ FLASH_TYPE.values()[flash] + "]";
	}
}
