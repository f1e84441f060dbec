/*
 * Holds a name, age and sex set once in the constructor, with getters only; equals and hashCode
 * are inherited from Object.
 */
package org.priviren.collections.test;

/**
 * Compared by identity: the tests look people up in their own array and expect those instances.
 */
class Person {
	private final String name;
	private final int age;
	private final Sex sex;

	Person(String name, int age, Sex sex) {
		this.name = name;
		this.age = age;
		this.sex = sex;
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
}
