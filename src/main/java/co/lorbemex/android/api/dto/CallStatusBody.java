package co.lorbemex.android.api.dto;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.data.enums.CallState;
import co.lorbemex.android.data.enums.ErrorCode;
import co.lorbemex.android.libs.json.c_2;

/**
 * The no-argument constructors leave call and its fields null.
 */
public final class CallStatusBody {
    @c_2(a = "call")
    private CallStatus call;

    public static final class CallStatus {
        @c_2(a = "status")
        private String status;
        @c_2(a = "fail_reason")
        private String failReason;
        @c_2(a = "fail_details")
        private String failDetails;

        public CallStatus() {
        }

        public CallStatus(@NonNull CallState status, @Nullable ErrorCode fail, @Nullable String failDetails) {
            this.status = status.toString();
            // failReason holds ErrorCode.code, or null when no error code is given; status holds
            // CallState.toString().
            this.failReason = fail == null ? null : fail.code;
            this.failDetails = failDetails;
        }
    }

    public CallStatusBody() {
    }

    public CallStatusBody(@NonNull CallState status, @Nullable ErrorCode fail, @Nullable String failDetails) {
        this.call = new CallStatus(status, fail, failDetails);
    }
}
