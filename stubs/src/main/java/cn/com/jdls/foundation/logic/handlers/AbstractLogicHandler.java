// Stand-in for the foundation framework (in no registry): a logic that LogicManager runs with its config body.
package cn.com.jdls.foundation.logic.handlers;

import cn.com.jdls.foundation.action.BaseVO;

public abstract class AbstractLogicHandler {

    public abstract void handle(String configStr, BaseVO vo);
}
