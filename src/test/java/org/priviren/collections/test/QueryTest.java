/*
 * Exercises the query pipeline that Queries.query builds over arrays. Each test wraps fixed data,
 * chains one or more operators with anonymous Selector, Predicate, Comparator or Joint callbacks,
 * then turns the result into an array or iterates it. The result is checked against values worked
 * out by hand from the data. Most tests share the ten people in _persons and the three departments
 * that split them, so many expected values depend on the exact order of that array. Tests that
 * expect an exception declare it on @Test instead of asserting.
 */
package org.priviren.collections.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Objects;

import org.priviren.collections.IGrouping;
import org.priviren.collections.Joint;
import org.priviren.collections.Predicate;
import org.priviren.collections.Queries;
import org.priviren.collections.Query;
import org.priviren.collections.Selector;
import org.junit.Test;

public class QueryTest  {
	/**
	 * Fixed order matters: index-based expectations such as take(5), skip(5), elementAt(1),
	 * reverse and the first and last lookups all assume this sequence. It holds five males and
	 * five females, and the ages run from 14 to 50.
	 */
	private Person[] _persons = new Person[]
	{
		new Person("Richard", 32, Sex.Male),
		new Person("Rose", 50, Sex.Female),
		new Person("Charles", 22, Sex.Male),
		new Person("Henry", 14, Sex.Male),
		new Person("Jenny", 16, Sex.Female),
		new Person("Samuel", 40, Sex.Male),
		new Person("Andrew", 28, Sex.Male),
		new Person("Lily", 15, Sex.Female),
		new Person("Karen", 24, Sex.Female),
		new Person("Judy", 30, Sex.Female)
	};
	
	/**
	 * The three slices cover indexes 0 to 3, 3 to 7 and 7 to 10, so putting them back together in
	 * order rebuilds _persons exactly. The selectMany, union and concat tests rely on this.
	 */
	private Department[] _departments = new Department[]
		{
				new Department("Development", Arrays.copyOfRange(_persons, 0, 3)),
				new Department("Accouting", Arrays.copyOfRange(_persons, 3, 7)),
				new Department("HR", Arrays.copyOfRange(_persons, 7, 10)),
		};
	
	/**
	 * Returns the very instance stored in _persons, so equals checks against query results work
	 * even when Person keeps the default identity equals.
	 */
	private Person getPerson(String name)
	{
		for (Person p : _persons)
			if (p.getName().equals(name))
				return p;
		// Reached only for a name that is not in the array; every caller here passes a name that
		// is present.
		return null;
	}
	
	
	public void befor() {
		
	}

	@Test
	public void testSelect() {
		// The expected list is built by a plain loop in source order, so the assertion also checks
		// that select keeps the order of its input.
		ArrayList<Integer> ages = new ArrayList<>();
		
		for(Person p : _persons)
			ages.add(p.getAge());
		
		Query query = Queries.query(_persons).select(new Selector<Person,Integer>(){
			@Override
			public Integer select(Person p) {
				return p.getAge();
			}
		});
		
		assertArrayEquals(ages.toArray(new Integer[0]), query.toArray(new Integer[0]));
	}
	
	@Test
	public void testDistinct() {
		Object[] sexs = Queries.query(_persons).select(new Selector<Person,Sex>(){
			@Override
			public Sex select(Person p) {
				return p.getSex();
			}
		}).distinct().toArray(new Object[0]);
		
		// Sorting uses the enum's natural order, so the expected Male, Female array matches only
		// if Male is declared before Female in Sex.
		Arrays.sort(sexs);
		assertArrayEquals(new Object[] {Sex.Male, Sex.Female} , sexs);
	}
	
	@Test
	public void testDistinctComparatorOfT() {
		Query query = Queries.query(_persons).select(new Selector<Person,Sex>(){
			@Override
			public Sex select(Person p) {
				return p.getSex();
			}
		}).distinct(new Comparator<Sex>(){
			@Override
			public int compare(Sex s1, Sex s2) {
				// Equal values give 0; otherwise Male always sorts before Female, so the
				// comparator defines a total order on the two values.
				return Objects.deepEquals(s1, s2) ? 0 : (s1.equals(Sex.Male) ? -1 : 1);
			}
		});
		
		assertArrayEquals(new Object[] {Sex.Male, Sex.Female} , query.toArray(new Object[0]));
	}

