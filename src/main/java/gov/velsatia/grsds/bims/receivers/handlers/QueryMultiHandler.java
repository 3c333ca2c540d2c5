/*
 * Runs the SQL queries described by an XML configuration string and puts their results, record
 * counts or errors into the BaseVO's response. handle passes the trimmed configuration to
 * setSelectInfoIntoVo, which sends each sql-task element to the report, paged or plain query
 * method. The choice depends on the request's isreport flag and the task's query-pageInfo value.
 * Each query method resolves the DAO task through getDaoTask, takes its first SQL clause, appends
 * a condition from makeSubConditionClause and executes it. bindParam and translateExpression turn
 * :name placeholders into ? markers, and the params list must receive values in the same
 * left-to-right order as those markers.
 */
package gov.velsatia.grsds.bims.receivers.handlers;

import cn.com.jdls.foundation.action.BaseVO;
import cn.com.jdls.foundation.dao.ColumnMetaData;
import cn.com.jdls.foundation.dao.DAOFactory;
import cn.com.jdls.foundation.dao.DAOManager;
import cn.com.jdls.foundation.dao.DAOResult;
import cn.com.jdls.foundation.dao.IDAO;
import cn.com.jdls.foundation.dao.SqlDomain;
import cn.com.jdls.foundation.log.LogMgr;
import cn.com.jdls.foundation.logic.handlers.AbstractLogicHandler;
import cn.com.jdls.foundation.logic.handlers.IQueryConditionMaker;
import cn.com.jdls.foundation.util.StringUtil;
import cn.com.jdls.foundation.util.XmlUtil;
import cn.com.jdls.foundation.xml.XmlNode;

