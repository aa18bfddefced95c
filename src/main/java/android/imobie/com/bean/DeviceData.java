/*
 * Serializable value holder describing one device through identity, system and connection facts.
 * Every field is a String, even flag-like or numeric ones such as isRoot, wifiState and
 * screenSize, so their formats are set by whoever fills them and readers must parse them. Each
 * field is null until its setter runs, and the getters and setters only read and write the field.
 */
package android.imobie.com.bean;

import java.io.Serializable;

/**
 * 设备数据
 */
public class DeviceData implements Serializable {

    private String deviceName;
    private String wifiState;
    private String imei;
    private String screenSize;
    /**
     * Kept as text, not a boolean; its exact values depend on the code that sets it.
     */
    private String isRoot;
    private String androidVersion;
    private String deviceFirm;
    private String phoneNumber;
    private String deviceBrand;
    private String deviceModel;
    /**
     * A directory path held as plain text; nothing here checks that it exists.
     */
    private String pathDir;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getWifiState() {
        return wifiState;
    }

    public void setWifiState(String wifiState) {
        this.wifiState = wifiState;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getIsRoot() {
        return isRoot;
    }

    public void setIsRoot(String isRoot) {
        this.isRoot = isRoot;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getDeviceFirm() {
        return deviceFirm;
    }

    public void setDeviceFirm(String deviceFirm) {
        this.deviceFirm = deviceFirm;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getPathDir() {
        return pathDir;
    }

    public void setPathDir(String pathDir) {
        this.pathDir = pathDir;
    }
}
