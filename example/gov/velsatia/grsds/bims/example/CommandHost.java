// The command host's part (the framework's web side is not rebuilt): key=value arguments become the
// input map of a Clientcommand, which CommonReceiver.commonCmd() answers; the output map is printed.
package gov.velsatia.grsds.bims.example;

import cn.com.jdls.foundation.architectures.command.commands.xml.command.Clientcommand;
import gov.velsatia.grsds.bims.receivers.handlers.CommonReceiver;

import java.util.HashMap;

public class CommandHost {

    public static void main(String[] args) throws Exception {
        HashMap input = new HashMap();
        for (int i = 0; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq > 0) {
                input.put(args[i].substring(0, eq), args[i].substring(eq + 1));
            }
        }
        Clientcommand command = new Clientcommand();
        command.setInputDataMap(input);
        CommonReceiver receiver = new CommonReceiver();
        receiver.setClientCommand(command);
        System.out.println(receiver.commonCmd().getOutPutDataMap());
    }
}
