/*
 * Holds the table helper that each subclass creates in its constructor.
 */
package com.jallaren.antivirus.antiharass.db.dao;

import com.jallaren.antivirus.antiharass.db.DatabaseTable;

/**
 * 数据库操作基类
 */
public class BaseDao {

    protected DatabaseTable dbHelper;

}