	@Test
	public void testWhere() {
		Iterable<Person> persons = Queries.query(_persons).where(new Predicate<Person>(){
			@Override
			public boolean evaluate(Person p) {
				return p.getAge() >= 30;
			}
		});
		
		// Only the returned elements are checked, so an empty result would also pass; the data has
		// four matches: Richard, Rose, Samuel and Judy.
		for(Person p : persons)
			assertTrue(p.getAge() >= 30);
	}

	@Test
	public void testFirstOrDefault() {
		assertTrue(Queries.query(_persons).firstOrDefault().equals(getPerson("Richard")));
	}

	@Test
	public void testFirstOrDefaultPredicateOfT() {
		assertTrue(Queries.query(_persons).firstOrDefault(new Predicate<Person>(){

			@Override
			public boolean evaluate(Person p) {
				// Rose, at index 1, is the first female, so Richard at index 0 must be skipped.
				return p.getSex() == Sex.Female;
			}}).equals(getPerson("Rose")));
	}

	@Test
	public void testLast() {
		Query query = Queries.query(_persons);
		try
		{
			// A failure here is only printed; the second call below is what decides the test.
			query.last();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		assertTrue( query.last().equals(getPerson("Judy")));
	}

	@Test
	public void testLastPredicateOfT() {
		assertTrue(Queries.query(_persons).last(new Predicate<Person>(){
			@Override
			public boolean evaluate(Person p) {
				// Andrew, at index 6, is the last male, because Lily, Karen and Judy after him are
				// all female.
				return p.getSex().equals(Sex.Male);
			}})
				.equals(getPerson("Andrew")));
	}

	@Test
	public void testLastOrDefault() {
		assertTrue(Queries.query(_persons)
				.lastOrDefault()
				.equals(getPerson("Judy")));
	}

	@Test
	public void testLastOrDefaultPredicateOfT() {
		assertTrue(
				Queries.query(_persons)
				.lastOrDefault(new Predicate<Person>(){
					@Override
					public boolean evaluate(Person p) {
						return p.getSex().equals(Sex.Male);
					}})
				.equals(getPerson("Andrew")));
	}

	@Test
	public void testFirst() {
		assertTrue(Queries.query(_persons)
				.first()
				.equals(getPerson("Richard")));
	}

	@Test
	public void testFirstPredicateOfT() {
		assertTrue(Queries.query(_persons)
				.first(new Predicate<Person>(){
					@Override
					public boolean evaluate(Person p) {
						return p.getSex().equals(Sex.Female);
					}})
				.equals(getPerson("Rose")));
		
	}

    @Test(expected=ClassCastException.class)
	public void testCast()  {
		try
		{
			// The first element is a Person, so a cast to Integer cannot succeed for every
			// element. toArrayList goes through all of them, and the test passes only if a
			// ClassCastException leaves this block.
			Object[] objects = new Object[] {
					getPerson("Rose"),
					15,
					35.0f,
					new Date()
			};

			Queries.query(objects).cast(Integer.class).toArrayList();
		}
		catch(Exception e)
		{
			// Rethrows the exception unchanged, so the expected ClassCastException reaches JUnit.
			throw e;
		}
	}

	@Test
	public void testOfType() {
		Object[] objects = new Object[] {
			getPerson("Rose"),
			15,
			35.0f,
			new Date()
		};
		
		// Only Rose is a Person here; the loop asserts the type of each element that is yielded.
		for (Object obj : Queries.query(objects).ofType(Person.class))
			assertTrue(obj instanceof Person);
	}

	@Test(expected=IllegalStateException.class)
	public void testSingle() {
		// With ten elements and no predicate, single must reject the sequence with
		// IllegalStateException.
		Queries.query(_persons).single();
	}

	@Test
	public void testSinglePredicateOfT() {
		Queries.query(_persons)
			.single(new Predicate<Person>(){
				@Override
				public boolean evaluate(Person p) {
					// Only Rose (50) matches, so exactly one element qualifies; the test passes as
					// long as no exception is thrown.
					return p.getAge() >= 50;
				}});
	}

	@Test(expected=IllegalStateException.class)
	public void testSingleOrDefault() {
		// Even the OrDefault variant is expected to throw when the sequence has more than one
		// element, rather than return null.
		Queries.query(_persons).singleOrDefault();
	}

	@Test
	public void testSingleOrDefaultPredicateOfT() {
		assertTrue(Queries.query(_persons)
				.singleOrDefault(
						new Predicate<Person>(){
							@Override
							public boolean evaluate(Person p) {
								// No one is 100 or older, so the default value null is expected.
								return p.getAge() >= 100;
							}})
				== null);
	}

	@Test
	public void testOrderByDescendingSelectorOfTTKey() {
		Integer lastAge = null;
		
		for(Person p : Queries.query(_persons)
				.orderByDescending(new Selector<Person, Integer>(){
					@Override
					public Integer select(Person p) {
						return p.getAge();
					}
				}))
		{
			// lastAge starts as null so that the first element has nothing to compare with; later
			// ones must be non-increasing, running 50, 40, 32 and so on down to 14.
			if (lastAge != null)
				assertTrue(lastAge >= p.getAge());

			lastAge = p.getAge();
		}
	}

	@Test
	public void testOrderBySelectorOfTTKey() {
		Integer lastAge = null;
		
		for(Person p : Queries.query(_persons)
				.orderBy( new Selector<Person,Integer>(){
					@Override
					public Integer select(Person p) {
						return p.getAge();
					}
			})) {
			// Same pairwise check as the descending test, but ages must be non-decreasing.
			if (lastAge != null)
				assertTrue(lastAge <= p.getAge());
	
			lastAge = p.getAge();
			
		}
	}

	@Test
	public void testSelectMany() {
		Person[] persons = Queries.query(_departments).selectMany(new Selector<Department,Iterable<Person>>(){
			@Override
			public Iterable<Person> select(Department d) {
				return Arrays.asList(d.getMembers());
			}}).toArray(new Person[0]);
		
		// Flattening the departments in order gives back all ten people in the original order,
		// because the slices are contiguous.
		assertArrayEquals(_persons,persons);
	}

	@Test
	public void testGroupBySelectorOfTTKey() {
		for (IGrouping<Sex,Person> grouping : Queries.query(_persons)
				.groupBy(
						new Selector<Person,Sex>(){
							@Override
							public Sex select(Person p) {
								return p.getSex();
							}})
			) {
			for(Person p : grouping)
			{
				// Each member of a group must carry the group's key; with this data there are two
				// groups of five.
				assertEquals(grouping.getKey(),p.getSex());
			}
		 }
	}

	@Test
	public void testCount() {
		int count = Queries.query(_persons).count();
		assertEquals(_persons.length, count);
	}

	@Test
	public void testCountPredicateOfT() {
		// The males are Richard, Charles, Henry, Samuel and Andrew.
		assertEquals(5, Queries.query(_persons)
				.count( new Predicate<Person>(){
					@Override
					public boolean evaluate(Person p) {
						return p.getSex().equals(Sex.Male);
					}}));
	}

	@Test
	public void testReverse() {
		Person[] persons = Queries.query(_persons).reverse().toArray(new Person[0]);
		for(int i = 0; i < _persons.length; ++i)
		{
			// Position i of the result must hold the mirror element; for example, i = 0 expects
			// Judy from index 9.
			assertEquals(_persons[_persons.length-i-1], persons[i]);
		}
	}

	@Test
	public void testTake() {
		Query query = Queries.query(_persons).take(5);
		// The first five are Richard through Jenny.
		assertArrayEquals(Arrays.copyOf(_persons, 5), query.toArray(new Person[0]));
	}

	@Test
	public void testAny() {
		assertTrue(Queries.query(_persons).any());
		// An empty array gives false without any predicate involved.
		assertFalse(Queries.query(new Person[0]).any());
	}

	@Test
	public void testAnyPredicateOfT() {
		assertTrue(Queries.query(_persons).any(
				new Predicate<Person>(){
					@Override
					public boolean evaluate(Person p) {
						// Rose (50), Samuel (40) and Richard (32) pass, so true is expected.
						return p.getAge() > 30;
					}}));
		
		assertFalse(Queries.query(_persons).any(new Predicate<Person>(){
			@Override
			public boolean evaluate(Person p) {
				return p.getAge() > 100;
			}}));
	}

	@Test
	public void testUnionTArray() {
		// The last union repeats department 1, so Henry through Andrew must be dropped as
		// duplicates. The result keeps the order of first appearance and so equals _persons.
		Person[] persons = Queries.query(_departments[0].getMembers())
				.union(_departments[1].getMembers())
				.union(_departments[2].getMembers())
				.union(_departments[1].getMembers())
				.toArray(new Person[0]);
		
		assertArrayEquals(_persons,persons);
	}

	@Test
	public void testConcatTArray() {
		// Concatenating the three slices, of three, four and three people, gives back all ten in
		// order.
		Person[] persons = Queries.query(_departments[0].getMembers())
				.concat(_departments[1].getMembers())
				.concat(_departments[2].getMembers())
				.toArray(new Person[0]);
		
		assertArrayEquals(_persons,persons);
	}

	@Test
	public void testContainsT() {
		assertTrue(Queries.query(_persons).contains(getPerson("Andrew")));
	}

	@Test
	public void testElementAt() {
		// Indexing is zero-based, so index 1 is Rose.
		assertEquals(getPerson("Rose"), Queries.query(_persons).elementAt(1));
	}

	@Test
	public void testElementAtOrDefault() {
		// An index past the ten elements yields null instead of throwing.
		assertEquals(null, Queries.query(_persons).elementAtOrDefault(100));
	}
	
	@Test
	public void testExceptTArray() {
		Integer[] numbers = new Integer[] {
				1,
				2,
				3,
				4,
				8,
				10,
				12
		};
		
		Integer[] except = new Integer[]
				{
						2,
						4,
						8
				};
		
		// The remaining values should be 1, 3, 10 and 12; the loop only checks that no excluded
		// value appears.
		for(Integer i : Queries.query(numbers).except(except))
			assertFalse(Arrays.asList(except).contains(i));
	}

	@Test
	public void testIntersectTArray() {
		Integer[] numbers = new Integer[] {
				1,
				2,
				3,
				4,
				8,
				10,
				12
		};

		Integer[] other = new Integer[]
				{
				2,
				4,
				8
				};

		// The shared values are 2, 4 and 8; each yielded value must appear in both arrays.
		for(Integer i : Queries.query(numbers).intersect(other))
			assertTrue(Arrays.asList(numbers).contains(i) && Arrays.asList(other).contains(i));
	}

	@Test
	public void testJoin() {
		Score[] scores = new Score[] {
				new Score("Richard", Subjects.Language, 68),
				new Score("Rose", Subjects.Language, 98),
				new Score("Rose", Subjects.Chemical, 54),
				new Score("Richard", Subjects.Math, 68),
				new Score("Rose", Subjects.Physical, 86)
		};
		
		// The expected order follows the outer sequence, with Richard before Rose, and the order
		// of the scores within each person. That is why Richard's Math score comes before all of
		// Rose's, even though it comes later in scores. People without scores produce no rows.
		FullInfo[] answer = new FullInfo[] {
				new FullInfo("Richard", 32, Sex.Male, Subjects.Language, 68),
				new FullInfo("Richard", 32, Sex.Male, Subjects.Math, 68),
				new FullInfo("Rose", 50, Sex.Female, Subjects.Language, 98),
				new FullInfo("Rose", 50, Sex.Female, Subjects.Chemical, 54),
				new FullInfo("Rose", 50, Sex.Female, Subjects.Physical, 86)
		};
		
		FullInfo[] fullInfos = Queries.query(_persons).join(scores, 
				new Selector<Person,String>(){
					@Override
					public String select(Person p) {
						return p.getName();
					}},
				new Selector<Score,String>(){
					@Override
					public String select(Score s) {
						return s.getName();
					}},
				new Joint<Person,Score,FullInfo>(){
					@Override
					public FullInfo join(Person a, Score b) {
						// Checks inside the callback that the key selectors paired only matching
						// names.
						assertEquals(a.getName(),b.getName());
						return new FullInfo(a.getName(), a.getAge(),a.getSex(), b.getSubject(), b.getScore());
					}
				}).toArray(new FullInfo[0]);
		
		assertEquals(answer.length, fullInfos.length);
		
		for(int i = 0; i < answer.length; ++i)
		{
			FullInfo info = fullInfos[i];
			FullInfo expected = answer[i];
			// Rows are compared field by field rather than with FullInfo equals.
			assertTrue(info.getName().equals(expected.getName())
					&& info.getAge()==expected.getAge()
					&& info.getSex().equals(expected.getSex())
					&& info.getSubject().equals(expected.getSubject())
					&& info.getScore()==expected.getScore());
		}
	}

	@Test
	public void testGroupJoin() {
		Score[] scores = new Score[] {
				new Score("Richard", Subjects.Language, 68),
				new Score("Rose", Subjects.Language, 98),
				new Score("Rose", Subjects.Chemical, 54),
				new Score("Richard", Subjects.Math, 68),
				new Score("Rose", Subjects.Physical, 86)
		};

		for (IGrouping<String,FullInfo> grouping : Queries.query(_persons).groupJoin(scores, 
				new Selector<Person,String>(){
					@Override
					public String select(Person p) {
						return p.getName();
					}},
				new Selector<Score,String>(){
					@Override
					public String select(Score s) {
						return s.getName();
					}},
				new Joint<Person,Score,FullInfo>(){
					@Override
					public FullInfo join(Person a, Score b) {
						assertEquals(a.getName(),b.getName());
						return new FullInfo(a.getName(), a.getAge(),a.getSex(), b.getSubject(), b.getScore());
					}
				})) {
			
			// Each joined row must carry the name that is the group's key; groups for people
			// without scores just have nothing to iterate.
			for(FullInfo full : grouping)
			{
				assertEquals(grouping.getKey(),full.getName());
			}
		}
	}

	@Test
	public void testSkip() {
		Query query = Queries.query(_persons).skip(5);
		// Skipping five leaves Samuel through Judy, indexes 5 to 9.
		assertArrayEquals(Arrays.copyOfRange(_persons, 5, 10), query.toArray(new Person[0]));
	}
	
	@Test
	public void testSkipWhile() {
		Query query = Queries.query(_persons).skipWhile(new Predicate<Person>(){
			@Override
			public boolean evaluate(Person p) {
				// Richard, Rose and Charles are skipped, and skipping stops at Henry (14). Later
				// adults such as Samuel (40) are therefore not skipped.
				return p.getAge()>=20;
			}});
		
		assertEquals(getPerson("Henry"), query.first());
	}

	@Test
	public void testTakeWhile() {
		Query query = Queries.query(_persons).takeWhile(new Predicate<Person>(){
			@Override
			public boolean evaluate(Person p) {
				// Taking stops at Henry, the first person under 20, so only the first three
				// remain.
				return p.getAge()>=20;
			}});
		
		assertArrayEquals(Arrays.copyOf(_persons,3), query.toArray(new Person[0]));
	}

	@Test
	public void testZip() {
		// The scores line up index by index with _persons, ten each, so zip pairs each person with
		// their own score.
		Score[] scores = new Score[] {
				new Score("Richard", Subjects.Language, 68),
				new Score("Rose", Subjects.Language, 98),
				new Score("Charles", Subjects.Language, 33),
				new Score("Henry", Subjects.Language, 74),
				new Score("Jenny", Subjects.Language, 55),
				new Score("Samuel", Subjects.Language, 89),
				new Score("Andrew", Subjects.Language, 56),
				new Score("Lily", Subjects.Language, 37),
				new Score("Karen", Subjects.Language, 76),
				new Score("Judy", Subjects.Language, 44),
		};
		
		FullInfo[] infos = Queries.query(_persons).zip(scores,new Joint<Person,Score,FullInfo>(){
			@Override
			public FullInfo join(Person a, Score b) {
				return new FullInfo(a.getName(), a.getAge(),a.getSex(), b.getSubject(), b.getScore());
			}
		}).toArray(new FullInfo[0]);
		
		// Both inputs have ten elements, so all ten pairs are expected.
		assertEquals(_persons.length,infos.length);
		for(int i = 0; i < infos.length; ++i)
		{
			FullInfo info = infos[i];
			assertTrue(info.getName().equals(_persons[i].getName())
					&& info.getScore() == scores[i].getScore());
			
		}
	}
}
