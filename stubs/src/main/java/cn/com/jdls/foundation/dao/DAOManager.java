// Stand-in for the foundation framework (in no registry): reads dao-config.xml on the classpath: its databases (one the default) and DAO tasks.
package cn.com.jdls.foundation.dao;

import cn.com.jdls.foundation.util.StringUtil;
import cn.com.jdls.foundation.util.XmlUtil;
import cn.com.jdls.foundation.xml.XmlNode;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class DAOManager {

    //任务名 -> TaskDomain
    private static HashMap tasks = new HashMap();
    //库名 -> JDBC URL
    private static HashMap databases = new HashMap();
    private static String defaultUrl;

    static {
        String config = "";
        try {
            config = new String(DAOManager.class.getResourceAsStream("/dao-config.xml").readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            org.apache.log4j.Logger.getLogger(DAOManager.class).error("dao-config.xml无法读取", ex);
        }
        XmlNode[] nodes = XmlUtil.getElementNodeList(config, "database");
        for (int i = 0; i < nodes.length; i++) {
            databases.put(nodes[i].getAttribute("name"), nodes[i].getAttribute("url"));
            if ("true".equals(nodes[i].getAttribute("default"))) {
                defaultUrl = nodes[i].getAttribute("url");
            }
        }
        nodes = XmlUtil.getElementNodeList(config, "dao-task");
        for (int i = 0; i < nodes.length; i++) {
            TaskDomain task = new TaskDomain();
            XmlNode[] sqls = XmlUtil.getElementNodeList(nodes[i].getValueStr(), "sql");
            for (int j = 0; j < sqls.length; j++) {
                task.getSqlList().add(new SqlDomain(sqls[j].getValueStr().trim()));
            }
            tasks.put(nodes[i].getAttribute("name"), task);
        }
    }

    public static boolean existTask(String taskName) {
        return tasks.containsKey(taskName);
    }

    static TaskDomain getTaskDomain(String taskName) {
        return (TaskDomain) tasks.get(taskName);
    }

    /** 该名称的库的URL,名称为空时为默认库的,未配置时为null */
    static String getUrl(String dbname) {
        return StringUtil.isNullString(dbname) ? defaultUrl : (String) databases.get(dbname);
    }
}
