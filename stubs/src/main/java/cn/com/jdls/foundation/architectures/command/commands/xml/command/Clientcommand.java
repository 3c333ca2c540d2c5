// Stand-in for the foundation framework (in no registry): a client's command, its input and output maps.
package cn.com.jdls.foundation.architectures.command.commands.xml.command;

import java.util.HashMap;

public class Clientcommand {

    private HashMap inputDataMap = new HashMap();
    private HashMap outPutDataMap = new HashMap();
    private boolean success;

    public HashMap getInputDataMap() {
        return inputDataMap;
    }

    public void setInputDataMap(HashMap inputDataMap) {
        this.inputDataMap = inputDataMap;
    }

    public HashMap getOutPutDataMap() {
        return outPutDataMap;
    }

    public void setOutPutDataMap(HashMap outPutDataMap) {
        this.outPutDataMap = outPutDataMap;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
