/*
 * Checked exception carrying only a message; it adds no fields or behavior.
 */
package com.velmetia.architecturereview.metrics.exceptions;

public class DummyComponentCreationException extends Exception {

	private static final long serialVersionUID = -2527426823657748568L;

	public DummyComponentCreationException(String msg) {
		super(msg);
	}

}
