/*
 * Outcome labels for logged events; EventLogger sends each one by name.
 */
package com.tordatro.flemingtonblackwood.BizLogic.events;

public enum OpResult
{
    Success,
    Fail,
    Cancel
}
