// Stand-in for the foundation framework (in no registry): the outcome of a select: rows, row count and columns, or the database's error.
package cn.com.jdls.foundation.dao;

import java.util.ArrayList;

public class DAOResult {

    private String error;
    private ArrayList resultList = new ArrayList();
    private ArrayList resultValue = new ArrayList();
    private ArrayList metaDataList = new ArrayList();

    public DAOResult(String error) {
        this.error = error;
    }

    public DAOResult(ArrayList rows, int count, ColumnMetaData[] columns) {
        resultList.add(rows);
        resultValue.add(Integer.valueOf(count));
        metaDataList.add(new SqlResultSetMetaData(columns));
    }

    public boolean isSuccess() {
        return error == null;
    }

    public String getError() {
        return error;
    }

    public ArrayList getResultList() {
        return resultList;
    }

    public Object getResultValue() {
        return resultValue;
    }

    public SqlResultSetMetaData getSqlResultSetMetaData(int sqlIndex) {
        return (SqlResultSetMetaData) metaDataList.get(sqlIndex);
    }
}
