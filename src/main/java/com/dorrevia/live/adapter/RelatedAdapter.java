/*
 * Declares an empty class, with no members or behaviour.
 */
package com.dorrevia.live.adapter;

public class RelatedAdapter {
}
