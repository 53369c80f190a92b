/*
 * Names where an ad area sits; CONTENT is the only placement.
 */
package com.mivorio.dev678369.app868136;

public final class AdConfig {
    public enum Placement {
        CONTENT
    }
}
