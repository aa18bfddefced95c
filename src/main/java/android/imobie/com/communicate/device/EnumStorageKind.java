/*
 * Names the two storage kinds, INTERNAL and SDCARD.
 */
package android.imobie.com.communicate.device;

public enum EnumStorageKind {
	INTERNAL,SDCARD
}
