package com.chinaums.umsicc.api.emvl2;

/**
 * 联机 DOL 与响应 DOL 管理。
 */
public interface ReaderDolManager {

    /** DOL 所属流程。 */
    enum DolType {
        PBOC,
        QPBOC
    }

    void setOnlineDol(DolType dolType, String dol);

    void setResponeDol(DolType dolType, String dol);

    void getOnlineDolData();

    void getResponeDolData();
}
