/*
 * An immutable, serializable set of resource ids for a three-choice prompt: a title, a message,
 * and a text id and a colour id for each choice, assembled with the nested Builder. Text ids stay
 * 0 when not set, while each colour defaults to R.color.new_brand_black.
 */
package com.orange.mylivebox.fr.gui.common.dialogs;

import com.orange.mylivebox.fr.R;

import java.io.Serializable;

public final class ThreeChoicesResourceIds implements Serializable {

	@SuppressWarnings("MagicNumber")
	private final static long serialVersionUID = -1473514205608359230L;
	private final int title;
	private final int message;
	private final int choice1;
	private final int choice2;
	private final int choice3;
	private final int color1;
	private final int color2;
	private final int color3;

	public int getTitle() {
		return title;
	}

	public int getMessage() {
		return message;
	}

	/**
	 * The choice getters are package-private, unlike the public title, message and colour getters.
	 */
	int getChoice1() {
		return choice1;
	}

	int getChoice2() {
		return choice2;
	}

	int getChoice3() {
		return choice3;
	}

	public int getColor1() {
		return color1;
	}

	public int getColor2() {
		return color2;
	}

	public int getColor3() {
		return color3;
	}

	/**
	 * Copies the builder's values into final int fields, so later builder changes do not affect
	 * this object.
	 */
	private ThreeChoicesResourceIds(Builder builder) {
		title = builder.title;
		message = builder.message;
		choice1 = builder.choice1;
		choice2 = builder.choice2;
		choice3 = builder.choice3;
		color1 = builder.color1;
		color2 = builder.color2;
		color3 = builder.color3;
	}

	public static class Builder {

		private int title;
		private int message;
		private int choice1;
		private int choice2;
		private int choice3;
		/**
		 * These colour defaults are set when the builder is created, so a choice whose colour
		 * setter is never called still gets a colour resource instead of 0.
		 */
		private int color1 = R.color.new_brand_black;
		private int color2 = R.color.new_brand_black;
		private int color3 = R.color.new_brand_black;

		public final Builder setTitle(int title) {
			this.title = title;
			return this;
		}

		public final Builder setMessage(int message) {
			this.message = message;
			return this;
		}

		public final Builder setChoice1(int choice1) {
			this.choice1 = choice1;
			return this;
		}

		public final Builder setChoice2(int choice2) {
			this.choice2 = choice2;
			return this;
		}

		public final Builder setChoice3(int choice3) {
			this.choice3 = choice3;
			return this;
		}

		public final Builder setColor1(int color1) {
			this.color1 = color1;
			return this;
		}

		public final Builder setColor2(int color2) {
			this.color2 = color2;
			return this;
		}

		public final Builder setColor3(int color3) {
			this.color3 = color3;
			return this;
		}

		/**
		 * Each call creates a new object from the builder's current values, so one builder can
		 * produce several differing results.
		 */
		public ThreeChoicesResourceIds build() {
			return new ThreeChoicesResourceIds(this);
		}
	}
}
