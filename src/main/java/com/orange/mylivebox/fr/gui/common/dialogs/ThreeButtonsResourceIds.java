/*
 * An immutable, serializable set of string resource ids for a ThreeButtonsDialog, assembled with
 * the nested Builder and stored in the dialog's arguments bundle. Any id left unset stays 0, which
 * the dialog treats as absent and hides or leaves alone.
 */
package com.orange.mylivebox.fr.gui.common.dialogs;

import java.io.Serializable;

public final class ThreeButtonsResourceIds implements Serializable {

	@SuppressWarnings("MagicNumber")
	private final static long serialVersionUID = -1473558745608359230L;
	private final int mTitle;
	private final int mSubtitle;
	private final int mMessage;
	private final int mButton1;
	private final int mButton2;
	private final int mButton3;

	public int getTitle() {
		return mTitle;
	}

	public int getSubtitle() {
		return mSubtitle;
	}

	public int getMessage() {
		return mMessage;
	}

	/**
	 * The button getters are package-private and are read by ThreeButtonsDialog in the same
	 * package.
	 */
	int getButton1() {
		return mButton1;
	}

	int getButton2() {
		return mButton2;
	}

	int getButton3() {
		return mButton3;
	}

	/**
	 * Copies the builder's current values into final fields, so changing the builder later does
	 * not alter this object.
	 */
	private ThreeButtonsResourceIds(Builder builder) {
		mTitle = builder.title;
		mSubtitle = builder.subtitle;
		mMessage = builder.message;
		mButton1 = builder.button1;
		mButton2 = builder.button2;
		mButton3 = builder.button3;
	}

	/**
	 * Each setter returns the builder for chaining. build can be called repeatedly, and each call
	 * yields an independent snapshot of the values set so far.
	 */
	public static class Builder {

		private int title;
		private int subtitle;
		private int message;
		private int button1;
		private int button2;
		private int button3;

		public final Builder setTitle(int title) {
			this.title = title;
			return this;
		}

		public final Builder setSubtitle(int subtitle) {
			this.subtitle = subtitle;
			return this;
		}

		public final Builder setMessage(int message) {
			this.message = message;
			return this;
		}

		public final Builder setButton1(int button1) {
			this.button1 = button1;
			return this;
		}

		public final Builder setButton2(int button2) {
			this.button2 = button2;
			return this;
		}

		public final Builder setButton3(int button3) {
			this.button3 = button3;
			return this;
		}

		public ThreeButtonsResourceIds build() {
			return new ThreeButtonsResourceIds(this);
		}
	}
}
