/*
 * Holds only a public numeric id and has no behavior.
 */
package com.zalrorix.newdnstwitter_standard0package729.entity;

public class Magazine {
    public long id;
}
