/*
 * Factory for IEVFPV implementations, plus shared codes for connection type and connection state.
 */
package com.fendavex.fpv;

import com.fendavex.evnet.a;

public class EVFPV {
    public static int FPV_TYPE_PPCS = 1; //PPCS P2P P2P穿透
    public static int FPV_TYPE_DIRECT = 2; //DIRECT UDP直连

    public static int FPV_CONNECTED = 2;
    public static int FPV_DISCONNECTED = 3;

    public static IEVFPV Create(int type)
    {
        // DID is assigned when the class is initialized, before any static method runs, so its
        // declaration further down is still visible here.
        return new a("FPV", DID, "admin", "admin");
    }

    private static String DID = "PPCS-000000-MYGXJ";

}
