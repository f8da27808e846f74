/*
 * Wraps a single poDetailID; as a plain class it gets no data-class equality or copy.
 */
package com.alnodor.v4.myvan.models

class PartsFailed(val poDetailID: Int)
