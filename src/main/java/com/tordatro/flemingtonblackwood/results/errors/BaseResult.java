package com.tordatro.flemingtonblackwood.results.errors;

/** Base type for the results of operations */
public abstract class BaseResult
{
	/** Default constructor */
	public BaseResult() {
	}
}
