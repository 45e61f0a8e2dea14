/*
 * Base class for one request/response exchange with the device. A subclass builds an Instruction,
 * send passes it to the CommunicationManager, and the reply comes back through handleResponse
 * (status-checked) or dispatchData (raw). The constructor sorts the listener into an ActionType
 * once. Both dispatchers switch on that type to call a typed hook, which does nothing unless a
 * subclass overrides it. A non-0x9000 status or an unrecognized type goes to the error path, which
 * resets the transport and reports through listener.onError.
 */
package com.landicorp.umsicc.driver;

import android.util.Log;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.CommunicationListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.landicorp.umsicc.driver.errors.ErrorCodeMap;
import com.landicorp.umsicc.driver.errors.ErrorMessages;
import com.landicorp.umsicc.driver.mpos.DeviceResponse;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

public abstract class InstructionAction {

    public CommunicationManager transport;
    public BaseListener listener;
    /**
     * Stays None when the listener matches none of the checks, a null listener included. Both
     * dispatchers then report error code 0.
     */
    protected ActionType type = ActionType.None;
    public String logTag = "InstructionAction";

    public InstructionAction(CommunicationManager transport,
                             BaseListener listener) {
        this.transport = transport;
        this.listener = listener;

        // The checks run in order, so a listener that implements several interfaces gets the first
        // match. For example, one that implements both CommunicationListener and PbocTradeListener
        // becomes CommunicationListenerType.
        if (listener instanceof CommunicationListener) {
            this.type = ActionType.CommunicationListenerType;
        } else if (listener instanceof EmvL1CmdListener) {
            this.type = ActionType.EmvL1CmdListenerType;
        } else if (listener instanceof PbocParamSetListener) {
            this.type = ActionType.PbocParamSetListenerType;
        } else if (listener instanceof PbocTradeListener) {
            this.type = ActionType.PbocTradeListenerType;
        } else if (listener instanceof EmvL1CmdListener.PrintDataNotFixDataListener) {
            this.type = ActionType.PrintDataNotFixDataListenerType;
        } else if (listener instanceof EmvL1CmdListener.RequestSpecialCardListener) {
            this.type = ActionType.RequestSpecialCardListenerType;
        }

        // This runs during construction, before any subclass field initializer could reassign
        // logTag, so it always logs under "InstructionAction".
        logDebug("mType is " + this.type);
    }

    protected abstract Instruction buildRequest();

    public abstract void handleData(byte[] data);

    public void send() {
        // buildRequest is called again on every send, so each send can produce a fresh
        // Instruction.
        Instruction instruction = buildRequest();
        transport.sendInstruction(instruction);
    }

    /**
     * 处理Device的响应
     */
    public void handleResponse(DeviceResponse response) {
        // SW1 and SW2 are combined and compared with 0x9000, the ISO 7816 success status word.
        int status = ByteUtils.toInt(response.getSw1(), response.getSw2());
        if (status == 0x9000) {
            // The reset comes before handleData, so the transport is reset even if parsing then
            // fails.
            transport.resetCommunication();
            try {
                // If parsing throws, the listener gets onError(0, ...) and no typed result
                // callback runs.
                handleData(response.getData());
            } catch (Exception e) {
                Log.v(logTag, "终端返回的数据错误", e);
                listener.onError(0, "终端返回的数据错误");
                return;
            }

            switch (type) {
                case CommunicationListenerType:
                    // Communication
                    onCommunicationResult((CommunicationListener) listener);
                    break;
                case EmvL1CmdListenerType:
                    onEmvL1CmdResult((EmvL1CmdListener) listener);
                    break;
                case PbocParamSetListenerType:
                    onPbocParamSetResult((PbocParamSetListener) listener);
                    break;
                case PbocTradeListenerType:
                    onPbocTradeResult((PbocTradeListener) listener);
                    break;
                case PrintDataNotFixDataListenerType:
                    onPrintDataNotFixDataResult((EmvL1CmdListener.PrintDataNotFixDataListener) listener);
                    break;
                case RequestSpecialCardListenerType:
                    onRequestSpecialCardResult((EmvL1CmdListener.RequestSpecialCardListener) listener);
                    break;
                default:
                    // An unrecognized type goes to handleErrorCode(0), which resets the transport
                    // a second time and reports "未知错误".
                    handleErrorCode(0);
                    break;
            }
        } else {
            // Any non-success status goes to the error path with the raw status, e.g. 0x6A82 is
            // looked up as 0x6A82.
            handleErrorCodeWithData(status, response.getData());
        }
    }

