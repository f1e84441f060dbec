/*
 * Prints the even integers from 0 through 10 in descending order, one per line.
 */
package org.priviren.collections.samples;

import org.priviren.collections.Queries;

public class Sample {
    public static void main(String[] args) {
        // Slot 0 keeps its default 0, which is even and so is printed.
        int[] source = new int[11];
        source[1] = 1;
        source[2] = 2;
        source[3] = 3;
        source[4] = 4;
        source[5] = 5;
        source[6] = 6;
        source[7] = 7;
        source[8] = 8;
        source[9] = 9;
        source[10] = 10;

        // Prints 10, 8, 6, 4, 2, 0.
        for (Integer item : Queries.query(source)
                .where(new EvenPredicate())
                .orderByDescending(new IdentitySelector())) {
            System.out.println(item);
        }

    }
}
