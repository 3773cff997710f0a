package com.vivo.unionsdk.cmd;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the union SDK's channel to vivo's game-centre plugin app (a host program):
 * keeps each command it is given, with the sending package, where a test can read it.
 */
public class CommandSender {
    private static final CommandSender INSTANCE = new CommandSender();
    public final List<Object[]> sent = new ArrayList<>();

    public static CommandSender getInstance() {
        return INSTANCE;
    }

    public synchronized void send(String packageName, Object command) {
        sent.add(new Object[]{packageName, command});
    }
}
