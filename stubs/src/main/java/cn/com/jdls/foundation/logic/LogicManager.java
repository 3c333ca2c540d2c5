// Stand-in for the foundation framework (in no registry): runs the logics that logic-config.xml on the classpath names.
package cn.com.jdls.foundation.logic;

import cn.com.jdls.foundation.action.BaseVO;
import cn.com.jdls.foundation.logic.handlers.AbstractLogicHandler;
import cn.com.jdls.foundation.util.XmlUtil;
import cn.com.jdls.foundation.xml.XmlNode;

import java.nio.charset.StandardCharsets;

public class LogicManager {

    private static LogicManager instance = new LogicManager();

    //逻辑配置中的 <logic name="..." handler="类名">配置体</logic>
    private XmlNode[] logics;

    private LogicManager() {
        String config = "";
        try {
            config = new String(LogicManager.class.getResourceAsStream("/logic-config.xml").readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            org.apache.log4j.Logger.getLogger(LogicManager.class).error("logic-config.xml无法读取", ex);
        }
        logics = XmlUtil.getElementNodeList(config, "logic");
    }

    public static LogicManager getInstance() {
        return instance;
    }

    public void handle(String logicName, BaseVO vo) {
        for (int i = 0; i < logics.length; i++) {
            if (logics[i].getAttribute("name").equals(logicName)) {
                try {
                    AbstractLogicHandler handler = (AbstractLogicHandler) Class.forName(logics[i].getAttribute("handler"))
                        .getDeclaredConstructor().newInstance();
                    handler.handle(logics[i].getValueStr(), vo);
                } catch (ReflectiveOperationException ex) {
                    vo.setResponseObject("error", "逻辑[" + logicName + "]的处理类无法创建:" + ex);
                }
                return;
            }
        }
        vo.setResponseObject("error", "逻辑[" + logicName + "]不存在");
    }
}
