package com.dalbemex.nio.dao.message;

import java.util.List;

/**
 * Type 4129: registration accepted, with the server's list of registered users.
 */
public class NioRegisterOKMessage extends NioMessage {

    private static final long serialVersionUID = 1L;

    public List registerinfoList;

    public NioRegisterOKMessage() {
        super(4129);
    }
}
