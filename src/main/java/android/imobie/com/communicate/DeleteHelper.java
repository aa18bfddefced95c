/*
 * Deletes a file and optionally its database record, reporting the outcome as a DeleteResult
 * constant name.
 */
package android.imobie.com.communicate;

import android.imobie.com.android.imobiel.com.db.IOperaDb;

import java.io.File;

public class DeleteHelper {
	/**
	 * Deletes the file first and touches the database only when the file is missing or was
	 * deleted, so a failed file delete leaves the record; a missing file with no record gives
	 * deleteIgnore.
	 */
	public String deleteFileAndDbRecord(IOperaDb<?> opDb,String fileUrl,String id){
		String deleteResultStr="";
		
		// A null fileUrl makes the File constructor throw outside the try, so it reaches the
		// caller instead of becoming deleteFailed.
		File dbFile=new File(fileUrl);
		try {
			if(dbFile.exists()){
				if(dbFile.delete()){
					if(opDb.delete(id)){
						deleteResultStr=DeleteResult.deleteSuccess.toString();
					}else{
						//delete record in the db failed
						deleteResultStr=DeleteResult.onlyDeleteFile.toString();
					}
				}else{
					deleteResultStr=DeleteResult.deleteFailed.toString();
				}
			}else{
				if (opDb.delete(id)) {
					deleteResultStr=DeleteResult.onlyDeleteDb.toString();
				}else {
					deleteResultStr = DeleteResult.deleteIgnore.toString();
				}
			}
		} catch (Exception e) {
			deleteResultStr=DeleteResult.deleteFailed.toString();
		}
		return deleteResultStr;
	}
	
	public String deleteFile(String fileUrl){
		String deleteResultStr="";
		
		File deleteFile=new File(fileUrl);
		try {
			if(deleteFile.exists()){
				if(deleteFile.delete()){
					deleteResultStr=DeleteResult.deleteSuccess.toString();
				}
				else {
					deleteResultStr=DeleteResult.deleteFailed.toString();
				}
			}
			else {
				deleteResultStr = DeleteResult.deleteIgnore.toString();
			}
		} catch (Exception e) {
			deleteResultStr=DeleteResult.deleteFailed.toString();
		}
		return deleteResultStr;
	}
}
