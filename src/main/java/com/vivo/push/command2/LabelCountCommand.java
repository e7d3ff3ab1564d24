/*
 * Stores a request id and an integer result code on a command and moves both through a
 * CommandBundle under the keys "request_id" and "result_code": encode writes them and decode reads
 * them back. Subclasses supply only the command type.
 */
package com.vivo.push.command2;

import com.vivo.push.BaseCommand;
import com.vivo.push.CommandBundle;

/**
 * A command carrying a request id and a result code.
 */
public abstract class LabelCountCommand extends BaseCommand {
    private String requestId = null;
    private int resultCode = 0;

    public LabelCountCommand(int type) {
        super(type);
    }

    @Override
    public void encode(CommandBundle serializer) {
        serializer.put("request_id", this.requestId);
        serializer.put("result_code", this.resultCode);
    }

    @Override
    public void decode(CommandBundle serializer) {
        this.requestId = serializer.getString("request_id");
        this.resultCode = serializer.getInt("result_code", this.resultCode);
    }
}
