// Stand-in for the foundation framework (in no registry): a DAO task of dao-config.xml and its SqlDomains.
package cn.com.jdls.foundation.dao;

import java.util.ArrayList;

public class TaskDomain {

    private ArrayList sqlList = new ArrayList();

    public ArrayList getSqlList() {
        return sqlList;
    }
}