import gov.velsatia.grsds.bims.util.BimsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class QueryMultiHandler
  extends AbstractLogicHandler
{
  public void handle(String configStr_old, BaseVO vo){

    String configStr=configStr_old.trim();
    
    if(configStr==null||configStr.length()<0){
      vo.setResponseObject("error","未找到配置信息");
    }

    setSelectInfoIntoVo(configStr,vo);

  }




   /**
    * 查询数据并装入VO中
    * @param configStr String
    * @param vo BaseVO
    */
  public void setSelectInfoIntoVo(String configStr,BaseVO vo){

    Object queryInfo=null;
    HashMap input = vo.getRequestDataMap();
    String ls_isreport="";
    // A missing isreport entry makes get return null and toString throw; the catch turns that into
    // "N", which means a non-report query.
    try{
        ls_isreport=input.get("isreport").toString();
    }catch(Exception ee){
        ls_isreport="N";
    }


    XmlNode [] nodes = XmlUtil.getElementNodeList(configStr, "sql-task");
    if(nodes != null){
      // Tasks run in document order against the same VO. Report mode applies to every task;
      // otherwise each task's own query-pageInfo picks paged or plain execution.
      for (int i = 0; i < nodes.length; i++) {
          //当前待执行sql任务
          String configSqlTaskString = nodes[i].toString();
          //是否为报表查询
          if(ls_isreport.equals("Y")){
              //报表数据集查询
              queryReportMrDataset(configSqlTaskString,vo,queryInfo);
          }else{
              if (ifWantGetPageInfo(configSqlTaskString)) {
                //读入页面执行语句的信息
                queryWithPageInfo(configSqlTaskString, vo , queryInfo);
              } else {
                //直接执行sql语句
                queryWithoutPageInfo(configSqlTaskString, vo , queryInfo);
              }
          }
      }
    }
  }

  /**
   * 只进行角色权限替换
   * @param oneRightObject Object
   * @param vo BaseVO
   * @param split String
   */
  public void resetRightProp(Object oneRightObject, BaseVO vo , String split) {
      // Each token, split on any character of split, becomes a response entry named token plus
      // "Right" with value "1"; for example "add,del" with "," sets addRight and delRight.
      String prop = oneRightObject.toString();
      if(prop!=null && prop.length()>0){
          //遍历权限配置字符串中一项一项权限
          StringTokenizer st = new StringTokenizer(prop,split);
          //循环走
          while(st.hasMoreTokens()){
              String key = st.nextToken();
              vo.setResponseObject(key+"Right","1");
          }
      }
  }

  /**
   * 是否想得到统计页面信息
   * @param configS String
   * @return boolean
   */
  public boolean ifWantGetPageInfo(String configS){
      //返回值
      boolean lb_return = false;
      //特定值
      String ls_value = BimsUtil.getNoteValue(configS,"query-pageInfo");
      // Paging is wanted for any non-empty query-pageInfo value other than "no" in any letter
      // case: "yes" gives true, while "No" or an absent value gives false.
      if (ls_value!=null && ls_value.length() > 0 && ls_value.toLowerCase().compareTo("no") != 0){
          lb_return = true;
      }
      return lb_return;
  }

  /**
   * 直接执行select sql clause操作
   * @param configStr String
   * @param vo BaseVO
   * @param queryInfo Object
   */
  public void queryWithoutPageInfo(String configStr , BaseVO vo, Object queryInfo){
    //dao任务名称
    String dao_task_name = getDaoTask(configStr, vo);
    // If there is no task name, or getDaoTask rejected it (having already stored the error), this
    // task ends without a query.
    if (StringUtil.isNullString(dao_task_name)) {
      return;
    }
    //数据库名称
    String dbname = getDBName(configStr, vo);
    //输入参数
    HashMap input=vo.getRequestDataMap();

    //取得DAO对象
    IDAO dao = (IDAO) DAOFactory.getInstance().getDao("IDAO");
    //取得sql语句
    String configSqlClause= ((SqlDomain) dao.getTaskDomain(dao_task_name).getSqlList().get(0)).getClause();
    //加入(1=1)
    if(configSqlClause.toUpperCase().indexOf(" WHERE ")==-1){
        // Condition fragments start with a connector such as " and (...)", so a clause without
        // WHERE gets a neutral WHERE (1=1) to attach them to. For example "SELECT * FROM t"
        // becomes "SELECT * FROM t WHERE (1=1)  and (name = ?) ".
        configSqlClause=configSqlClause+" WHERE (1=1) ";
    }
    ArrayList params=new ArrayList();
    // makeSubConditionClause appends values to params in the order of the ? markers it writes; the
    // array is passed to the DAO together with the clause.
    configSqlClause=configSqlClause+makeSubConditionClause(configStr,input,params);

    DAOResult drs = dao.executeSelectSqlClauseByDatabase(dbname, dao_task_name, configSqlClause, params.toArray());

    if (drs.isSuccess()){
      //取得结果集
      String query_resultset_name = XmlUtil.getFirstElementNode(configStr, "query-resultset-name").getValueStr();
      // Only the first result list is used, and a null list is stored as an empty one so the entry
      // is always a list.
      ArrayList resultlist= (ArrayList)drs.getResultList().get(0);
      if (resultlist==null)
        resultlist=new ArrayList();
      vo.setResponseObject(query_resultset_name, resultlist);
    }
    else {
      // On failure only the error entry is set; the resultset entry is left as it was.
      vo.setResponseObject("error", new StringBuffer("QueryLogicHandler执行DAO-TASK[").append(dao_task_name).append("]时出现错误:[").append(drs.getError()).append("]!").toString());
    }

  }



    /**
     * Same task resolution, condition building and unpaged execution as queryWithoutPageInfo. The
     * stored value, however, is a three-element list: column names, column type codes as strings,
     * and the row list.
     */
    public void queryReportMrDataset(String configStr, BaseVO vo,Object queryInfo) {
        //dao任务名称
        String dao_task_name = getDaoTask(configStr, vo);
        if (StringUtil.isNullString(dao_task_name)) {
          return;
        }
        //数据库名称
        String dbname = getDBName(configStr, vo);
        //输入参数
        HashMap input=vo.getRequestDataMap();

        //取得DAO对象
        IDAO dao = (IDAO) DAOFactory.getInstance().getDao("IDAO");
        //取得sql语句
        String configSqlClause= ((SqlDomain) dao.getTaskDomain(dao_task_name).getSqlList().get(0)).getClause();
        //加入(1=1)
        if(configSqlClause.toUpperCase().indexOf(" WHERE ")==-1){
            configSqlClause=configSqlClause+" WHERE (1=1) ";
        }
        ArrayList params=new ArrayList();
        configSqlClause=configSqlClause+makeSubConditionClause(configStr,input,params);

        DAOResult drs = dao.executeSelectSqlClauseByDatabase(dbname, dao_task_name, configSqlClause, params.toArray());

        if (drs.isSuccess()){
            //结果为列名、列类型、数据三部分
            String query_resultset_name = XmlUtil.getFirstElementNode(configStr, "query-resultset-name").getValueStr();
            ArrayList resultvalue=new ArrayList();
            ArrayList lal_name=new ArrayList();
            ArrayList lal_type=new ArrayList();

            int sqlIndex=0;
            // Names and types come from the metadata of the first SQL result; with no metadata
            // array both lists stay empty while the rows are still returned.
            ColumnMetaData[] columnMetaDataArray = drs.getSqlResultSetMetaData(sqlIndex).getColumnMetaDataArray();
            if (columnMetaDataArray != null) {
                for(int i=0;i<columnMetaDataArray.length;i++){
                    ColumnMetaData columnMetaData = columnMetaDataArray[i];
                    String ls_name = columnMetaData.getName();
                    String ls_type = String.valueOf(columnMetaData.getType());
                    lal_name.add(ls_name);
                    lal_type.add(ls_type);
                }
            }
            ArrayList resultlist= (ArrayList)drs.getResultList().get(0);
            if (resultlist==null)
              resultlist=new ArrayList();
            // Element order is names at 0, types at 1, rows at 2.
            resultvalue.add(lal_name);
            resultvalue.add(lal_type);
            resultvalue.add(resultlist);

            vo.setResponseObject(query_resultset_name, resultvalue);
        }
        else {
            vo.setResponseObject("error", new StringBuffer("QueryLogicHandler执行DAO-TASK[").append(dao_task_name).append("]时出现错误:[").append(drs.getError()).append("]!").toString());
        }
    }

  /**
   * Returns the dao-task-name text, or null when the element is absent or names a task DAOManager
   * does not know; in the second case the error entry is also set. An empty name is returned
   * unchanged, and callers stop on it without any error being set.
   */
  public String getDaoTask(String configStr, BaseVO vo) {
    XmlNode node = XmlUtil.getFirstElementNode(configStr, "dao-task-name");
    if (node == null) {
      return null;
    }
    String dao_task_name = node.getValueStr();
    //如果传入task不为null又不存在则报错退出
    if (!StringUtil.isNullString(dao_task_name) && !DAOManager.existTask(dao_task_name)) {
        String errorMsg = new StringBuffer("DAO-TASK[").append(dao_task_name).append("]不存在,拒绝执行!").toString();
        LogMgr.debug(this.getClass(), errorMsg);
        vo.setResponseObject("error", errorMsg);
        return null;
    }
    return dao_task_name;
  }

  /**
   * Reads the database-name attribute of the dao-task-name element; returns null when that element
   * is missing.
   */
  public String getDBName(String configStr, BaseVO vo) {
     XmlNode node = XmlUtil.getFirstElementNode(configStr, "dao-task-name");
     if (node == null) {
       return null;
     }
     String dbname = node.getAttribute("database-name");
    return dbname;
  }

  /**
   * 执行select sql clause操作
   * @param configStr String
   * @param vo BaseVO
   * @param queryInfo Object
   */
  public void queryWithPageInfo(String configStr, BaseVO vo, Object queryInfo) {
    //dao任务名称
    String dao_task_name = getDaoTask(configStr, vo);
    if (StringUtil.isNullString(dao_task_name)) {
      return;
    }
    //数据库名称
    getDBName(configStr, vo);

    //输入参数
    HashMap input = vo.getRequestDataMap();

    //页面信息
    int pageLines = 999999999;
    // pageLines becomes the parsed request value, or 10 when the entry is missing or not an
    // integer. For example "20" gives 20 and "abc" gives 10; zero and negative numbers are
    // accepted as parsed.
    if (null != input.get("pageLines")) {
      try {
        pageLines = Integer.parseInt(input.get("pageLines").toString());
      }
      catch (Exception ex1) {
        pageLines = 10;
        LogMgr.debug(this.getClass(),
                     new StringBuffer("传入的pageLines参数[").append( (String) input.get("pageLines")).
                     append("]非法,系统默认为[").append(pageLines).append("]!").toString());
      }
    }
    else {
      LogMgr.debug(this.getClass(), "pageLines:未传入");
      pageLines = 10;
    }
    int pageId = 1;
    // pageId is likewise the parsed request value, or 1 when it is missing or unparseable.
    if (null != input.get("pageId")) {
      try {
        pageId = Integer.parseInt(input.get("pageId").toString());
      }
      catch (Exception ex) {
        pageId = 1;
        LogMgr.debug(this.getClass(), new StringBuffer("传入的pageId参数[").append( (String) input.get("pageId")).
                     append("]非法,系统默认为[").append(pageId).append("]!").toString());
      }
    }
    else {
      LogMgr.debug(this.getClass(), "pageId:未传入");
      pageId = 1;
    }

    //取得DAO对象
    IDAO dao = (IDAO) DAOFactory.getInstance().getDao("IDAO");
    //取得sql语句
    String configSqlClause = ((SqlDomain) dao.getTaskDomain(dao_task_name).getSqlList().get(0)).getClause();
    //加入(1=1)
    if (configSqlClause.toUpperCase().indexOf(" WHERE ") == -1) {
      configSqlClause = configSqlClause + " WHERE (1=1) ";
    }

    ArrayList params = new ArrayList();
    configSqlClause = configSqlClause + makeSubConditionClause(configStr, input, params);

    // The paged call takes pageLines and pageId and, unlike the other query methods, is not given
    // the configured database name.
    DAOResult drs = dao.executeSelectSqlClause(dao_task_name, configSqlClause, pageLines, pageId, params.toArray());

    if (drs.isSuccess()) {
      //取得结果集与记录数
      String query_resultset_name = XmlUtil.getFirstElementNode(configStr, "query-resultset-name").getValueStr();
      // A paged task needs both query-resultset-name and query-recordcount-name elements, since
      // getValueStr is called on each lookup without a null check.
      String query_recordcount_name = XmlUtil.getFirstElementNode(configStr, "query-recordcount-name").getValueStr();
      ArrayList resultlist = (ArrayList) drs.getResultList().get(0);
      if (resultlist == null) {
        resultlist = new ArrayList();
      }

      vo.setResponseObject(query_resultset_name, resultlist);

      // The count is stored as a string: the first element of the result value when that value is
      // a non-empty ArrayList, otherwise "0". That element must be an Integer.
      if (drs.getResultValue() != null &&
          drs.getResultValue() instanceof ArrayList &&
          ( (ArrayList) drs.getResultValue()).size() > 0) {
        Integer num = (Integer) ( (ArrayList) drs.getResultValue()).get(0);
        vo.setResponseObject(query_recordcount_name, String.valueOf(num.intValue()));
      }
      else {
        vo.setResponseObject(query_recordcount_name, "0");
      }
      // Only this path explicitly resets error to "0" on success.
      vo.setResponseObject("error", "0");
    }
    else {
      String errorMsg = new StringBuffer("QueryLogicHandler执行DAO-TASK[").append(dao_task_name).append("]时出现错误:[").
          append(drs.getError()).append("]!").toString();
      LogMgr.debug(this.getClass(), errorMsg);

      vo.setResponseObject("error", errorMsg);
    }
  }

  /**
   * 构造查询的子条件,请求值换成?,按次序放入params
   * @param configStr String
   * @param params ArrayList
   * @return String
   */
  public String makeSubConditionClause(String configStr, HashMap input, ArrayList params) {

    // The type attribute of the first condition element selects the suffix. "and" or "or" joins
    // each filled field clause with that word. "complex" either delegates to a maker class or
    // fills placeholders in the expression attribute. An empty or unknown type yields "", meaning
    // no extra condition.
    XmlNode condition = XmlUtil.getFirstElementNode(configStr, "condition");
    if (condition == null) {
      return "";
    }
    String type = condition.getAttribute("type");
    String expression = condition.getAttribute("expression");
    String maker = condition.getAttribute("maker");
    if (StringUtil.isNullString(type)) {
      LogMgr.debug(this.getClass(), "查询条件类型为空,系统默认为无条件查询!");
      return "";
    }
    // For example, type "and" with a field param-name "name" and where-clause "name like ':name'",
    // plus input name="Li", gives "  and (name like ?) " and adds "Li" to params. A field whose
    // value is missing or only whitespace is skipped.
    if ("and".equalsIgnoreCase(type) || "or".equalsIgnoreCase(type)) {
      StringBuffer sb = new StringBuffer(" ");
      XmlNode[] nodes = XmlUtil.getElementNodeList(condition.getValueStr(), "field");
      if (nodes != null) {
        for (int i = 0; i < nodes.length; i++) {
          String param_name = nodes[i].getAttribute("param-name");
          String where_clause = StringUtil.toUnEncodedXml(nodes[i].getAttribute("where-clause"));
          // Request values are cast to String, so a field parameter holding any other type fails
          // here with ClassCastException.
          String param_value = (String) input.get(param_name);
          if (!StringUtil.isNullString(param_value) && param_value.trim().length()>0 ) {
            sb.append(" ").append(type).append(" (").append(bindParam(where_clause, param_name, param_value, params)).append(") ");
          }
        }
      }
      return sb.toString();
    }
    else if ("complex".equalsIgnoreCase(type)) {
      // The maker class is loaded by name and built through its no-argument constructor on every
      // call. Its make(input) result is used directly, with null turned into "" by nvl, and it
      // adds nothing to params. Any failure is logged and rethrown as a RuntimeException.
      if (!StringUtil.isNullString(maker)) {
        IQueryConditionMaker conditionMaker = null;
        try {
          Class makerClass = Class.forName(maker);
          conditionMaker = (IQueryConditionMaker) makerClass.newInstance();
          return StringUtil.nvl(conditionMaker.make(input));
        }
        catch (Exception ex) {
          LogMgr.getLog(this.getClass()).error(ex);
          ex.printStackTrace();
          throw new RuntimeException(ex);
        }
      }
      else {
        XmlNode[] nodes = XmlUtil.getElementNodeList(condition.getValueStr(), "field");
        if (nodes != null) {
          for (int i = 0; i < nodes.length; i++) {
            String param_name = nodes[i].getAttribute("param-name");
            //按字段配置逐个替换表达式中的参数
            String where_clause = StringUtil.toUnEncodedXml(nodes[i].getAttribute("where-clause"));
            //值不为空进行处理
            String param_value = (String) input.get(param_name);
            if (!StringUtil.isNullString(param_value)) {
              // The placeholder position is taken before rewriting. Rewriting only changes text
              // from that point on, so the prefix up to at keeps the same ? markers afterwards.
              int at = expression.indexOf(":" + param_name);
              ArrayList field_params = new ArrayList();
              expression = translateExpression(expression,param_name,bindParam(where_clause,param_name,param_value,field_params));
              //值插在params中表达式该处之前各?的值之后
              if (at != -1) {
                String front = expression.substring(0, at);
                // The field's values go in at an index equal to the number of ? before its
                // placeholder, which keeps params in marker order whatever order the fields are
                // configured in. Example: expression ":b and :a" with field a, then b. a's value
                // goes in at 0. b's clause then lands before a's, its front holds no ?, and b's
                // value is inserted at 0. The result is params [b, a] for "(b = ?) and (a = ?)".
                params.addAll(front.length() - front.replace("?", "").length(), field_params);
              }
            }
            else { //值为空,从表达式中去掉该条件
              // An empty value removes the placeholder together with one neighbouring and/or
              // connector.
              expression = translateExpression(expression,param_name,"");
            }
          }
          return expression;
        }
        else {
          // With no field elements the expression is returned unchanged, placeholders included.
          return expression;
        }
      }
    }
    else {
      LogMgr.debug(this.getClass(), new StringBuffer("查询条件类型[").append(type).append("]非法!").toString());
      return "";
    }
  }

  /**
   * 子句中的:参数名(连同包住它的单引号)换成?,每处的值放入params
   * @param clause String
   * @param param_name String
   * @param param_value String
   * @param params ArrayList
   * @return String
   */
  public String bindParam(String clause, String param_name, String param_value, ArrayList params) {
    StringBuffer sb = new StringBuffer();
    int from = 0;
    int i;
    // Each occurrence of :param_name becomes its own ? and gets its own copy of the value in
    // params, so one value can bind several markers.
    while ((i = clause.indexOf(":" + param_name, from)) != -1) {
      int end = i + 1 + param_name.length();
      // A placeholder counts as quoted only when a single quote sits directly on both sides, and
      // those quotes are dropped with it. For example "name like ':n' or code = :n" with value "x"
      // gives "name like ? or code = ?" and adds "x" twice.
      boolean quoted = i > 0 && clause.charAt(i - 1) == '\'' && clause.startsWith("'", end);
      sb.append(clause, from, quoted ? i - 1 : i).append("?");
      params.add(param_value);
      from = quoted ? end + 1 : end;
    }
    return sb.append(clause.substring(from)).toString();
  }

  /**
   * 表达式转换
   * @param exp String
   * @param fieldName String
   * @param fieldClause String
   * @return String
   */
  public String translateExpression(String exp, String fieldName, String fieldClause) {

     // A non-empty clause replaces :fieldName with the clause wrapped in parentheses, through
     // StringUtil.replaceStr.
     if(!StringUtil.isNullString(fieldClause)){
       //表达式转换,替换
       return StringUtil.replaceStr(exp,":"+fieldName,"("+fieldClause+")");
     }
     //表达式信息
     int i = exp.indexOf(":" + fieldName);
     // With an empty clause only the first placeholder is removed, and an expression without one
     // is returned as is.
     if(i==-1){
       return exp;
     }
     String frontPart = exp.substring(0,i).trim();
     String endPart = exp.substring(i+1+fieldName.length(),exp.length()).trim();
     //前半段后缀与后半段前缀判断
     if(frontPart.toLowerCase().endsWith("and")){
       // A connector is removed first from the end of the trimmed text before the placeholder,
       // otherwise from the start of the text after it, trying "and" before "or". The parts are
       // then joined without a space. For example "(x = ?) and :b" with b empty gives "(x = ?) ",
       // and ":a or (y = ?)" with a empty gives " (y = ?)".
       frontPart = frontPart.substring(0,frontPart.length()-3);
       return frontPart+endPart;
     }
     else if(endPart.toLowerCase().startsWith("and")){
       endPart = endPart.substring(3,endPart.length());
       return frontPart+endPart;
     }
     else if(frontPart.toLowerCase().endsWith("or")){
       frontPart = frontPart.substring(0,frontPart.length()-2);
       return frontPart+endPart;
     }
     else if(endPart.toLowerCase().startsWith("or")){
       endPart = endPart.substring(2,endPart.length());
       return frontPart+endPart;
     }
     else{
       return frontPart+endPart;
     }

 }


 /**
  * Returns the DAO registered as "IDAO" in DAOFactory, whatever the configuration names.
  */
 public IDAO getDao(String configStr, BaseVO vo){
   getDBName(configStr,vo);
   return (IDAO) DAOFactory.getInstance().getDao("IDAO");
 }


 /**
  * 查询信息,执行失败则返回空列表
  * @param configStr String
  * @param vo BaseVO
  * @param dao_task_name String
  */
public ArrayList queryOneInfo(String configStr, BaseVO vo,String dao_task_name,String appendSql){
    // Runs the first SQL clause of the given task rather than the configured dao-task-name, on the
    // configured database, with no bind parameters.
    ArrayList al_return = new ArrayList();
    String dbname=getDBName(configStr,vo);
    //取得DAO对象
    IDAO dao = (IDAO) DAOFactory.getInstance().getDao("IDAO");
    //取得sql语句
    String configSqlClause= ((SqlDomain) dao.getTaskDomain(dao_task_name).getSqlList().get(0)).getClause();
    // appendSql is concatenated as raw text directly after the clause, with no WHERE or spacing
    // added.
    if(appendSql!=null && appendSql.length()>0){
        configSqlClause=configSqlClause+appendSql;
    }

   DAOResult drs = dao.executeSelectSqlClauseByDatabase(dbname, dao_task_name, configSqlClause);
   if (drs.isSuccess()){
     // A failed query leaves the empty list; a successful one returns the first result list
     // exactly as the DAO supplies it.
     al_return = (ArrayList)drs.getResultList().get(0);
   }
   return al_return;
  }




}
