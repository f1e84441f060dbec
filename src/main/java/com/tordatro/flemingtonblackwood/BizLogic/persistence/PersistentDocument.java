package com.tordatro.flemingtonblackwood.BizLogic.persistence;

/**
 * Base type of the documents written to and read from storage. It holds no fields, so it adds
 * nothing to the serialized XML.
 */
public abstract class PersistentDocument {
}
