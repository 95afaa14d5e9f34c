/*
 * Use case that checks whether the phone repository holds a complete phone number, reporting it on
 * success and an error otherwise.
 */
package co.lorbemex.android.clean.phone.validate;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.phone.PhoneNumberRepository;
import co.lorbemex.android.clean.entity.device.PhoneNumber;

public final class CheckPhoneNumber extends UseCase<CheckPhoneNumber.CheckPhoneNumberRequest, CheckPhoneNumber.FoundPhoneNumber> {

    private final PhoneNumberRepository repository;

    public CheckPhoneNumber(@NonNull PhoneNumberRepository repository) {
        this.repository = repository;
    }


    @Override
    public final void run(CheckPhoneNumberRequest request) {
        PhoneNumber phoneNumber = repository.getPhoneNumber();
        // Both a missing number and one whose isComplete is false end in onError, with no detail
        // about which case occurred.
        if (phoneNumber != null && phoneNumber.isComplete()) {
            callback.onSuccess(new FoundPhoneNumber(phoneNumber));
            return;
        }

        callback.onError();
    }

    /**
     * Only built from a number that passed the completeness check in run.
     */
    public static final class FoundPhoneNumber implements Response2 {
        @NonNull
        public final PhoneNumber phoneNumber;

        public FoundPhoneNumber(@NonNull PhoneNumber phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }

    public final static class CheckPhoneNumberRequest implements Request2 {
    }
}
