/*
 * Builds the JSON body that reports a call's status, with status, fail reason and fail details
 * nested under a call key. The three-argument outer constructor forwards to the nested CallStatus
 * constructor, which turns the enum values into strings. The no-argument constructors leave every
 * field null.
 */
package co.lorbemex.android.api.dto;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.data.enums.ErrorCode;
import co.lorbemex.android.libs.json.SerializedName2;

public final class CallStatusBody {
    @SerializedName2("call")
    private CallStatus call;

    public static final class CallStatus {
        @SerializedName2("status")
        private String status;
        @SerializedName2("fail_reason")
        private String failReason;
        @SerializedName2("fail_details")
        private String failDetails;

        public CallStatus() {
        }

        /**
         * The status parameter is the enum from data.enums, written fully qualified because this
         * nested class has the same simple name.
         */
        public CallStatus(@NonNull co.lorbemex.android.data.enums.CallStatus status, @Nullable ErrorCode fail, @Nullable String failDetails) {
            this.status = status.toString();
            // failReason holds ErrorCode.code, or null when no error code is given; status holds
            // CallStatus.toString().
            this.failReason = fail == null ? null : fail.code;
            this.failDetails = failDetails;
        }
    }

    public CallStatusBody() {
    }

    public CallStatusBody(@NonNull co.lorbemex.android.data.enums.CallStatus status, @Nullable ErrorCode fail, @Nullable String failDetails) {
        this.call = new CallStatus(status, fail, failDetails);
    }
}
