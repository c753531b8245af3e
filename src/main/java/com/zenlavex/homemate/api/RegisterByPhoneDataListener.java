/*
 * Runs the second step of phone sign-up. A non-zero result from the SMS check ends the flow with
 * that result and null data. A result of 0 starts a RegisterByEmailRequest with the phone number,
 * a null second argument and the password, and RegisterByEmailDataListener hands its answer to the
 * same listener.
 */
package com.zenlavex.homemate.api;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.RegisterByEmailRequest;

/**
 * Once the SMS code is accepted, registers the phone number with the password.
 */
class RegisterByPhoneDataListener implements EventDataListener {
    private final BaseResultListener.DataListener dataListener;
    private final String phoneNo;
    private final String password;

    RegisterByPhoneDataListener(BaseResultListener.DataListener dataListener, String phoneNo, String password) {
        this.dataListener = dataListener;
        this.phoneNo = phoneNo;
        this.password = password;
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        // Failure is reported to the listener too, so the caller hears exactly once whichever way
        // the check goes.
        if (event.getResult() != 0) {
            if (dataListener != null) {
                dataListener.onResultReturn(event.getResult(), null);
            }
            return;
        }
        RegisterByEmailRequest request = new RegisterByEmailRequest(ViHomeApplication.getContext());
        // The listener is attached before startRegister, so the answer has somewhere to go.
        request.setEventDataListener(new RegisterByEmailDataListener(dataListener));
        request.startRegister(phoneNo, null, password);
    }
}
