package com.tordatro.flemingtonblackwood.results;

import com.tordatro.flemingtonblackwood.results.errors.BaseResult;

/** Represents the result of an operation that yields a flag and a value */
public class ValueResult extends BaseResult
{
	private boolean flag;
	/**
	 * Untyped; callers must know the expected type and cast it.
	 */
	private Object value;
	
	public ValueResult(boolean flag, Object value) {
		this.flag = flag;
		this.value = value;
	}

	/** The flag returned by the operation */
	public boolean isFlag() {
		// What the flag means depends on the operation that built this result.
		return flag;
	}

	/** The value returned by the operation */
	public Object getValue() {
		return value;
	}
}
