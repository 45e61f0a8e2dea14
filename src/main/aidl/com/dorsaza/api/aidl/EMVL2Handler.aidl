package com.dorsaza.api.aidl;

import android.content.Intent;

// EMV level 2 process on a contact or contactless card, with its AID and CA public key parameters.
interface EMVL2Handler {
    boolean startProcess(inout Intent data);
    void confirmTransaction();
    boolean finishOnline(inout Intent data);
    boolean isAIDRIDExist();
    boolean addAidParameter(in Intent aid);
    boolean removeAidParameter(String aid);
    boolean clearAidParameters();
    boolean setPublicKeyParameter(in Intent publicKey);
    boolean removePublicKeyParameter(String rid, int index);
    boolean clearPublicKeyParameters();
    int getLastError();
}
