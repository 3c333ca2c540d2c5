// Stand-in for the foundation framework (in no registry): a result column's name and its java.sql.Types code.
package cn.com.jdls.foundation.dao;

public class ColumnMetaData {

    private String name;
    private int type;

    public ColumnMetaData(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
