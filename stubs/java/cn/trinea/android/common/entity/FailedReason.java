package cn.trinea.android.common.entity;

import java.io.IOException;

/**
 * Stand-in for Trinea android-common's FailedReason (cn.trinea.android.common.entity): why
 * ImageCache could not get an image.
 */
public class FailedReason {

	public enum FailedType {
		ERROR_IO, ERROR_OUT_OF_MEMORY, ERROR_UNKNOWN
	}

	private final FailedType failedType;
	private final Throwable cause;

	public FailedReason(Throwable cause) {
		this.cause = cause;
		if (cause instanceof IOException) {
			failedType = FailedType.ERROR_IO;
		} else if (cause instanceof OutOfMemoryError) {
			failedType = FailedType.ERROR_OUT_OF_MEMORY;
		} else {
			failedType = FailedType.ERROR_UNKNOWN;
		}
	}

	public FailedType getFailedType() {
		return failedType;
	}

	public Throwable getCause() {
		return cause;
	}
}
