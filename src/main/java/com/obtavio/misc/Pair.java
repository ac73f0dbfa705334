/*
 * Mutable holder of two values, read or set through the public fields or the getters and setters.
 */
package com.obtavio.misc;

/** Two values of any type. */
public class Pair<A, B> {
	public A first;
	public B second;

	/**
	 * Leaves both values null.
	 */
	public Pair() {
	}

	public Pair(A first, B second) {
		this.first = first;
		this.second = second;
	}

	public A getFirst() {
		return first;
	}

	public B getSecond() {
		return second;
	}

	public void setFirst(A first) {
		this.first = first;
	}

	public void setSecond(B second) {
		this.second = second;
	}
}
