/*
 * Converts UUIDs to and from their standard hyphenated text with UUID.toString and
 * UUID.fromString; reading malformed text throws IllegalArgumentException.
 */
package com.tordatro.flemingtonblackwood.BizLogic.xml;

import java.util.UUID;

import org.simpleframework.xml.transform.Transform;

public class UuidTransform implements Transform {
    public String write(Object builtIn) {
        return formatUuid((UUID) builtIn);
    }

    public Object read(String external) {
        return parseUuid(external);
    }

    public UUID parseUuid(String input) {
        return UUID.fromString(input);
    }

    public String formatUuid(UUID builtIn) {
        return builtIn.toString();
    }
}
