// Stand-in for the foundation framework (in no registry): hands on to log4j.
package cn.com.jdls.foundation.log;

import org.apache.log4j.Logger;

public class LogMgr {

    public static Logger getLog(Class c) {
        return Logger.getLogger(c);
    }

    public static void debug(Class c, String message) {
        getLog(c).debug(message);
    }
}
