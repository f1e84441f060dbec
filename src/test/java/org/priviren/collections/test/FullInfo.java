/*
 * Immutable record set once in its constructor, combining Person's name, age and sex with Score's
 * subject and score, so each instance pairs one person with one of their scores.
 */
package org.priviren.collections.test;

/**
 * One person's details with one of their scores, as built by the join tests.
 */
class FullInfo {
	private final String name;
	private final int age;
	private final Sex sex;
	private final Subjects subject;
	private final int score;

	FullInfo(String name, int age, Sex sex, Subjects subject, int score) {
		this.name = name;
		this.age = age;
		this.sex = sex;
		this.subject = subject;
		this.score = score;
	}

	String getName() {
		return name;
	}

	int getAge() {
		return age;
	}

	Sex getSex() {
		return sex;
	}

	Subjects getSubject() {
		return subject;
	}

	int getScore() {
		return score;
	}
}
