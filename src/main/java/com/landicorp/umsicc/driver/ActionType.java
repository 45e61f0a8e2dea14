package com.landicorp.umsicc.driver;

/**
 * The listener family an InstructionAction reports to, chosen from its listener's type.
 */
public enum ActionType {
    None,
    CommunicationListenerType,
    EmvL1CmdListenerType,
    PbocParamSetListenerType,
    PbocTradeListenerType,
    PrintDataNotFixDataListenerType,
    RequestSpecialCardListenerType
}
