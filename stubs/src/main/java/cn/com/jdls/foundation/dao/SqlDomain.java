// Stand-in for the foundation framework (in no registry): one SQL of a DAO task.
package cn.com.jdls.foundation.dao;

public class SqlDomain {

    private String clause;

    public SqlDomain(String clause) {
        this.clause = clause;
    }

    public String getClause() {
        return clause;
    }
}
