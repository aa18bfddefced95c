/*
 * Encodes a result as UTF-8 bytes; any exception, including null input, yields null.
 */
package android.imobie.com.communicate;

public class ToolCommunicat {
	public static byte[] GetResultBytes(String result){

		byte[] data=null;
		try {
			data=result.getBytes("utf-8");
		} catch (Exception e) {

		}
		return data;
	}
}
