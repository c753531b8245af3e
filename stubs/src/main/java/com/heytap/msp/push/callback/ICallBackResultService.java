// Stand-in for the OPPO (heytap) push registration callback.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int responseCode, String registerID);
}
