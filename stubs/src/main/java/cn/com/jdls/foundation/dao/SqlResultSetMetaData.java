// Stand-in for the foundation framework (in no registry): the columns of one SQL's result.
package cn.com.jdls.foundation.dao;

public class SqlResultSetMetaData {

    private ColumnMetaData[] columnMetaDataArray;

    public SqlResultSetMetaData(ColumnMetaData[] columnMetaDataArray) {
        this.columnMetaDataArray = columnMetaDataArray;
    }

    public ColumnMetaData[] getColumnMetaDataArray() {
        return columnMetaDataArray;
    }
}
