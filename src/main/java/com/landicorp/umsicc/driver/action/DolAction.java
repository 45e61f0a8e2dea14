package com.landicorp.umsicc.driver.action;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;

/**
 * Base of the DOL-setting actions: the device DOL type code (online PBOC 1, response PBOC 2,
 * online qPBOC 3, response qPBOC 4) and the DOL text.
 */
public abstract class DolAction extends InstructionAction {
    protected int dolType;
    protected String dolData;

    public DolAction(CommunicationManager transport, BaseListener listener, int dolType, String dolData) {
        super(transport, listener);
        this.dolType = dolType;
        this.dolData = dolData;
    }
}
