/*
 * Builds the JSON of all thumbnail rows the way queryImage does, but returns it as a string, using
 * Result.NoData for an empty or null list and Result.ExceptionHappended for any exception.
 */
package android.imobie.com.communicate.image;

import android.imobie.com.android.imobiel.com.db.IOperaDb;
import android.imobie.com.android.imobiel.com.db.ImageThumbnailDb;

import android.imobie.com.communicate.Result;
import com.google.gson.Gson;

import java.util.List;

public class ImageTest {

	public static String queryImage() {
		String jsonResult = "";

		try {
			IOperaDb<?> opDb = new ImageThumbnailDb();
			List<?> list = opDb.queryAll();

			Gson gson = new Gson();

			if (list != null && list.size() >= 1) {
				jsonResult = gson.toJson(list);
			} else {
				jsonResult = Result.NoData;
			}
		} catch (Exception e) {
			jsonResult = Result.ExceptionHappended;
		}
		return jsonResult;
	}
}
