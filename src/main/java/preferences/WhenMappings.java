/*
 * Maps each PrefValueType ordinal to a case number from 1 to 5. STRING_SET has no entry and stays
 * 0.
 */
package preferences;

public final class WhenMappings {
   public static final int[] $EnumSwitchMapping$0 = new int[PrefValueType.values().length];

   static {
      $EnumSwitchMapping$0[PrefValueType.BOOLEAN.ordinal()] = 1;
      $EnumSwitchMapping$0[PrefValueType.INT.ordinal()] = 2;
      $EnumSwitchMapping$0[PrefValueType.LONG.ordinal()] = 3;
      $EnumSwitchMapping$0[PrefValueType.FLOAT.ordinal()] = 4;
      $EnumSwitchMapping$0[PrefValueType.STRING.ordinal()] = 5;
   }
}
