/*
 * Use case that writes a phone number to the phone repository and then always reports an empty
 * success. With force set, the write is unconditional; without it, an existing complete number is
 * kept.
 */
package co.lorbemex.android.clean.phone.validate;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.base.UseCase;
import co.lorbemex.android.clean.phone.PhoneNumberRepository;
import co.lorbemex.android.clean.entity.device.PhoneNumber;

public final class SavePhoneNumber extends UseCase<SavePhoneNumber.SavePhoneNumberRequest, SavePhoneNumber.SavePhoneNumberResponse> {

    private final PhoneNumberRepository repository;

    public SavePhoneNumber(PhoneNumberRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void run(SavePhoneNumberRequest request) {
        if (request.force) {
            repository.setPhoneNumber(request.phoneNumber);
        } else {
            PhoneNumber phoneNumber = repository.getPhoneNumber();
            // A complete stored phone number is not overwritten
            if (phoneNumber == null || !phoneNumber.isComplete()) {
                repository.setPhoneNumber(request.phoneNumber);
            }
        }

        // Success is reported whether or not the write happened, so the caller cannot tell a kept
        // number from a replaced one.
        callback.onSuccess(new SavePhoneNumberResponse());
    }

    public static final class SavePhoneNumberRequest implements Request2 {
        @NonNull
        public final PhoneNumber phoneNumber;

        public final boolean force;

        public SavePhoneNumberRequest(@NonNull PhoneNumber phoneNumber) {
            this.phoneNumber = phoneNumber;
            // This only constructor sets force to true, so requests built through it always
            // overwrite the stored number.
            this.force = true;
        }

    }

    public static final class SavePhoneNumberResponse implements Response2 {
    }
}
