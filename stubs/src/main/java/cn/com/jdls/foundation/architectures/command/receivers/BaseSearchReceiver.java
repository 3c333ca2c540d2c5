// Stand-in for the foundation framework (in no registry): a receiver that the command host hands a command to.
package cn.com.jdls.foundation.architectures.command.receivers;

import cn.com.jdls.foundation.architectures.command.commands.xml.command.Clientcommand;

public class BaseSearchReceiver {

    protected Clientcommand clientCommand;

    public Clientcommand getClientCommand() {
        return clientCommand;
    }

    public void setClientCommand(Clientcommand clientCommand) {
        this.clientCommand = clientCommand;
    }
}
