/*
 * Immutable pair of a department name and its members, with the array kept as given.
 */
package org.priviren.collections.test;

class Department {
	private final String name;
	private final Person[] members;

	Department(String name, Person[] members) {
		this.name = name;
		this.members = members;
	}

	String getName() {
		return name;
	}

	Person[] getMembers() {
		return members;
	}
}
