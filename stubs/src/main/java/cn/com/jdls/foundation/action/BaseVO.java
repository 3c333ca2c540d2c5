// Stand-in for the foundation framework (in no registry): the value object that carries a request and its response.
package cn.com.jdls.foundation.action;

import java.util.HashMap;

public class BaseVO {

    private HashMap requestDataMap = new HashMap();
    private HashMap responseDataMap = new HashMap();

    public HashMap getRequestDataMap() {
        return requestDataMap;
    }

    public void setRequestDataMap(HashMap requestDataMap) {
        this.requestDataMap = requestDataMap;
    }

    public HashMap getResponseDataMap() {
        return responseDataMap;
    }

    public void setResponseDataMap(HashMap responseDataMap) {
        this.responseDataMap = responseDataMap;
    }

    public Object getRequestObject(String key) {
        return requestDataMap.get(key);
    }

    public void setResponseObject(String key, Object value) {
        responseDataMap.put(key, value);
    }

    public Object getResponseParameter(String key) {
        return responseDataMap.get(key);
    }
}
