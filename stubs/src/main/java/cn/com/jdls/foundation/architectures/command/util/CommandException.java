// Stand-in for the foundation framework (in no registry): the error a command may end in.
package cn.com.jdls.foundation.architectures.command.util;

public class CommandException extends Exception {
}
