/*
 * The kinds of value a PrefKey can store, from boolean to string set.
 */
package preferences;

public enum PrefValueType {
   BOOLEAN,
   INT,
   LONG,
   FLOAT,
   STRING,
   STRING_SET;

   PrefValueType() {
   }
}
