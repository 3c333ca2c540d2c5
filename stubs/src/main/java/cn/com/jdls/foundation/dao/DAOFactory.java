// Stand-in for the foundation framework (in no registry): gives the DAO by its name.
package cn.com.jdls.foundation.dao;

public class DAOFactory {

    private static DAOFactory instance = new DAOFactory();

    public static DAOFactory getInstance() {
        return instance;
    }

    public Object getDao(String name) {
        return "IDAO".equals(name) ? new JdbcDAO() : null;
    }
}
