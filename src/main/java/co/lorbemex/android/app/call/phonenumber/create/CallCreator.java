package co.lorbemex.android.app.call.phonenumber.create;

/**
 * Creates a call of one type once the end user's phone number is known.
 */
public interface CallCreator {

    void start();

    void createCall(String phoneNumber);
}
