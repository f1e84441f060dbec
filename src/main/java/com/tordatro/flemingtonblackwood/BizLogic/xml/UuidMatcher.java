/*
 * Gives Simple XML a UuidTransform for UUID values and null for any other type, leaving those
 * types to other transforms.
 */
package com.tordatro.flemingtonblackwood.BizLogic.xml;

import java.util.UUID;

import org.simpleframework.xml.transform.Matcher;
import org.simpleframework.xml.transform.Transform;

public class UuidMatcher implements Matcher {
    public Transform match(Class type) {
        if (type.equals(UUID.class))
            return new UuidTransform();
        return null;
    }
}
