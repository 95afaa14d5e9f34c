/*
 * Typed wrapper around this fragment's navigation bundle, which holds one int, marsInfoType.
 * fromBundle is the read path the fragment uses, and it requires that key. Builder and toBundle
 * are the write path; both store the same "marsInfoType" key in a raw HashMap, so the value
 * round-trips. equals, hashCode and toString compare and print only that int.
 */
package com.bradalia.luna.ui.settings.doorbell;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class DoorbellDeviceInfoFragmentArgs implements NavArgs {
	@SuppressWarnings("unused")
	private final HashMap values = new HashMap();

	@SuppressWarnings("unchecked")
	private DoorbellDeviceInfoFragmentArgs() {
	}

	@SuppressWarnings("unchecked")
	private DoorbellDeviceInfoFragmentArgs(HashMap argumentsMap) {
		this.values.putAll(argumentsMap);
	}

	@NonNull
	@SuppressWarnings("unchecked")
	public static DoorbellDeviceInfoFragmentArgs fromBundle(@NonNull Bundle bundle) {
		DoorbellDeviceInfoFragmentArgs __result = new DoorbellDeviceInfoFragmentArgs();
		// Sets this class's loader on the bundle before reading, as Bundle needs for unparcelling
		// custom types.
		bundle.setClassLoader(DoorbellDeviceInfoFragmentArgs.class.getClassLoader());
		if (bundle.containsKey("marsInfoType")) {
			int marsInfoType;
			marsInfoType = bundle.getInt("marsInfoType");
			__result.values.put("marsInfoType", marsInfoType);
		} else {
			throw new IllegalArgumentException("Required argument \"marsInfoType\" is missing and does not have an android:defaultValue");
		}
		return __result;
	}

	@SuppressWarnings("unchecked")
	public int getMarsInfoType() {
		// Unboxes the stored value. Instances from fromBundle or from either Builder constructor
		// hold the key, because fromBundle throws when it is missing.
		return (int) values.get("marsInfoType");
	}

	@SuppressWarnings("unchecked")
	@NonNull
	public Bundle toBundle() {
		Bundle __result = new Bundle();
		// Writes the int back under the same key that fromBundle reads.
		if (values.containsKey("marsInfoType")) {
			int marsInfoType = (int) values.get("marsInfoType");
			__result.putInt("marsInfoType", marsInfoType);
		}
		return __result;
	}

	@Override
	@SuppressWarnings({"unchecked", "MagicAssignment"})
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (object == null || getClass() != object.getClass()) {
			return false;
		}
		DoorbellDeviceInfoFragmentArgs that = (DoorbellDeviceInfoFragmentArgs) object;
		if (values.containsKey("marsInfoType") != that.values.containsKey("marsInfoType")) {
			return false;
		}
		if (getMarsInfoType() != that.getMarsInfoType()) {
			return false;
		}
		return true;
	}

	@Override
	@SuppressWarnings({"unchecked", "MagicAssignment"})
	public int hashCode() {
		int result = 1;
		// Only marsInfoType contributes; for example, 2 gives 31 * 1 + 2 = 33.
		result = 31 * result + getMarsInfoType();
		return result;
	}

	@Override
	@SuppressWarnings({"unchecked", "MagicAssignment"})
	public String toString() {
		return "DoorbellDeviceInfoFragmentArgs{"
				+ "marsInfoType=" + getMarsInfoType()
				+ "}";
	}

	@SuppressWarnings("unchecked")
	public static class Builder {
		@SuppressWarnings("unchecked")
		private final HashMap values = new HashMap();

		/**
		 * Copying from an existing args object carries over its key, so build() keeps
		 * getMarsInfoType working.
		 */
		public Builder(DoorbellDeviceInfoFragmentArgs original) {
			this.values.putAll(original.values);
		}

		/**
		 * Seeds the key at construction, so build() never yields args without a value.
		 */
		public Builder(int marsInfoType) {
			this.values.put("marsInfoType", marsInfoType);
		}

		@NonNull
		@SuppressWarnings("unchecked")
		public DoorbellDeviceInfoFragmentArgs build() {
			DoorbellDeviceInfoFragmentArgs result = new DoorbellDeviceInfoFragmentArgs(values);
			return result;
		}

		@NonNull
		@SuppressWarnings("unchecked")
		public com.bradalia.luna.ui.settings.doorbell.DoorbellDeviceInfoFragmentArgs.Builder setMarsInfoType(int marsInfoType) {
			this.values.put("marsInfoType", marsInfoType);
			return this;
		}

		@SuppressWarnings("unchecked")
		public int getMarsInfoType() {
			return (int) values.get("marsInfoType");
		}
	}
}
