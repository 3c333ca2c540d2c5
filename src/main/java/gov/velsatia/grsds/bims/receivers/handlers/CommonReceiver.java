/*
 * Dispatches a client command to the logic handler named by the request's taskId and returns the
 * command with its reply. commonCmd wraps the command's input map and a fresh response map in a
 * BaseVO and runs LogicManager on it. It then calls writeLog, which writes a debug LogForm built
 * from four request entries read through getHashMapInfo.
 */
package gov.velsatia.grsds.bims.receivers.handlers;

import cn.com.jdls.foundation.action.BaseVO;
import cn.com.jdls.foundation.architectures.command.commands.xml.command.Clientcommand;
import cn.com.jdls.foundation.architectures.command.receivers.BaseSearchReceiver;
import cn.com.jdls.foundation.architectures.command.util.CommandException;
import cn.com.jdls.foundation.logic.LogicManager;
import cn.com.jdls.foundation.util.StringUtil;
import cn.com.jdlssoft.log.LogForm;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class CommonReceiver extends BaseSearchReceiver {

    Logger logger = Logger.getLogger(CommonReceiver.class.getName());

    /**
     * 得到初始化数据
     */
    public Clientcommand commonCmd() throws CommandException {

        // Success and an output map holding error "0" are set before dispatch; they remain the
        // reply as long as the VO's error entry is still "0" afterwards.
        getClientCommand().setSuccess(true);
        HashMap response = new HashMap();
        getClientCommand().setOutPutDataMap(response);
        response.put("error","0");
        HashMap request = clientCommand.getInputDataMap();

        //响应处理用VO
        BaseVO vo = new BaseVO();
        vo.setRequestDataMap(request);
        vo.setResponseDataMap(response);

        //得到处理方法名称
        String logicName = (String) request.get("taskId");
        // A missing or empty taskId is only logged; dispatch still goes ahead with that name.
        if (null == logicName || logicName.length() < 1) {
          logger.error("未得到taskId,建议自己建立一个taskId覆盖BaseForm中的taskId属性");
        }

        logger.debug("得到logicName:"+logicName);
        LogicManager.getInstance().handle(logicName, vo);

        logger.debug("执行logicName:"+logicName+"完成");
        
        //写入日志
        writeLog(request);
        
        //如果有错误则返回处理后的响应数据
        if (!"0".equals(vo.getResponseParameter("error"))) {
            // When the handler stored a non-"0" error, the VO's response data map replaces the
            // output.
            getClientCommand().setSuccess(true);
            getClientCommand().setOutPutDataMap(vo.getResponseDataMap());
        }
        return getClientCommand();
    }


    
    /**
     * Logging is skipped only when StringUtil.isNullString holds for all four entries.
     */
    private void writeLog(HashMap request){
    	String message = this.getHashMapInfo(request, "message");
    	String extlevel = this.getHashMapInfo(request, "extlevel");
    	String czy = this.getHashMapInfo(request, "czy");
    	String modulename = this.getHashMapInfo(request, "modulename");
    	boolean noLogInfo =  StringUtil.isNullString(message) && StringUtil.isNullString(extlevel) &&
    			StringUtil.isNullString(czy) && StringUtil.isNullString(modulename);
    	if(!noLogInfo){
        	LogForm logForm = new LogForm(message,extlevel,czy,modulename);
        	logger.debug(logForm);    		
    	}
    }
  
	/**
	 * Returns "" for an absent key; a key mapped to null makes toString throw, and the catch turns
	 * that into "" as well.
	 */
	private String getHashMapInfo(HashMap request,String key){
		String ls_return="";
		try{
			if(request.containsKey(key)){
				ls_return=request.get(key).toString();
			}
		}catch(Exception ex){}
		return ls_return;
	}
}
