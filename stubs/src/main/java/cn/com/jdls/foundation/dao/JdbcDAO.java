// Stand-in for the foundation framework (in no registry): the DAO over JDBC, on the databases of dao-config.xml.
package cn.com.jdls.foundation.dao;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class JdbcDAO implements IDAO {

    public TaskDomain getTaskDomain(String taskName) {
        return DAOManager.getTaskDomain(taskName);
    }

    public DAOResult executeSelectSqlClauseByDatabase(String dbname, String taskName, String sql, Object... params) {
        String url = DAOManager.getUrl(dbname);
        if (url == null) {
            return new DAOResult("数据库[" + dbname + "]未配置");
        }
        return select(url, sql, params, 0, Integer.MAX_VALUE);
    }

    public DAOResult executeSelectSqlClause(String taskName, String sql, int pageLines, int pageId, Object... params) {
        return select(DAOManager.getUrl(null), sql, params, (pageId - 1) * pageLines, pageLines);
    }

    /** 执行sql(params填入?),只留从第first行起的lines行,并数出全部行 */
    private DAOResult select(String url, String sql, Object[] params, int first, int lines) {
        try (Connection conn = DriverManager.getConnection(url);
             PreparedStatement st = conn.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                st.setObject(i + 1, params[i]);
            }
            ResultSet rs = st.executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            ColumnMetaData[] columns = new ColumnMetaData[md.getColumnCount()];
            for (int i = 0; i < columns.length; i++) {
                columns[i] = new ColumnMetaData(md.getColumnLabel(i + 1), md.getColumnType(i + 1));
            }
            ArrayList rows = new ArrayList();
            int count = 0;
            for (; rs.next(); count++) {
                if (count >= first && count - first < lines) {
                    HashMap row = new HashMap();
                    for (int i = 0; i < columns.length; i++) {
                        row.put(columns[i].getName(), rs.getObject(i + 1));
                    }
                    rows.add(row);
                }
            }
            return new DAOResult(rows, count, columns);
        } catch (SQLException ex) {
            return new DAOResult(ex.getMessage());
        }
    }
}