    protected void onCommunicationResult(CommunicationListener listener) {

    }

    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {

    }

    protected void onPbocParamSetResult(PbocParamSetListener listener) {

    }

    protected void onPbocTradeResult(PbocTradeListener listener) {

    }

    protected void onPrintDataNotFixDataResult(EmvL1CmdListener.PrintDataNotFixDataListener listener) {

    }

    protected void onRequestSpecialCardResult(EmvL1CmdListener.RequestSpecialCardListener listener) {

    }

    /**
     * 返回错误码
     *
     * @param code
     */
    protected void handleErrorCode(int code) {
        logDebug("Return error code : " + code);
        transport.resetCommunication();
        // Zero skips the lookups and is reported as unknown.
        if (code == 0) {
            listener.onError(0, "未知错误");
            return;
        }
        // The listener code comes from ErrorCodeMap and falls back to 0. The message is looked up
        // by the raw code and falls back to "未知错误". For example, a code with a message but no
        // mapping gives onError(0, msg).
        Integer result = ErrorCodeMap.mapCode(code);
        String msg = ErrorMessages.getMessage(code);
        if (result == null) {
            if (msg == null) {
                listener.onError(0, "未知错误");
            } else {
                listener.onError(0, msg);
            }
        } else {
            if (msg == null) {
                listener.onError(result, "未知错误");
            } else {
                listener.onError(result, msg);
            }
        }
    }

    protected void handleErrorCodeWithData(int code, byte[] data) {
        logDebug("Return error code : " + code);
        transport.resetCommunication();
        if (code == 0) {
            listener.onError(0, "未知错误");
            return;
        }
        // Uses the same lookup and fallbacks as handleErrorCode.
        Integer result = ErrorCodeMap.mapCode(code);
        String msg = ErrorMessages.getMessage(code);

        if (result == null) {
            if (msg == null) {
                listener.onError(0, "未知错误");
            } else {
                listener.onError(0, msg);
            }
        } else {
            if (msg == null) {
                listener.onError(result, "未知错误");
            } else {
                listener.onError(result, msg);
            }
        }

    }

    protected void onCommunicationData(byte[] data, CommunicationListener listener) {

    }

    protected void onEmvL1CmdData(byte[] data, EmvL1CmdListener listener) {

    }

    protected void onPbocParamSetData(byte[] data, PbocParamSetListener listener) {

    }

    protected void onPbocTradeData(byte[] data, PbocTradeListener listener) {

    }

    protected void onPrintDataNotFixDataData(byte[] data, EmvL1CmdListener.PrintDataNotFixDataListener listener) {

    }

    protected void onRequestSpecialCardData(byte[] data, EmvL1CmdListener.RequestSpecialCardListener listener) {

    }

    /**
     * Unlike handleResponse, this path has no status check and no transport reset: it just routes
     * the raw bytes to the typed data hook.
     */
    public void dispatchData(byte[] data) {
        switch (type) {
            case CommunicationListenerType:
                onCommunicationData(data, (CommunicationListener) listener);
                break;
            case EmvL1CmdListenerType:
                onEmvL1CmdData(data, (EmvL1CmdListener) listener);
                break;
            case PbocParamSetListenerType:
                onPbocParamSetData(data, (PbocParamSetListener) listener);
                break;
            case PbocTradeListenerType:
                onPbocTradeData(data, (PbocTradeListener) listener);
                break;
            case PrintDataNotFixDataListenerType:
                onPrintDataNotFixDataData(data, (EmvL1CmdListener.PrintDataNotFixDataListener) listener);
                break;
            case RequestSpecialCardListenerType:
                onRequestSpecialCardData(data, (EmvL1CmdListener.RequestSpecialCardListener) listener);
                break;
            default:
                handleErrorCode(0);
                break;
        }
    }

    protected void logDebug(String text) {
        // Reads the logTag field when called, so a subclass that reassigns it gets its own tag
        // from then on.
        Log.d(logTag, text);
    }

}
