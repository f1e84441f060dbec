/*
 * Immutable record of one subject score, linked to its person only through the name string.
 */
package org.priviren.collections.test;

class Score {
	private final String name;
	private final Subjects subject;
	private final int score;

	Score(String name, Subjects subject, int score) {
		this.name = name;
		this.subject = subject;
		this.score = score;
	}

	String getName() {
		return name;
	}

	Subjects getSubject() {
		return subject;
	}

	int getScore() {
		return score;
	}
}
