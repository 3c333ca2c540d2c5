// Stand-in for the foundation framework (in no registry): the DAO; JdbcDAO implements it.
package cn.com.jdls.foundation.dao;

public interface IDAO {

    TaskDomain getTaskDomain(String taskName);

    /** 在该名称的数据库上执行,名称为空时用默认库;params依次填入sql中的? */
    DAOResult executeSelectSqlClauseByDatabase(String dbname, String taskName, String sql, Object... params);

    /** 在默认库上执行,只留第pageId页(每页pageLines行),结果值首项为总行数 */
    DAOResult executeSelectSqlClause(String taskName, String sql, int pageLines, int pageId, Object... params);
}
