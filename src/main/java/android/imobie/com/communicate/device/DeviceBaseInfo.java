/*
 * Collects device facts into one DeviceData, which DeviceManager sends as JSON: brand, model,
 * Bluetooth name, SIM operator, screen size, Android release, manufacturer, the PATH variable and
 * a root flag. Values come from Build constants, from system services reached through
 * MainApplication's context, and from file checks, all in one pass with no state kept.
 */
package android.imobie.com.communicate.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.imobie.com.anytransservice.MainApplication;
import android.imobie.com.bean.DeviceData;
import android.imobie.com.util.LogMessagerUtil;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;

public class DeviceBaseInfo {
	
	public DeviceData queryDeviceBaseInfo(){
		
		LogMessagerUtil.WriteCoreprocessLog("start get device info");
		
		DeviceData deviceData = new DeviceData();
		TelephonyManager tm = (TelephonyManager)MainApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		
		//获取用户手机用户信息		
		String brand = Build.BRAND;  
		deviceData.setDeviceBrand(brand);
		
		String model = Build.MODEL;
		deviceData.setDeviceModel(model);
		
		//获取蓝牙的名称，如果获取不到返回空字符串
		String deviceName;
		// getDefaultAdapter returns null on devices without Bluetooth, so getName then throws, and
		// the catch falls back to an empty name.
		try {
			BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
			deviceName = myDevice.getName();
   		} catch (Exception e) {
   			LogMessagerUtil.WriteCoreprocessLog("get device name:"+e.toString());
   			deviceName = "";
		}
		deviceData.setDeviceName(deviceName);
		
		String imei = "";
		deviceData.setImei(imei);		
		
		String phoneNumber = "";
		deviceData.setPhoneNumber(phoneNumber);	
		
		String serviceName = tm.getSimOperatorName();
		deviceData.setDeviceFirm(serviceName);
		
		String screenSize = getScreenSize();
		deviceData.setScreenSize(screenSize);
		
		String androidVersion = Build.VERSION.RELEASE;
		deviceData.setAndroidVersion(androidVersion);
		
		String firm = Build.MANUFACTURER;
		deviceData.setDeviceFirm(firm);
		
		String pathDir = System.getenv("PATH");
		deviceData.setPathDir(pathDir);
		
		// Root is stored as the string True or False, set only by checking these two fixed su
		// paths; DeviceManager's root query also searches every PATH entry.
		if(new File("/system/bin/su").exists()||new File("/system/xbin/su").exists()){
			deviceData.setIsRoot("True");
		}else{
			deviceData.setIsRoot("False");
		}		
		LogMessagerUtil.WriteCoreprocessLog("start get device end");
		
		return deviceData;
	}
	
	private String getScreenSize(){
        // Built from the context's display metrics; for example, a width of 1080 and a height of
        // 1920 pixels give "1080 x 1920".
        DisplayMetrics dm =MainApplication.getContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height=dm.heightPixels;
        
        String screenSize = width +" x "+height;
        return screenSize;
	}
	

}
