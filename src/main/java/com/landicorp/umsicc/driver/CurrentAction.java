/*
 * Holds one process-wide InstructionAction in a static field and logs the action's class name, or
 * "null", on each get and set. There is no synchronization: a get returns whatever the last set
 * stored, null included.
 */
package com.landicorp.umsicc.driver;

import android.util.Log;

public class CurrentAction {
    private static final String logTag = "CurrentAction";
    /**
     * null until setCurrentAction is first called, and null again whenever null is set.
     */
    private static InstructionAction currentAction = null;

    /**
     * @return the mCurrentAction
     */
    public static InstructionAction getCurrentAction() {
        if (currentAction != null) {
            Log.d(logTag, "getmCurrentAction : " + currentAction.getClass().getName());
        } else {
            Log.d(logTag, "getmCurrentAction : " + "null");
        }
        return currentAction;
    }

    /**
     * @param currentAction the mCurrentAction to set
     */
    public static void setCurrentAction(InstructionAction currentAction) {
        if (currentAction != null) {
            Log.d(logTag, "setmCurrentAction : " + currentAction.getClass().getName());
        } else {
            Log.d(logTag, "setmCurrentAction : " + "null");
        }

        CurrentAction.currentAction = currentAction;
    }
}
