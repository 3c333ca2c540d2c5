/*
 * Two static helpers read a value as a string and return an empty string when it is absent: one
 * from the first matching XML element, the other from a request entry of a BaseVO.
 */
package gov.velsatia.grsds.bims.util;

import cn.com.jdls.foundation.action.BaseVO;
import cn.com.jdls.foundation.util.XmlUtil;
import cn.com.jdls.foundation.xml.XmlNode;

/**
 * 说明：公用方法
 */
public class BimsUtil {

	
	/** 
	 * 功能：解析XML
	 * 参数：String info xml字符串、String nodeName 节点名称
     * 返回值：String
	 */
	public static String getNoteValue(String info, String nodeName){
		 
		 String value ="";
		 // A null or empty info string is never parsed.
		 if(null != info && info.length() > 0){
			
			 // 根据节点名称获取此节点内容
			 XmlNode node = XmlUtil.getFirstElementNode(info, nodeName);			 
			 // If no element has that name, the value stays empty.
			 if(null != node){
				 value = node.getValueStr(); //根据节点名称获取此节点内容
			 }			 
		 }		
		 return value;
	}
	
	
	/** 
	 * 功能：在BaseVO对象中获取值，取不到时返回空字符串
	 * 参数：BaseVO vo 值对象、String requestObject 键名
     * 返回值：String
	 */
	public static String  getVoRequestObjectForString(BaseVO vo, String requestObject){		
		
		String ls_return = "";
		try {
			// If vo or the stored value is null, the call throws, and the catch returns an empty
			// string instead.
			ls_return = vo.getRequestObject(requestObject).toString();
		} catch (Exception ex) {
			ls_return = "";
		}		
		
		return ls_return;
	}
}
