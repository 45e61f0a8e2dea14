/*
 * Names ordered stages of a transaction by an integer order; equality and hash use only that
 * order. The two factory methods each return a new list of stages. findNextStage picks, from such
 * a list, the stage with the smallest order above the current one.
 */
package com.newland.me.emv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 交易活动阶段
 */
class TransStage {

    /**
     * Shared instances; since equality uses only the order, new TransStage(3) equals STAGE_3.
     */
    static TransStage STAGE_0 = new TransStage(0);
    static TransStage STAGE_1 = new TransStage(1);
    static TransStage STAGE_2 = new TransStage(2);
    static TransStage STAGE_3 = new TransStage(3);
    static TransStage STAGE_4 = new TransStage(4);
    static TransStage STAGE_5 = new TransStage(5);
    static TransStage STAGE_6 = new TransStage(6);
    static TransStage STAGE_7 = new TransStage(7);

    /**
     * 交易活动顺序
     */
    private int order;

    TransStage(int order) {
        this.order = order;
    }

    /**
     * 找出顺序在当前阶段之后的阶段，返回顺序上正好相邻的下一个阶段。
     */
    public TransStage findNextStage(List<TransStage> stages) {
        // Sorts the caller's list in place, so its order changes; the factory methods return new
        // lists each time, so their results can be passed without affecting other callers.
        Collections.sort(stages, new Comparator<TransStage>() {
            private int compareOrder(TransStage o1, TransStage o2) {
                if (o1.order > o2.order) {
                    return 1;
                } else if (o1.order < o2.order) {
                    return -1;
                } else {
                    return 0;
                }
            }

            @Override
            public int compare(TransStage o1, TransStage o2) {
                return compareOrder(o1, o2);
            }
        });
        TransStage next = null;
        // First stage after sorting whose order is larger than this one's: STAGE_0 on the primary
        // list [0, 4] gives STAGE_4, STAGE_4 gives null, and stages of equal order are skipped.
        for (TransStage ts : stages) {
            if (ts.order > this.order) {
                next = ts;
                break;
            }
        }
        return next;
    }

    @Override
    public int hashCode() {
        // Returns the order itself, which keeps it consistent with equals.
        return this.order;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TransStage)) {
            return false;
        }
        return ((TransStage) obj).order == this.order;
    }


    public static List<TransStage> getPrimaryStages() {
        List<TransStage> result = new ArrayList<TransStage>();
        result.add(STAGE_0);
        result.add(STAGE_4);
        return result;
    }

    public static List<TransStage> getSecondaryStages() {
        List<TransStage> result = new ArrayList<TransStage>();
        result.add(STAGE_0);
        result.add(STAGE_2);
        return result;
    }
}
