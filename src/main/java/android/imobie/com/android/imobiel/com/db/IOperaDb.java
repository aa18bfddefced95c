/*
 * Operations each store accessor offers: list all, delete by id, insert, permission check.
 */
package android.imobie.com.android.imobiel.com.db;

import java.util.List;

/**
 * Feature: 操作数据库抽象接口
 */
public interface  IOperaDb<T> {

    List<T> queryAll();
    boolean delete(String id);
    boolean insert(T t);
    boolean CheckPermission();

}
