// Stand-in for the framework's operation log line (in no registry).
package cn.com.jdlssoft.log;

public class LogForm {

    private String message;
    private String extlevel;
    private String czy;
    private String modulename;

    public LogForm(String message, String extlevel, String czy, String modulename) {
        this.message = message;
        this.extlevel = extlevel;
        this.czy = czy;
        this.modulename = modulename;
    }

    public String toString() {
        return "message=" + message + ", extlevel=" + extlevel + ", czy=" + czy + ", modulename=" + modulename;
    }
}
