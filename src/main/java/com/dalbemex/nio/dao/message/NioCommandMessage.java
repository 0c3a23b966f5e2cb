package com.dalbemex.nio.dao.message;

/**
 * Type 304: a command code such as 4112 alive, 4113 alive OK, 4128 request op type, 4144 request
 * register, 4160 quit, 4176 quit OK. Type 256 (op type reply) uses it too, with the op type as the
 * command.
 */
public class NioCommandMessage extends NioMessage {

    private static final long serialVersionUID = 1L;

    public int commandType;

    public NioCommandMessage(int messageType, int commandType) {
        super(messageType);
        this.commandType = commandType;
    }
}
