package com.tordatro.flemingtonblackwood.BizLogic.backup.model;

/**
 * Common root of the model types; holds no state.
 */
public abstract class EntityBase {

	/**
	 * Instantiates a new entity base.
	 */
	public EntityBase() {
        super();
    }
}
