/*
 * These tests feed CommonReceiver the same way the command host does. The helper packs alternating
 * key/value strings into a Clientcommand's input map, runs commonCmd() and returns the output map.
 * One test expects a registered taskId to answer with error "0", one page of staff rows and the
 * full count. The other expects an error text that names the missing or unknown taskId.
 */
package gov.velsatia.grsds.bims.receivers.handlers;

import static org.junit.Assert.*;

import cn.com.jdls.foundation.architectures.command.commands.xml.command.Clientcommand;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

/** commonCmd() through the shipped logic-config.xml, as the command host hands a command in. */
public class CommonReceiverTest {

    /**
     * keyValues must come in pairs, since an odd count throws ArrayIndexOutOfBoundsException at
     * keyValues[i + 1]. Each call builds a fresh receiver, so nothing carries over from one call
     * to the next.
     */
    private static HashMap command(String... keyValues) throws Exception {
        HashMap input = new HashMap();
        for (int i = 0; i < keyValues.length; i += 2) {
            input.put(keyValues[i], keyValues[i + 1]);
        }
        Clientcommand command = new Clientcommand();
        command.setInputDataMap(input);
        CommonReceiver receiver = new CommonReceiver();
        receiver.setClientCommand(command);
        return receiver.commonCmd().getOutPutDataMap();
    }

    @Test
    public void registeredTaskIdAnswersRowsAndZero() throws Exception {
        // Three staff are in dev and pageLines is 2, so staffList holds 2 rows while staffCount
        // still gives all 3, as a string.
        HashMap output = command("taskId", "queryStaff", "dept", "dev", "pageLines", "2", "czy", "admin");
        assertEquals("0", output.get("error"));
        assertEquals(2, ((ArrayList) output.get("staffList")).size());
        assertEquals("3", output.get("staffCount"));
    }

    @Test
    public void missingOrUnknownTaskIdAnswersAnError() throws Exception {
        // With no taskId, the error is expected to show the absent value as "null".
        assertTrue(command("dept", "dev").get("error").toString().contains("null"));
        assertTrue(command("taskId", "noSuch").get("error").toString().contains("noSuch"));
    }
}
