package com.vivo.unionsdk.cmd;

import android.app.Activity;

import java.util.Map;

/**
 * Stand-in for the union SDK's command to vivo's game-centre plugin app: a numbered request.
 */
public class RequestCommand {
    private final Activity activity;
    private final int commandId;
    private final Map params;

    public RequestCommand(Activity activity, int commandId, Map params) {
        this.activity = activity;
        this.commandId = commandId;
        this.params = params;
    }

    public int getCommandId() {
        return commandId;
    }

    public Map getParams() {
        return params;
    }
}
