/*
 * Drives the DH Retrofit services against a locally started server through DHProgressSubscriber,
 * and checks what reaches a DHSubscriberListener: answers arrive as onNext, HTTP failures as
 * onError, with start and finish callbacks around a request. Recorder keeps each callback for the
 * asserts. The second test pins an ordering rule: onSubscriberStart posts the progress start to
 * the main looper, and the start only fires if no answer arrived before the looper runs.
 */
package com.callavex.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.callavex.http.service.DHBlelockService;
import com.callavex.http.service.DHDoorbellService;
import com.callavex.http.service.DHService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DHServicesTest {

    /**
     * Keeps the last value or error and counts starts and finishes; the counts let a test tell a
     * skipped start from one that ran.
     */
    static class Recorder<T> extends DHSubscriberListener<T> {
        T next;
        Throwable error;
        int starts;
        int finishes;

        @Override
        public void onStart() {
            starts++;
        }

        @Override
        public void onFinish() {
            finishes++;
        }

        @Override
        public void onNext(T t) {
            next = t;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
        }
    }

    /**
     * Each call starts a new server and builds a Retrofit with the Gson and RxJava2 adapters.
     * validateEagerly checks every method of an interface as soon as create is called, so a bad
     * annotation fails at create.
     */
    private static Retrofit retrofit() throws Exception {
        return new Retrofit.Builder()
                .baseUrl(StandInServer.start().url("/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .validateEagerly(true)
                .build();
    }

    @Test
    public void callsThroughTheSubscriberDeliverAnswersAndErrors() throws Exception {
        Retrofit retrofit = retrofit();
        DHService service = retrofit.create(DHService.class);
        // Created only to run that eager check on the doorbell and lock interfaces.
        retrofit.create(DHDoorbellService.class);
        retrofit.create(DHBlelockService.class);

        Recorder<JsonObject> reg = new Recorder<>();
        // The result is read right after subscribe without idling any looper, so these calls
        // complete before subscribe returns.
        service.phoneRigster("86", "13800000001", "secret", "1234").subscribe(new DHProgressSubscriber<>(reg, false));
        assertEquals(0, reg.next.get("code").getAsInt());

        Recorder<JsonObject> login = new Recorder<>();
        service.login("13800000001", "secret", "").subscribe(new DHProgressSubscriber<>(login, false));
        assertEquals(0, login.next.get("code").getAsInt());
        assertTrue(login.next.getAsJsonObject("data").has("ftoken"));

        Recorder<JsonObject> wrong = new Recorder<>();
        service.login("13800000001", "other", "").subscribe(new DHProgressSubscriber<>(wrong, false));
        // A wrong password still answers HTTP success with code 1 in the body, so it arrives
        // through onNext, not onError.
        assertEquals(1, wrong.next.get("code").getAsInt());

        Recorder<DHBaseResult> missing = new Recorder<>();
        service.dissolveGroup("no-such-group").subscribe(new DHProgressSubscriber<>(missing, false));
        assertNull(missing.next);
        // A missing group is an HTTP 404, delivered as a retrofit HttpException to onError with no
        // onNext.
        assertEquals(404, ((HttpException) missing.error).code());
    }

    /** The progress start is shown on the main thread, an answer that comes first cancels it, and the answer ends it. */
    @Test
    public void progressStartsUnlessTheAnswerCameFirst() throws Exception {
        DHService service = retrofit().create(DHService.class);
        Recorder<JsonObject> shown = new Recorder<>();
        DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<>(shown, true);
        // No request is made; idling the looper runs the posted start, so starts becomes 1.
        subscriber.onSubscriberStart();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown.starts);

        Recorder<JsonObject> answered = new Recorder<>();
        subscriber = new DHProgressSubscriber<>(answered, true);
        subscriber.onSubscriberStart();
        // The answer arrives before the looper is idled, so the pending start is dropped and
        // starts stays 0.
        service.getMyGroupList("1", "20").subscribe(subscriber);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, answered.starts);
        assertEquals(0, answered.next.get("code").getAsInt());

        Recorder<JsonObject> ended = new Recorder<>();
        subscriber = new DHProgressSubscriber<>(ended, true);
        subscriber.onSubscriberStart();
        // Idling before subscribing lets the start run first; the answer then ends the progress,
        // giving one start and one finish.
        shadowOf(Looper.getMainLooper()).idle();
        service.getMyGroupList("1", "20").subscribe(subscriber);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ended.starts);
        assertEquals(1, ended.finishes);
    }
}
