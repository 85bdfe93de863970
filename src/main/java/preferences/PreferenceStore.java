/*
 * Typed access to app preferences: each PrefKey names its SharedPreferences table, its key name
 * and its value type. get and put switch on that value type to pick the matching SharedPreferences
 * getter or putter. Both look the table up from the application context on every call.
 */
package preferences;

import android.content.Context;
import android.content.SharedPreferences;

import app.runtime.AppContextHolder;

import java.util.Set;

/**
 * Reads and writes each PrefKey in its SharedPreferences table, typed by the key's value type.
 */
public final class PreferenceStore {
   private PreferenceStore() {
   }

   private static SharedPreferences table(PrefKey key) {
      return AppContextHolder.Companion.getApplicationContext().getSharedPreferences(key.getTableName(), Context.MODE_PRIVATE);
   }

   @SuppressWarnings("unchecked")
   public static <T> T get(PrefKey key, T defaultValue) {
      SharedPreferences table = table(key);
      String name = key.getKeyName();
      // Checking contains first means a stored value is always returned as stored, so the
      // fallbacks passed to the getters below are never used.
      if (!table.contains(name)) {
         return defaultValue;
      }
      // The case number comes from a table indexed by the value type's ordinal; any unmatched case
      // falls through to reading a string set.
      switch (WhenMappings.$EnumSwitchMapping$0[key.getValueType().ordinal()]) {
      case 1:
         return (T) Boolean.valueOf(table.getBoolean(name, false));
      case 2:
         return (T) Integer.valueOf(table.getInt(name, 0));
      case 3:
         return (T) Long.valueOf(table.getLong(name, 0L));
      case 4:
         return (T) Float.valueOf(table.getFloat(name, 0f));
      case 5:
         return (T) table.getString(name, null);
      default:
         return (T) table.getStringSet(name, null);
      }
   }

   /**
    * Stores the value under the key (a null value removes it); true when it was written.
    */
   @SuppressWarnings("unchecked")
   public static boolean put(PrefKey key, Object value) {
      String name = key.getKeyName();
      SharedPreferences.Editor editor = table(key).edit();
      // Removing the key makes a later get return the caller's default.
      if (value == null) {
         return editor.remove(name).commit();
      }
      switch (StringSetWhenMappings.$EnumSwitchMapping$0[key.getValueType().ordinal()]) {
      case 1:
         // Each cast throws ClassCastException, before anything is written, when the value's class
         // doesn't match the key's type.
         editor.putBoolean(name, (Boolean) value);
         break;
      case 2:
         editor.putInt(name, (Integer) value);
         break;
      case 3:
         editor.putLong(name, (Long) value);
         break;
      case 4:
         editor.putFloat(name, (Float) value);
         break;
      case 5:
         editor.putStringSet(name, (Set<String>) value);
         break;
      default:
         // Any other case stores value.toString().
         editor.putString(name, value.toString());
      }
      // commit writes synchronously and reports whether the write succeeded.
      return editor.commit();
   }
}
