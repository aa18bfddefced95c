/*
 * Delete outcomes; DeleteHelper returns them as their constant names.
 */
package android.imobie.com.communicate;

public enum DeleteResult {
	onlyDeleteFile,//仅删除了文件
	onlyDeleteDb,//仅删除了数据库记录
	deleteFailed,//删除异常
	deleteIgnore,//删除的文件不存在
	deleteSuccess//成功删除了文件和数据库记录
}
